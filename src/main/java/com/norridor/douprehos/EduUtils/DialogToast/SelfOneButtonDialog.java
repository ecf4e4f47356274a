/*
 * Shows a message with one button whose text and click action come from the caller. Its views
 * exist only after onCreate, so the setters store strings and refresh() copies them into the views
 * once they exist. onCreate calls refresh() to apply anything set earlier.
 */
package com.norridor.douprehos.EduUtils.DialogToast;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.norridor.douprehos.R;

/**
 * 单按钮提示框
 */
public class SelfOneButtonDialog extends Dialog {

    private TextView tvOne_message;
    private TextView tvOne_yes;
    private String messageStr;
    private String yesStr;
    private onYesOnclickListener yesOnclickListener;

    public SelfOneButtonDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_one_button);
        // Outside touches do not close the dialog, and the yes button only calls the listener, so
        // closing is left to the listener.
        setCanceledOnTouchOutside(false);
        tvOne_message = findViewById(R.id.tvOne_message);
        tvOne_yes = findViewById(R.id.tvOne_yes);
        tvOne_yes.setOnClickListener(v -> {
            if (yesOnclickListener != null) {
                yesOnclickListener.onYesClick();
            }
        });
        refresh();
    }

    public void setMessage(String message) {
        setMessageStr(message);
    }

    public void setMessageStr(String message) {
        messageStr = message;
        refresh();
    }

    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        yesStr = str;
        yesOnclickListener = listener;
        refresh();
    }

    private void refresh() {
        if (tvOne_message == null) return;
        tvOne_message.setText(messageStr);
        // A null yesStr keeps the button text from the layout.
        if (yesStr != null) {
            tvOne_yes.setText(yesStr);
        }
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
