/*
 * Opens a server page in a WebView and, when the page starts a download, saves the file to the
 * public Downloads folder and hands it to another app for viewing. initController builds the page
 * address from EduApplication.APP_SERVER_NAME plus the requesturl extra, enables JavaScript and
 * registers a download listener. The listener derives a file name, checks that the target path
 * stays inside Downloads, and starts a DownloadTask. The task copies the bytes off the main thread
 * and then opens the saved file on the main thread through a FileProvider content URI.
 */
package com.norridor.douprehos.EduController.HomePageControler.SafetyEducationController;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduController.MainController.EduApplication;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_safe_education_detail)
public class SafeEducationDetailActivity extends BaseActivity {

    @ViewInject(R.id.super_notice_detail)
    private WebView webview;

    private String requestUrl = "";

    @Override
    public void initView(String titleString) {
        super.initView("详情内容");
        initController();
    }

    /**
     * Looks up the MIME type from the URL's file extension. The result stays null when the
     * extension is missing or unknown to MimeTypeMap, and that null is passed to setDataAndType
     * unchanged.
     */
    private String getMIMEType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public void initController() {
        requestUrl = getIntent().getStringExtra("requesturl");
        webview.loadUrl(EduApplication.APP_SERVER_NAME+requestUrl);
        // Exposes this activity's JavascriptInterface methods to page scripts under the name
        // android.
        webview.addJavascriptInterface(this, "android");
        webview.setWebViewClient(webViewClient);

        WebSettings settings = webview.getSettings();
        webview.setScrollContainer(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);

        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                // guessFileName combines the URL, the Content-Disposition header and the MIME
                // type, so the name can come from the server response.
                String filename= URLUtil.guessFileName(url, contentDisposition, mimetype);

                File downloadDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS);
                String path = downloadDir.getAbsolutePath() + File.separator + filename;
                // A name containing path segments such as .. could resolve outside Downloads; such
                // paths are dropped without any message.
                if (!isInsideDirectory(downloadDir, new File(path))) {
                    return;
                }

                DownloadTask downloadTask = new DownloadTask();
                downloadTask.execute(url, path);
            }
        });
    }

    /**
     * Compares canonical paths, with a trailing separator added to the directory. With dir
     * /sdcard/Download, the file /sdcard/Download/a.pdf passes, while /sdcard/Download2/a.pdf and
     * /sdcard/Download/../a.pdf fail. A path that cannot be resolved counts as outside.
     */
    private boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void getClient(String data) {
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is hidden and destroyed after the superclass teardown, and the field is
        // cleared so no later call reaches the destroyed view.
        webview.setVisibility(View.GONE);
        webview.destroy();
        webview = null;
    }

    private class DownloadTask extends AsyncTask<String, Void, Void> {

        /**
         * url and destPath are kept so onPostExecute can find the MIME type and the saved file;
         * any IOException during the copy sets failed.
         */
        private String url;
        private String destPath;
        private boolean failed;

        @Override
        protected Void doInBackground(String... params) {
            url = params[0];
            destPath = params[1];
            HttpURLConnection connection = null;
            OutputStream outputStream = null;
            try {
                URL downloadUrl = new URL(params[0]);
                connection = (HttpURLConnection) downloadUrl.openConnection();
                // Connecting and reading each time out after 15 seconds, and a timeout counts as a
                // failed download.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);

                InputStream inputStream = connection.getInputStream();
                outputStream = new java.io.FileOutputStream(params[1]);

                // Copies in 10 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[10 * 1024];
                int byteRead;
                while ((byteRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, byteRead);
                }

                inputStream.close();
            } catch (IOException e) {
                failed = true;
            } finally {
                // The connection and the file stream are released on success and on failure alike;
                // an error while closing the file is ignored.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * A failed download or copy shows an error instead of opening the file.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (failed) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String mimeType = getMIMEType(url);
            // The authority must match a FileProvider declared as the package name plus
            // .fileprovider, or getUriForFile throws. The read grant lets the viewing app open the
            // content URI.
            Uri fileUri = FileProvider.getUriForFile(mContext,
                    mContext.getApplicationContext().getPackageName() + ".fileprovider",
                    new File(destPath));

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(fileUri, mimeType);
            startActivity(intent);
        }
    }
}
