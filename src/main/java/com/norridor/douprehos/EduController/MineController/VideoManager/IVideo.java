/*
 * Contract for showing and hiding a WebChromeClient full-screen custom view, plus a boolean
 * video-state query.
 */
package com.norridor.douprehos.EduController.MineController.VideoManager;

import android.view.View;
import android.webkit.WebChromeClient;

//视频webView
public interface IVideo {

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    boolean isVideoState();

}
