/*
 * Shows a paged list of risk records for one risk type, filtered by a status picked from a bottom
 * dialog and an optional date picked from a date picker. Every load goes through onLoadData to
 * request 1068, whose parameters are read from the current filter views and pageNum; the reply
 * arrives in getRiskListToData or onFailure. Three things can start a load and share state: the
 * blocking dialog (first load and filter changes), pull-to-refresh (isRefreshing) and load-more
 * (isLoadingMore). isLoadingData treats any of them as busy, and updateLoadingStatus ends
 * whichever one is active. Page 1 replaces the list, and later pages append to it.
 */
package com.norridor.douprehos.EduController.MineController.RiskManagerController;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseFragment;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduController.MineController.Model.RiskInspectModel;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduUtils.CommonCode;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.DatePickerUtil.CustomDatePicker;
import com.norridor.douprehos.EduUtils.DialogToast.BottomDialog;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

/**
 * 安全隐患
 */
public class RiskInspectFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_risk_inspect;
    }

    @ViewInject(R.id.recycler_view_fragment)
    private RecyclerView recycler_view;
    @ViewInject(R.id.refresh_layout_fragment)
    private RefreshLayout refresh_layout;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;

    @ViewInject(R.id.llInspectR_state)
    private LinearLayout llInspectR_state;
    @ViewInject(R.id.tvInspectR_state)
    private TextView tvInspectR_state;
    /**
     * Lists the status names from listStateName; a pick sets typeState and reloads from page 1.
     */
    private BottomDialog bottomDialog;
    private List<String> listStateName = new ArrayList<>();

    @ViewInject(R.id.llInspectR_date)
    private LinearLayout llInspectR_date;
    @ViewInject(R.id.tvInspectR_date)
    private TextView tvInspectR_date;
    private CustomDatePicker customDatePicker;
    /**
     * Formats with minutes, but the picker is set to dates only, and the handler keeps only the
     * date part.
     */
    private SimpleDateFormat sdf;
    /**
     * Set once when the picker is built. It is both the picker's upper bound and the time it opens
     * at, so it does not advance while the fragment lives.
     */
    private String timeNow = "";

    /**
     * Backing list shared with commonAdapter; convert and the item click read rows from it by
     * position.
     */
    private List<RiskInspectModel.DataBean> listRisk = new ArrayList<>();
    private CommonAdapter<RiskInspectModel.DataBean> commonAdapter;

    /**
     * Sent as PageIndex, and 1 means the reply replaces the list. Load-more increments it before
     * sending, and onFailure takes it back.
     */
    private int pageNum = 1;
    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;
    /**
     * Sent as RiskType and read from the TypeTitle argument; typeState is sent as RiskStatus and
     * stays 2 until a status is picked.
     */
    private int typeTitle = 1;
    private int typeState = 2;
    /**
     * Only the first view setup of a type-1 fragment loads behind the blocking dialog.
     */
    private boolean isFirst = true;

    /**
     * initView reads TypeTitle back from getArguments without a null check, so the fragment must
     * be created through this method.
     */
    public static RiskInspectFragment newInstance(int typeTitle) {
        RiskInspectFragment newFragment = new RiskInspectFragment();
        Bundle args = new Bundle();
        args.putInt("TypeTitle", typeTitle);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void initView(View view) {
        typeTitle = getArguments().getInt("TypeTitle");

        initDialogStateName();
        initDatePicker();
        initRiskListViews();

        // Other types, or a later view setup, call onLoadData directly with whatever pageNum holds
        // and no loading indicator shown.
        if (isFirst && typeTitle == 1) {
            onLoadDataRefresh();
            isFirst = false;
        } else {
            onLoadData();
        }
        initViewListener();
    }

    private void initDialogStateName() {
        listStateName = CommonCode.getTittleStateList();

        bottomDialog = new BottomDialog(mContext);
        bottomDialog.setmOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(String name, int position) {
                // A pick while a load is running is dropped, since onLoadDataRefresh would not
                // reload and the label would no longer match the list.
                if (isLoadingData()) return;
                // Maps the dialog row to a status code. Rows 0 and 1 both give typeState 1; after
                // that row n gives n, for example row 3 becomes 2 and then typeState 3.
                if (position > 0) {
                    --position;
                }
                tvInspectR_state.setText(name);
                typeState = position + 1;
                // The request reads dateStart from this view, so clearing its text also drops the
                // date filter.
                tvInspectR_date.setText("");
                onLoadDataRefresh();
            }
        });
    }

    private void initDatePicker() {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        timeNow = sdf.format(new Date());

        customDatePicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // As with the state pick, a date picked while a load is running is dropped.
                if (isLoadingData()) return;
                // Only the part before the space is kept. A reload happens only when that date
                // differs from the one shown, so picking the same day again does nothing.
                String beforeTime = tvInspectR_date.getText().toString();
                String[] arrTime = time.split(" ");
                String nowTime = arrTime[0];
                tvInspectR_date.setText(nowTime);
                if (!nowTime.equals(beforeTime)) {
                    onLoadDataRefresh();
                }
            }
        }, "2018-01-01 12:00", timeNow);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(true);//循环滚动
        customDatePicker.setTittle("选择查询日期");
    }

    private void initViewListener() {
        // Both filter rows route to onClick, which switches on the view id.
        View[] views = {llInspectR_state, llInspectR_date};
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llInspectR_state:
                bottomDialog.showBottomDialogView(listStateName, "");
                break;
            case R.id.llInspectR_date:
                customDatePicker.show(timeNow);
                break;
        }
    }

    private void initRiskListViews() {
        // convert and the item click read listRisk directly, so any change to it must be followed
        // by notifyDataSetChanged, which updateListViews does.
        commonAdapter = new CommonAdapter<RiskInspectModel.DataBean>(mContext, R.layout.item_risk_inspect, listRisk) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                RiskInspectModel.DataBean itemBean = listRisk.get(position);

                viewHolder.setTitleText(R.id.tvRiskI_name, itemBean.getPubilisher());
                viewHolder.setTitleText(R.id.tvRiskI_state, itemBean.getStatusStr());

                TextView tvRiskI_state = viewHolder.getView(R.id.tvRiskI_state);
                // The first matching level word sets the badge colour, checked from most severe
                // down. A level that matches none of them leaves the background unchanged.
                if (itemBean.getRiskLever().contains("重大")) {
                    tvRiskI_state.setBackgroundResource(R.drawable.rounded_risk_4);
                } else if (itemBean.getRiskLever().contains("较大")) {
                    tvRiskI_state.setBackgroundResource(R.drawable.rounded_risk_3);
                } else if (itemBean.getRiskLever().contains("一般")) {
                    tvRiskI_state.setBackgroundResource(R.drawable.rounded_risk_2);
                } else if (itemBean.getRiskLever().contains("低")) {
                    tvRiskI_state.setBackgroundResource(R.drawable.rounded_risk_1);
                }

                viewHolder.setTitleText(R.id.tvRiskI_content, itemBean.getF_CreateDate() + "   " + itemBean.getMainTitle());
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                //position 从0开始
                RiskInspectModel.DataBean itemBean = listRisk.get(position);
                Intent intent = new Intent(mContext, RiskInspectDetailActivity.class);
                // The detail screen receives only the record ID and loads the rest itself.
                intent.putExtra("RiskId", itemBean.getID());
                startActivity(intent);
            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setAdapter(commonAdapter);

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull is ignored while another refresh, a load-more or the blocking dialog is
                // active; finishRefresh(5000) closes the header after 5 seconds in any case, and
                // onHideRefreshing closes it sooner when a response arrives.
                if (!isLoadingData()) {
                    // The flag is set before the request, so isLoadingData blocks other loads and
                    // updateLoadingStatus knows to close the header.
                    isRefreshing = true;
                    pageNum = 1;
                    onLoadData();
                }
                refreshLayout.finishRefresh(5000);
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Ignored while any load runs: a refresh's page 1 must still clear the list.
                if (!isLoadingData()) {
                    isLoadingMore = true;
                    // The page is advanced before the request. onFailure steps it back, and an
                    // empty reply sets the no-more-data state.
                    pageNum++;
                    onLoadData();
                }
                refreshLayout.finishLoadMore(5000);
            }
        });
    }

    /**
     * Reached through updateLoadingStatus. resetNoMoreData lets load-more work again after a
     * reload, since an earlier empty page may have set the no-more-data state.
     */
    public void onHideRefreshing() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    public void onHideLoadingMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            // Load-more is re-enabled each time one finishes, whatever the reply held.
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    /**
     * Entry point for the first load and filter changes. It is skipped while busy; otherwise it
     * shows the blocking dialog, which also marks the fragment as busy, and restarts from page 1.
     */
    public void onLoadDataRefresh() {
        if (!isLoadingData()) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }

    public void onLoadData() {
        requestRiskListDataApi();
    }

    /**
     * The open dialog counts as busy, so a dialog shown for other work also blocks refreshes and
     * filter changes.
     */
    private boolean isLoadingData() {
        boolean isLoading = false;
        if (dialog.isShowing()) {
            isLoading = true;
        } else if (isRefreshing) {
            isLoading = true;
        } else if (isLoadingMore) {
            isLoading = true;
        }
        return isLoading;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    //=================================== request HTTP Url =============================================
    public void requestRiskListDataApi() {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("F_UserId", commonPreferences.getUserId());
        mapParams.put("RiskType", "" + typeTitle);
        mapParams.put("RiskStatus", "" + typeState);
        // This is the text in the date view: an empty string until a date is picked, and again
        // after a status change clears it.
        mapParams.put("dateStart", tvInspectR_date.getText().toString());
        mapParams.put("PageIndex", "" + pageNum);

        // doInBackground reads this field when request code 1068 runs, so it must be rebuilt
        // before each request call.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        request(1068, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1068) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getHeadmasterListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (requestCode == 1068) {
            getRiskListToData(object.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object object) {
        // Ends the load as a response does; a failed load-more gives its page back.
        if (isLoadingMore) pageNum--;
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 检查列表
     */
    public void getRiskListToData(String returnMessag) {
        // Page 1 clears the list before parsing, so a failed or empty reply shows the empty view.
        // Later pages only append.
        if (pageNum == 1) {
            listRisk.clear();
            updateListViews();
        }
        // The loading state ends before parsing, so it also ends on replies that turn out to be
        // errors.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(returnMessag)) {
                RiskInspectModel riskInspectModel = JsonMananger.jsonToBean(returnMessag, RiskInspectModel.class);
                if (riskInspectModel != null && riskInspectModel.getStatus() == 1) {
                    // An empty page sets no-more-data. The next pull refresh clears it again
                    // through onHideRefreshing.
                    if (riskInspectModel.getData().size() == 0) {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (RiskInspectModel.DataBean itemBean : riskInspectModel.getData()) {
                        listRisk.add(itemBean);
                    }
                    updateListViews();
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }


    /**
     * Ends only the first active state, checked in order: dialog, then refresh, then load-more.
     * isLoadingData keeps a second load from starting, so normally only one of them is active.
     */
    private void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefreshing();
        } else if (isLoadingMore) {
            onHideLoadingMore();
        }
    }

    /**
     * The list is hidden with INVISIBLE, not GONE, while the empty background is shown.
     */
    private void updateListViews() {
        if (listRisk.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.INVISIBLE);
        }
        commonAdapter.notifyDataSetChanged();
    }
}
