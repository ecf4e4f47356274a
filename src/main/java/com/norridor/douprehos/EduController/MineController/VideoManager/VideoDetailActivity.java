/*
 * Loads a server video page into a WebView, using the URL built from the intent's VideoId, and
 * shows the "Tittle" extra as the header. When the page asks for full screen, the chrome client
 * moves the player view into a black holder on the window decor that absorbs touches, hides the
 * status bar and forces landscape. Hiding the player reverses these steps and returns to portrait.
 * showCustomView, hideCustomView and onKeyUp share customView, fullscreenContainer and
 * customViewCallback. The back key first leaves full screen, then walks web history, then
 * finishes, and onDestroy detaches and destroys the WebView.
 */
package com.norridor.douprehos.EduController.MineController.VideoManager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduController.MainController.EduApplication;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_video_detail)
public class VideoDetailActivity extends BaseActivity {

    /**
     * Makes both the holder and the player fill their parent; showCustomView reuses it for each
     * addView.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.web_video)
    private WebView webView;
    /**
     * initView overwrites this with the server base, the video-info path and the VideoId before
     * initWebView loads it.
     */
    private String webUrl = "https://baidu.com";
    /**
     * Non-null only while a full-screen player view is attached; showCustomView, hideCustomView
     * and onKeyUp all branch on it.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private WebSettings webSettings;

    @Override
    public void initView(String title) {
        // An empty title is passed here because the header is set from the "Tittle" extra a few
        // lines later.
        super.initView("");

        // Must be fetched before initWebView, which applies every setting through this field.
        webSettings = webView.getSettings();

        String videoTittle = getIntent().getStringExtra("Tittle");
        String videoId = getIntent().getStringExtra("VideoId");

        tvTopB_center.setText(videoTittle);
        // Plain concatenation: a VideoId of "42" is appended as is, right after the info path.
        String webViewUrl = EduApplication.APP_SERVER_WEB_URL + CommonUrl.requestVideoInfoUrl + videoId;
        webUrl = webViewUrl;

        initWebView();
    }

    //显示内容View
    public void initWebView() {
        webView.setVerticalScrollBarEnabled(true); //垂直
        webView.setHorizontalScrollBarEnabled(false); //水平

        webSettings.setBuiltInZoomControls(true); //启用内置缩放
        webSettings.setJavaScriptEnabled(true); //可用JS
        webSettings.setDomStorageEnabled(true);

        //设置自适应屏幕，两者合用
        webView.requestFocus();
        webSettings.setUseWideViewPort(true); //将图片调整到适合WebView的大小
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setSupportZoom(true); //支持缩放
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存

        WebChromeClient webchromeClient = new WebChromeClient();
        webView.setWebChromeClient(webchromeClient);

        WebViewClient webviewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every followed link loads inside this WebView and returns true, so navigation
                // stays here and builds the history that the back key walks.
                webView.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(webviewClient);

        // This client replaces the plain one set above and supplies the full-screen hooks.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame is returned as the view shown while a video loads.
                FrameLayout frameLayout = new FrameLayout(mContext);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
                // Landscape is requested after the player is attached; onHideCustomView detaches
                // first and then asks for portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        webView.loadUrl(webUrl);
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // While one view is attached, a second request is refused at once by telling its caller
        // the view is hidden, so the first view and the stored fields are kept.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        getWindow().getDecorView();
        // The cast relies on the decor view being a FrameLayout; adding the holder there puts it
        // above all activity content.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this.mContext);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        // hideCustomView later calls the stored callback to tell the WebView the full-screen view
        // is gone.
        customViewCallback = callback;
    }

    private void hideCustomView() {
        // Returns early when nothing is shown, so a repeated hide never touches null fields.
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // Notifies the WebView through the callback that showCustomView saved.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // FLAG_FULLSCREEN is the mask, so passing 0 clears that bit and shows the status bar,
        // while passing the flag hides it; other window flags stay unchanged.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled in order: leave full screen, else step back in web history, else
            // close the activity.
            if (customView != null) {
                hideCustomView();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
            // Returning true keeps super from also acting on the back key.
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reloads the page each time the activity stops, so on return the page starts over instead
        // of continuing.
        webView.reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // resumeTimers resumes JavaScript timers for every WebView in the process, not just this
        // one.
        webView.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading stops and both clients are dropped so no callback reaches this activity
        // afterwards; the view is removed from its parent before destroy, and the field is nulled
        // afterwards.
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        webView = null;
    }

    /**
     * Black full-screen container for the player; onTouchEvent returns true to consume any touch
     * the player leaves unhandled, so it never reaches the page below.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

}
