/*
 * Click listener that passes a click to onMultiClick only when at least one second has passed
 * since the last click it passed on.
 */
package com.norridor.douprehos.EduBaseManager.CommonAdapter;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {

    /**
     * 两次点击间隔时间，单位毫秒
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so all instances share one timestamp: a tap on one row blocks taps on any other
     * throttled view for the next second.
     */
    private static long lastClickTime;

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // Starting from 0, the first click always passes. Another at 1500 ms after an accepted one
        // passes; one at 400 ms is dropped without updating the time.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(view);
        }
    }

    public abstract void onMultiClick(View view);

}
