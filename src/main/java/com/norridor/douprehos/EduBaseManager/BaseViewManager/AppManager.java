/*
 * Lazily created singleton whose shown method finishes an Activity.
 */
package com.norridor.douprehos.EduBaseManager.BaseViewManager;

import android.app.Activity;

/**
 * Activity 管理
 */
public class AppManager {

    private static AppManager instance;

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 结束 Activity（已在结束中的不再处理）
     */
    public void finishActivity(Activity activity) {
        // Null is ignored, and an Activity that is already finishing is not asked to finish again.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
