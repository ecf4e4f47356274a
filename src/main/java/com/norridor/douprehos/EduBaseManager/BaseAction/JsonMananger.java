/*
 * Parses a response body into a model with one shared Gson instance and reports every kind of
 * failure as HttpException.
 */
package com.norridor.douprehos.EduBaseManager.BaseAction;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;

public class JsonMananger {

    private static final Gson gson = new Gson();

    /**
     * 应答为空或不是该类型的 JSON 时抛出 HttpException
     */
    public static <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        if (TextUtils.isEmpty(json)) {
            throw new HttpException("json is empty");
        }
        try {
            T bean = gson.fromJson(json, cls);
            // Gson yields null for input such as the JSON literal null.
            if (bean == null) {
                throw new HttpException("json is empty");
            }
            return bean;
        } catch (RuntimeException e) {
            throw new HttpException(e);
        }
    }
}
