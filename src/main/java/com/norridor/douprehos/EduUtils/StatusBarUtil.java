/*
 * Sets the status bar's background color and icon shade for an Activity's window.
 */
package com.norridor.douprehos.EduUtils;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

public class StatusBarUtil {

    /**
     * 设置状态栏颜色；darkMode 为 true 时状态栏图标为深色
     */
    public static void setStatusBarMode(Activity activity, boolean darkMode, int colorId) {
        Window window = activity.getWindow();
        // colorId is a color resource id, resolved here to an ARGB value.
        window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
        View decor = window.getDecorView();
        // The current system UI flags are read first and only the light-status-bar bit is changed,
        // so fullscreen or layout flags set elsewhere are kept.
        int flags = decor.getSystemUiVisibility();
        if (darkMode) {
            // The light-status-bar flag is what makes the icons dark, so darkMode true sets it.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
