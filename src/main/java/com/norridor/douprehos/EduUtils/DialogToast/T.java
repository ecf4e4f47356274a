/*
 * Shows short system toasts. All four public methods end in showToast, so the Anim, error and
 * success variants look the same.
 */
package com.norridor.douprehos.EduUtils.DialogToast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示
 */
public class T {

    public static void showToast(Context context, String message) {
        // A null context, or a null or empty message, shows nothing instead of throwing.
        if (context == null || TextUtils.isEmpty(message)) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAnimToast(Context context, String message) {
        showToast(context, message);
    }

    public static void showAnimErrorToast(Context context, String message) {
        showToast(context, message);
    }

    public static void showAnimSuccessToast(Context context, String message) {
        showToast(context, message);
    }
}
