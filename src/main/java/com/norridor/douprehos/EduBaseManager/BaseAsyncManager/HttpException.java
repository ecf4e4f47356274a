/*
 * Checked failure for request assembly, network or parsing; it carries either a message or the
 * underlying cause, such as a Gson parse error.
 */
package com.norridor.douprehos.EduBaseManager.BaseAsyncManager;

/**
 * 网络请求或数据解析失败
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
