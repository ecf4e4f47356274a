/*
 * Base fragment for a pull-to-refresh, paged list, plus a helper that asks for runtime
 * permissions. Pull gestures on the refresh layout set isRefreshing or isLoadingMore, adjust
 * pageNum and call the onLoadData hook that subclasses override. When data returns, the subclass
 * calls updateLoadingStatus or the onHide methods to clear those flags and close the header or
 * footer. isLoadingData reads the same flags and the inherited dialog, so a pull made during a
 * running load starts nothing. requestPermissions stores a callback that either fires at once or
 * is completed later in onRequestPermissionsResult under request code 1025.
 */
package com.norridor.douprehos.EduBaseManager.BaseViewManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.norridor.douprehos.EduUtils.DialogToast.T;
import com.norridor.douprehos.R;

public abstract class BaseListFragment extends LazyLoadFragment implements IBaseListView<T> {

    protected RecyclerView recyclerView;
    protected RefreshLayout refresh_layout;
    protected LinearLayout llEmpty_bg;
    protected TextView tvEmpty_bg;

    /**
     * These two flags stay true from the pull until onHideRefresh, onHideLoadMore or
     * updateLoadingStatus clears them, and they block any further load while set.
     */
    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;
    /**
     * pageNum is 1-based: a refresh resets it to 1 and each load-more adds one, so two pull-ups
     * after a fresh list make it 3.
     */
    protected int pageNum = 1;

    /**
     * Marks permission requests made by requestPermissions; onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    private final int mRequestCode = 1025;//请求码
    /**
     * Holds the callback from the latest requestPermissions call; a later call replaces it.
     */
    private RequestFragmentPermissionCallBack mRequestPermissionCallBack;

    @Override
    public int attachLayoutId() {
        return R.layout.recycler_refresh_fragment;
    }

    @Override
    public void initView(View view) {
        llEmpty_bg = view.findViewById(R.id.llEmpty_bg);
        tvEmpty_bg = view.findViewById(R.id.tvEmpty_bg);
        recyclerView = view.findViewById(R.id.recycler_view_fragment);

        refresh_layout = view.findViewById(R.id.refresh_layout_fragment);
        // Load-more starts only on an explicit pull-up, not automatically when the list reaches
        // its end.
        refresh_layout.setEnableAutoLoadMore(false);
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull while a load is already running starts nothing new, but the header is
                // still scheduled to close below.
                if (!isLoadingData()) {
                    BaseListFragment.this.onLoadRefresh();
                }
                // Closes the header after 5000 ms as a fallback; onHideRefresh closes it earlier
                // once data arrives.
                refreshLayout.finishRefresh(5000);//增加加载时长等待
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!isLoadingData()) {
                    BaseListFragment.this.onLoadMoreData();
                }
                // Same 5000 ms fallback for the footer; onHideLoadMore closes it sooner.
                refreshLayout.finishLoadMore(5000);//增加加载时长等待
            }
        });
        // Runs only after every view field is assigned and both listeners are set.
        initData();
    }



    /**
     * Hook for subclasses to fetch page pageNum. It is empty here, and the subclass must later
     * clear the loading flags or every new pull is refused.
     */
    public void onLoadData() {

    }

    public void onLoadRefresh() {
        // The flag is set before loading so isLoadingData reports busy for the whole fetch.
        isRefreshing = true;
        pageNum = 1;
        onLoadData();
    }

    public void onLoadMoreData() {
        isLoadingMore = true;
        pageNum++;
        onLoadData();
    }

    public void onHideRefresh() {
        // Does nothing unless a refresh is in progress, so calling it after a load-more leaves the
        // footer alone.
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            // 设置之前是否触发过加载更多动作
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    public void onHideLoadMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            // Load-more is switched back on each time a load-more finishes.
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    /**
     * This and showEmptyView swap visibility, so exactly one of the list and the empty-state panel
     * is shown after either call.
     */
    public void hideEmptyView() {
        llEmpty_bg.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showEmptyView() {
        llEmpty_bg.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * True while the inherited dialog is showing or either pull flag is set.
     */
    public boolean isLoadingData() {
        if (dialog.isShowing()) {
            return true;
        }
        if (isRefreshing) {
            return true;
        }
        if (isLoadingMore) {
            return true;
        }
        return false;
    }

    /**
     * Clears only one state per call, in the order dialog, refresh, load-more. If the dialog is
     * showing while isRefreshing is also true, only the dialog is dismissed; isRefreshing stays
     * true, so isLoadingData keeps reporting busy until another call.
     */
    public void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefresh();
        } else if (isLoadingMore) {
            onHideLoadMore();
        }
    }

    /**
     * Left empty, so these callbacks show nothing in this base class.
     */
    @Override
    public void onShowLoading() {
    }

    @Override
    public void onHideLoading() {
    }

    @Override
    public void onShowNetError() {
        T.showAnimErrorToast(getActivity(), "网络错误");
    }

    @Override
    public void onShowNoMore() {
        T.showToast(getActivity(), "我是有底线的");
    }

    @Override
    public void fetchData() {
        // Loads with the current pageNum without setting either flag.
        onLoadData();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Only results for mRequestCode are handled. The first denied permission decides the outcome:
     * if the system will no longer show its own prompt, a dialog offers to open the app's settings
     * page; otherwise denied() is reported at once. granted() is reported only when no entry is
     * denied, which includes an empty result array.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder builder = new StringBuilder();
        for (String string : permissions) {
            builder = builder.append(string + "\r\n");
        }
        if (requestCode == mRequestCode) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    // After a denial, a false rationale means the user chose not to be asked
                    // again, so the system prompt cannot be shown any more.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {//拒绝不在提示
                        Activity activity = getActivity();
                        // Climbs to the outermost parent activity so the dialog is built on the
                        // top-level one.
                        while (activity.getParent() != null) {
                            activity = activity.getParent();
                        }
                        new AlertDialog.Builder(activity).setTitle("权限许可提示").setMessage("需要手动授权否则会导致某些功能无法使用")
                                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // When the package name comes back empty, the settings
                                        // page is opened for a fixed package name instead.
                                        if (TextUtils.isEmpty(getActivity().getApplicationContext().getPackageName())) {
                                            intent.setData(Uri.fromParts("package", "com.norridor.distributewater", null));
                                            if (intent != null) {
                                                intent.setData(Uri.fromParts("package", "com.norridor.distributewater", null));
                                                startActivity(intent);
                                            }
                                            dialog.dismiss();

                                        } else {
                                            intent.setData(Uri.fromParts("package", getActivity().getApplicationContext().getPackageName(), null));
                                            if (intent != null) {
                                                intent.setData(Uri.fromParts("package", getActivity().getApplicationContext().getPackageName(), null));
                                                startActivity(intent);
                                            }
                                            dialog.dismiss();
                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opening settings reports neither result; only cancelling reports
                                // denied().
                                dialog.dismiss();
                                if (mRequestPermissionCallBack != null) {
                                    mRequestPermissionCallBack.denied();
                                }
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (mRequestPermissionCallBack != null) {
                                    mRequestPermissionCallBack.denied();
                                }
                            }
                        }).setCancelable(false).
                                show();
                    } else {//弹窗还可以提示用户手动开启
                        if (mRequestPermissionCallBack != null) {
                            mRequestPermissionCallBack.denied();
                        }
                    }
                    // Stops at the first denial, so each result yields at most one dialog or
                    // denied() call.
                    break;
                }
            }
            if (granted && mRequestPermissionCallBack != null) {
                mRequestPermissionCallBack.granted();
            }
        }
    }

    /**
     * The context must be an Activity because it is cast for the rationale check. If every
     * permission is already held, granted() runs synchronously and no request is made. Otherwise
     * the whole array is requested under mRequestCode, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public void requestPermissions(final Context context, final String[] permissions,
                                   RequestFragmentPermissionCallBack mRequestPermissionCallBack) {

        this.mRequestPermissionCallBack = mRequestPermissionCallBack;
        StringBuilder builder = new StringBuilder();
        for (String string : permissions) {
            builder = builder.append(string + "\r\n");
        }
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                granted = false;
                // When the system suggests a rationale, a non-cancellable explanation dialog comes
                // first, and the request is sent only when the user taps its button.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                    Activity activity = getActivity();
                    while (activity.getParent() != null) {
                        activity = activity.getParent();
                    }
                    new AlertDialog.Builder(activity).setTitle("权限许可提示").setMessage("您好！请允许该权限开通否则会影响正常功能的使用")
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(permissions, mRequestCode);
                                }
                            }).
                            setCancelable(false)//对话框不消失
                            .show();
                } else {
                    requestPermissions(permissions, mRequestCode);
                }
                // Stops checking at the first missing permission; the request already covers the
                // full array.
                break;
            }
        }
        if (granted) {
            this.mRequestPermissionCallBack.granted();
        }
    }


    /**
     * granted() means every requested permission is held; denied() ends a request that was
     * refused.
     */
    public interface RequestFragmentPermissionCallBack {
        void granted();

        void denied();
    }

}
