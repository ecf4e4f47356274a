/*
 * Mutable holder for one request; AsyncTaskManager tracks it by identity.
 */
package com.norridor.douprehos.EduBaseManager.BaseAsyncManager;

import java.util.HashMap;

/**
 * 一次请求：地址和参数在 doInBackground 中记下，应答在后台线程中写入
 */
public class AsyncResult {

    public String url;
    public HashMap<String, String> params;
    public String result;
}
