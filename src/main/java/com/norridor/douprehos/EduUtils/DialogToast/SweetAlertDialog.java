/*
 * A non-cancelable waiting dialog that shows one line of title text. setTitleText may be called
 * before show: the text is kept in titleText and applied when onCreate finds the view.
 */
package com.norridor.douprehos.EduUtils.DialogToast;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.norridor.douprehos.R;

/**
 * 请稍候加载框
 */
public class SweetAlertDialog extends Dialog {

    private TextView tvSweet_title;
    private String titleText;

    public SweetAlertDialog(Context context) {
        super(context, R.style.MyDialog);
        // The back key cannot close it; only dismiss or dismissWithAnimation can.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sweet_alert);
        tvSweet_title = findViewById(R.id.tvSweet_title);
        setTitleText(titleText);
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * SweetAlertDialog(ctx).setTitleText(text).show().
     */
    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        if (tvSweet_title != null) {
            tvSweet_title.setText(text);
        }
        return this;
    }

    public void dismissWithAnimation() {
        dismiss();
    }
}
