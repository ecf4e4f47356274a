/*
 * onResume and the request override share one flag, so whichever comes first marks the page
 * loaded. The flag is never reset, so later resumes never call fetchData again, and any reload has
 * to call request itself.
 */
package com.norridor.douprehos.EduBaseManager.BaseViewManager;

/**
 * 懒加载页面：第一次可见（第一次 onResume；TablayoutAdapter 只让当前页进入 resumed）时调用一次 fetchData。
 * 页面若在这之前已自己发过请求（如在 initView/initData 里加载），就不再调用，以免同一页加载两次。
 */
public abstract class LazyLoadFragment extends BaseFragment {

    /**
     * 本页是否已加载或已发出过请求
     */
    private boolean isDataFetched = false;

    /**
     * 第一次可见时加载数据
     */
    public abstract void fetchData();

    @Override
    public void onResume() {
        super.onResume();
        if (!isDataFetched) {
            // Set before fetchData, so a request made from inside fetchData only sets it again.
            isDataFetched = true;
            fetchData();
        }
    }

    @Override
    public void request(int requestCode, boolean checkNetwork) {
        isDataFetched = true;
        super.request(requestCode, checkNetwork);
    }
}
