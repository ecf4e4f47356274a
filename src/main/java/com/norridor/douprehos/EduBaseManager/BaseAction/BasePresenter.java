/*
 * Turns a relative endpoint and parameters into a ready POST on an AsyncResult; a listener calls
 * it from doInBackground, and AsyncTaskManager sends the request afterwards.
 */
package com.norridor.douprehos.EduBaseManager.BaseAction;

import android.content.Context;

import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduController.MainController.EduApplication;

import java.util.HashMap;

public class BasePresenter {

    protected Context mContext;

    public BasePresenter(Context context) {
        this.mContext = context;
    }

    /**
     * 记下完整地址和参数的副本，请求随后由 AsyncTaskManager 在后台发出
     */
    public void requestTunaiCardPostHttpData(AsyncResult result, HashMap<String, String> params, String url) throws HttpException {
        if (url == null) {
            throw new HttpException("url is null");
        }
        // Example: ConstansUrl.UserLoginUrl gives APP_SERVER_URL + "User/Login", i.e. server +
        // "api/User/Login".
        result.url = EduApplication.APP_SERVER_URL + url;
        // The request keeps its own map, so reassigning or editing the caller's map later cannot
        // change it; null becomes an empty map.
        result.params = params == null ? new HashMap<>() : new HashMap<>(params);
    }
}
