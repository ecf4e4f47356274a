/*
 * Extends the basic view callbacks with a notice for when a paged list has no further items.
 */
package com.norridor.douprehos.EduBaseManager.BaseViewManager;

public interface IBaseListView<T> extends IBaseView<T> {
    @Override
    void onHideLoading();

    @Override
    void onShowLoading();

    @Override
    void onShowNetError();

    void onShowNoMore();
}
