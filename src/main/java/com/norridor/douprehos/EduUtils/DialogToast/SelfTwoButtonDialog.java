/*
 * A modal dialog with a message and two text buttons, whose message, button labels and click
 * callbacks can be set before or after it is shown. Each setter stores its value in a field and
 * then calls refresh, which writes the fields into the views only after onCreate has inflated the
 * layout. onCreate calls refresh itself, so values set earlier are applied at that point. Each
 * click looks up the current listener when it happens, so a button with no listener does nothing.
 */
package com.norridor.douprehos.EduUtils.DialogToast;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.norridor.douprehos.R;

/**
 * 双按钮提示框：左“否”，右“是”
 */
public class SelfTwoButtonDialog extends Dialog {

    private TextView tvTwo_message;
    private TextView tvTwo_no;
    private TextView tvTwo_yes;
    private String messageStr;
    private String noStr;
    private String yesStr;
    private onLeftOnclickListener leftOnclickListener;
    private onRightOnclickListener rightOnclickListener;

    public SelfTwoButtonDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_button);
        // Taps outside the dialog are ignored, and neither click handler below dismisses it, so a
        // listener has to call dismiss itself. The back key still cancels the dialog because
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);
        tvTwo_message = findViewById(R.id.tvTwo_message);
        tvTwo_no = findViewById(R.id.tvTwo_no);
        tvTwo_yes = findViewById(R.id.tvTwo_yes);
        // 监听在点击时读取，show 之后再设置也有效
        tvTwo_no.setOnClickListener(v -> {
            if (leftOnclickListener != null) {
                leftOnclickListener.onNoClick();
            }
        });
        tvTwo_yes.setOnClickListener(v -> {
            if (rightOnclickListener != null) {
                rightOnclickListener.onYesClick();
            }
        });
        refresh();
    }

    public void setMessage(String message) {
        messageStr = message;
        refresh();
    }

    public void setLeftOnclickListener(String str, onLeftOnclickListener listener) {
        noStr = str;
        leftOnclickListener = listener;
        refresh();
    }

    public void setRightOnclickListener(String str, onRightOnclickListener listener) {
        yesStr = str;
        rightOnclickListener = listener;
        refresh();
    }

    private void refresh() {
        // tvTwo_message is null until onCreate runs, so earlier calls only keep the values. A null
        // noStr or yesStr leaves the label from the layout, while a null message sets empty text.
        if (tvTwo_message == null) return;
        tvTwo_message.setText(messageStr);
        if (noStr != null) {
            tvTwo_no.setText(noStr);
        }
        if (yesStr != null) {
            tvTwo_yes.setText(yesStr);
        }
    }

    public interface onLeftOnclickListener {
        void onNoClick();
    }

    public interface onRightOnclickListener {
        void onYesClick();
    }
}
