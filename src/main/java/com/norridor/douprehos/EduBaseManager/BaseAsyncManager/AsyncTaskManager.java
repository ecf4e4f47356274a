/*
 * Process-wide singleton that runs requests. The listener's doInBackground runs synchronously on
 * the calling thread and fills the AsyncResult. The POST then goes out on a pooled thread, and the
 * outcome is posted back to the main looper. A synchronized set of pending results links these
 * threads: cancelRequest empties it, and a callback fires only for a result that is still in it.
 */
package com.norridor.douprehos.EduBaseManager.BaseAsyncManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.norridor.douprehos.EduBaseManager.BaseAction.BaseDataListener;
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.OpenApiClient;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求管理：doInBackground 在调用时立即执行，记下各自的地址和参数；POST 在后台线程发出，
 * 结果回到主线程交给发起请求的 listener
 */
public class AsyncTaskManager {

    /** 没有网络 */
    public static final int HTTP_NULL_CODE = -400;
    /** 请求或组装失败 */
    public static final int HTTP_ERROR_CODE = -200;

    /**
     * Created on the first getInstance call; later calls ignore their context.
     */
    private static AsyncTaskManager instance;

    private final Context mContext;
    /**
     * Cached pool: each concurrent request gets a thread, and idle threads are reused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final OpenApiClient client = new OpenApiClient();
    /**
     * Added to on the calling thread and removed on the main thread. AsyncResult does not override
     * equals, so membership is by identity.
     */
    private final Set<AsyncResult> pending = Collections.synchronizedSet(new HashSet<>());

    private AsyncTaskManager(Context context) {
        // The application context is kept so the singleton does not hold on to the Activity that
        // created it.
        mContext = context.getApplicationContext();
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager(context);
        }
        return instance;
    }

    public void request(int requestCode, boolean checkNetwork, BaseDataListener listener) {
        if (checkNetwork && !isNetworkConnected()) {
            // Reported at once on the caller's thread, before request returns, and no
            // doInBackground call is made.
            listener.onFailure(requestCode, HTTP_NULL_CODE, null);
            return;
        }
        execute(requestCode, new AsyncResult(), listener);
    }

    /**
     * params 为已组装好的 data 参数
     */
    public void request(String params, int requestCode, BaseDataListener listener) {
        AsyncResult result = new AsyncResult();
        // This overload skips the network check. If doInBackground calls
        // BasePresenter.requestTunaiCardPostHttpData, that call replaces this preset map.
        result.params = new HashMap<>();
        result.params.put("data", params);
        execute(requestCode, result, listener);
    }

    /**
     * 尚未返回的请求不再回调
     */
    public void cancelRequest() {
        // Requests already sent still finish, but their results are dropped on the main thread
        // without any callback.
        pending.clear();
    }

    private void execute(int requestCode, AsyncResult result, BaseDataListener listener) {
        try {
            // Runs synchronously, so fields that doInBackground reads (such as an Activity's
            // requestMap) must be set before request is called.
            listener.doInBackground(requestCode, result);
        } catch (HttpException e) {
            listener.onFailure(requestCode, HTTP_ERROR_CODE, e);
            return;
        }
        // A null url means doInBackground did not handle this requestCode.
        if (result.url == null) {
            listener.onFailure(requestCode, HTTP_ERROR_CODE, null);
            return;
        }
        // Added before the task starts, so the main-thread check can never run before the add.
        pending.add(result);
        executor.execute(() -> {
            Object failure = null;
            try {
                result.result = client.post(result.url, result.params);
            } catch (IOException e) {
                failure = e;
            }
            // Copied into an effectively final local for use in the main-thread lambda.
            Object error = failure;
            new Handler(Looper.getMainLooper()).post(() -> {
                // remove returning false means cancelRequest ran; removal also ensures each result
                // is reported at most once.
                if (!pending.remove(result)) {
                    return;
                }
                if (error == null) {
                    listener.onSuccess(requestCode, result.result);
                } else {
                    listener.onFailure(requestCode, HTTP_ERROR_CODE, error);
                }
            });
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or a missing active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
