/*
 * Callbacks a view implements so loading code can show or hide progress and report network
 * failure.
 */
package com.norridor.douprehos.EduBaseManager.BaseViewManager;

public interface IBaseView<T> {
    void onShowLoading();

    void onHideLoading();

    void onShowNetError();
}
