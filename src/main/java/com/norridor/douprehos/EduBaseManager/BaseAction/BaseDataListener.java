/*
 * Callback contract for one request: doInBackground fills the AsyncResult with an address, then
 * AsyncTaskManager reports through onSuccess or onFailure with the same requestCode.
 */
package com.norridor.douprehos.EduBaseManager.BaseAction;

import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;

/**
 * 请求回调：doInBackground 组装请求，onSuccess / onFailure 在主线程收到结果
 */
public interface BaseDataListener {

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);

    void doInBackground(int requestCode, AsyncResult result) throws HttpException;
}
