/*
 * Shows toasts where no Context is at hand by passing EduApplication.getInstance() to T. Each
 * method calls the T method of the same name, and a null instance or an empty message shows
 * nothing.
 */
package com.norridor.douprehos.EduUtils;

import com.norridor.douprehos.EduController.MainController.EduApplication;
import com.norridor.douprehos.EduUtils.DialogToast.T;

/**
 * 不带 Context 的提示，使用 Application
 */
public class ToastUtils {

    public static void showAnimToast(String message) {
        T.showAnimToast(EduApplication.getInstance(), message);
    }

    public static void showAnimErrorToast(String message) {
        T.showAnimErrorToast(EduApplication.getInstance(), message);
    }

    public static void showAnimSuccessToast(String message) {
        T.showAnimSuccessToast(EduApplication.getInstance(), message);
    }
}
