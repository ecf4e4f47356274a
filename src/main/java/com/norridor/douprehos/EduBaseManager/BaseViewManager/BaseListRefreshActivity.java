/*
 * Base activity for a pull-to-refresh, paged list whose views are bound by xUtils annotations.
 * Pull-down and pull-up listeners set isRefreshing or isLoadingMore, adjust pageNum and call the
 * onLoadData hook. The subclass then calls updateLoadingStatus or the onHide methods to clear the
 * flag and close the header or footer. isLoadingData combines both flags with the inherited
 * dialog, so no second load starts while one runs.
 */
package com.norridor.douprehos.EduBaseManager.BaseViewManager;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.norridor.douprehos.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.recycler_refresh_list)
public class BaseListRefreshActivity<T> extends BaseActivity {

    @ViewInject(R.id.recycler_view_list) protected RecyclerView recycler_View;
    @ViewInject(R.id.refresh_layout_list) protected RefreshLayout refresh_layout;
    @ViewInject(R.id.llEmpty_bg) protected LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg) protected TextView tvEmpty_bg;

    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;
    protected int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // refresh_layout is set only by annotation injection, which has to have run by this point.
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // A pull during a running load starts nothing, but the close below is still
                // scheduled.
                if (!isLoadingData()){
                    isRefreshing = true;
                    // A refresh always restarts from page 1; a pull-up moves to the next page, so
                    // 1 becomes 2.
                    pageNum = 1;
                    onLoadData();
                }
                // The header closes after 5000 ms even if onHideRefreshing is never called.
                refreshLayout.finishRefresh(5000);//增加加载时长等待
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!isLoadingData()){
                    isLoadingMore = true;
                    pageNum++;
                    onLoadData();
                }
                refreshLayout.finishLoadMore(5000);//增加加载时长等待
            }
        });
    }

    /**
     * Empty hook; subclasses load page pageNum here and must clear the flags afterwards, or every
     * later pull is refused.
     */
    public void onLoadData() {

    }

    public void onHideRefreshing () {
        if (isRefreshing){
            refresh_layout.finishRefresh();
            // 设置之前是否触发过加载更多动作
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    public void onHideLoadingMore (){
        if (isLoadingMore){
            refresh_layout.finishLoadMore();
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    public boolean isLoadingData (){
        if (dialog.isShowing()){
            return true;
        }
        if (isRefreshing){
            return  true;
        }
        if (isLoadingMore){
            return  true;
        }
        return false;
    }

    /**
     * Clears only the first active state, in the order dialog, refresh, load-more; while the
     * dialog is showing, a set refresh flag survives this call.
     */
    public void updateLoadingStatus (){
        if (dialog.isShowing()){
            dialog.dismiss();
        }
        else if (isRefreshing){
            onHideRefreshing();
        }
        else if (isLoadingMore){
            onHideLoadingMore();
        }
    }

}
