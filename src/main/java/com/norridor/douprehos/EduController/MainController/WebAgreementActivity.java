/*
 * Shows a page from the web address in a WebView, with the title taken from the launching Intent.
 */
package com.norridor.douprehos.EduController.MainController;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户隐私协议网页
 */
@ContentView(R.layout.activity_web_agreement)
public class WebAgreementActivity extends BaseActivity {

    @ViewInject(R.id.wvAgreement)
    private WebView wvAgreement;

    @Override
    public void initView(String title) {
        // Without the "Tittle" extra the title is null.
        super.initView(getIntent().getStringExtra("Tittle"));
        // A WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        wvAgreement.setWebViewClient(new WebViewClient());
        // For server root S, the page is S + "web/" + CommonUrl.agreementUrl.
        wvAgreement.loadUrl(EduApplication.APP_SERVER_WEB_URL + CommonUrl.agreementUrl);
    }
}
