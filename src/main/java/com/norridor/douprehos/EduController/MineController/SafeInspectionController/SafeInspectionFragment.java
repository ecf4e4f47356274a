/*
 * Shows one tab of the inspection list as a paged, pull-to-refresh list with an optional start and
 * end date filter. The tab index from the arguments, plus one, is sent as SearchValue along with
 * the user id, page number and the two date labels. Responses under request code 1050 go to
 * getInspectionListToData, which appends a page to listInspection and switches between the list
 * and the empty view. Three loading paths share the page counter: the blocking dialog
 * (onLoadDataRefresh), pull-to-refresh and load-more, tracked by dialog.isShowing, isRefreshing
 * and isLoadingMore. Tapping an item opens the detail screen with request code 4051.
 */
package com.norridor.douprehos.EduController.MineController.SafeInspectionController;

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
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.MineModel.SafeInspectionListModel;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.DatePickerUtil.CustomDatePicker;
import com.norridor.douprehos.EduUtils.DatePickerUtil.TimeUtils;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

public class SafeInspectionFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;

    @ViewInject(R.id.llSearch_start_date)
    private LinearLayout llSearch_start_date;
    @ViewInject(R.id.tvSearch_start_date)
    private TextView tvSearch_start_date;
    @ViewInject(R.id.llSearch_end_date)
    private LinearLayout llSearch_end_date;
    @ViewInject(R.id.tvSearch_end_date)
    private TextView tvSearch_end_date;
    @ViewInject(R.id.tvSearch_submit)
    private TextView tvSearch_submit;

    @ViewInject(R.id.refresh_layout_fragment)
    private RefreshLayout refresh_layout;
    @ViewInject(R.id.recycler_view_fragment)
    private RecyclerView recycler_view;

    private CommonAdapter commonAdapter;
    private CustomDatePicker customDatePicker;

    /**
     * 1 sends the picked date to the start filter and 2 to the end filter; it is set just before
     * the picker opens.
     */
    private int dateType = 1;
    private String timeNow = "";
    /**
     * Full picker strings in yyyy-MM-dd HH:mm form, used only for validation, since the request
     * sends the date labels, which hold just the part before the space.
     */
    private String date1 = "";
    private String date2 = "";
    private SimpleDateFormat sdf;

    private List<SafeInspectionListModel.DataBean> listInspection = new ArrayList<>();
    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;
    /**
     * Starts at 1. Load-more raises it before requesting, and a page-1 response clears the list
     * first.
     */
    private int pageNum = 1;
    /**
     * Overwritten in initView with the tab index plus one.
     */
    private int searchValue = 1;

    private int typeFrom = 0;
    private String scanningCode = "";

    public static SafeInspectionFragment newInstance(String scanningCode, int typeFrom, int searchValue) {

        SafeInspectionFragment fragment = new SafeInspectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ScanningCode", scanningCode);
        bundle.putInt("TypeFrom", typeFrom);
        bundle.putInt("SearchValue", searchValue);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_safe_inspection;
    }

    @Override
    public void initView(View view) {

        // Arguments are required, so a fragment not made by newInstance has none and fails here.
        Bundle arguments = getArguments();
        scanningCode = arguments.getString("ScanningCode");
        typeFrom = arguments.getInt("TypeFrom");
        searchValue = arguments.getInt("SearchValue");
        // Tab index 0 becomes SearchValue 1, so the four tabs send 1 to 4.
        searchValue = searchValue + 1;

        // Order matters: the adapter and refresh listeners must exist, and for typeFrom 1 the date
        // labels must be filled, before onLoadDataRefresh sends them.
        initSafeInspectionRecycleView();
        initDatePicker();
        initViewListener();
        onLoadDataRefresh();
    }

    private void initViewListener() {
        View[] views = new View[]{llSearch_start_date, llSearch_end_date, tvSearch_submit};
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearch_start_date:
                dateType = 1;
                customDatePicker.setTittle("选择开始日期");
                customDatePicker.show(timeNow);
                break;
            case R.id.llSearch_end_date:
                dateType = 2;
                customDatePicker.setTittle("选择结束日期");
                customDatePicker.show(timeNow);
                break;
            case R.id.tvSearch_submit:

                // Submit accepts only both dates set or both empty; one side alone gets a prompt
                // for the missing one.
                if (date1.equals("") && !date2.equals("")) {
                    ToastUtils.showAnimToast("请选择开始日期");
                } else if (!date1.equals("") && date2.equals("")) {
                    ToastUtils.showAnimToast("请选择结束日期");
                } else {

                    // With typeFrom 0 and no dates, the list reloads unfiltered without any
                    // comparison. Every other combination, including both empty under another
                    // typeFrom, goes through checkRequestData.
                    if (typeFrom == 0) {
                        if (!date1.equals("") || !date2.equals("")) {
                            checkRequestData();
                        } else {
                            onLoadDataRefresh();
                        }
                    } else {
                        checkRequestData();
                    }
                }

                break;
        }
    }

    private void checkRequestData() {
        // Loads only when TimeUtils returns 2 or more for the two full strings; lower results just
        // show the toast.
        int i = TimeUtils.getTimeCompareSize(sdf, date1, date2);

        if (i<2) {
            ToastUtils.showAnimToast("请选择合理的查询日期");

        } else {
            onLoadDataRefresh();
        }
    }

    private void initDatePicker() {

        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // timeNow is fixed at view creation and serves both as the picker's upper bound and as the
        // time the picker opens at.
        timeNow = sdf.format(new Date());

        customDatePicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {

                // Keeps the full string but shows only the part before the space, so a yyyy-MM-dd
                // HH:mm value shows as yyyy-MM-dd.
                if (dateType == 1) {
                    date1 = time;
                    tvSearch_start_date.setText(time.split(" ")[0]);
                } else {
                    date2 = time;
                    tvSearch_end_date.setText(time.split(" ")[0]);
                }
            }
        }, "2020-01-01 12:00", timeNow);

        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动

        // typeFrom 为 1 时默认查询当天
        if(typeFrom == 1){

            date1 = timeNow;
            date2 = timeNow;
            tvSearch_start_date.setText(timeNow.split(" ")[0]);
            tvSearch_end_date.setText(timeNow.split(" ")[0]);
        }
    }

    public void initSafeInspectionRecycleView() {

        commonAdapter = new CommonAdapter<SafeInspectionListModel.DataBean>(mContext, R.layout.item_inspection_safe, listInspection) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                SafeInspectionListModel.DataBean dataBean = listInspection.get(position);

                holder.setTitleText(R.id.tvInspectionS_name, dataBean.getCharger());
                holder.setTitleText(R.id.tvInspectionS_time, dataBean.getHandleDate1() + "——" + dataBean.getHandleDate2());
                holder.setTitleText(R.id.tvInspectionS_content, dataBean.getMainTitle());

                // For finished and unfinished rows the status cell shows the check kind instead:
                // type 1 gets the inspection label and any other type the rectification label.
                if (dataBean.getStatusStr().equals("已完成") || dataBean.getStatusStr().equals("未完成")) {
                    if (dataBean.getCheckType().equals("1")) {
                        holder.setTitleText(R.id.tvInspectionS_status, "巡检");
                    } else {
                        holder.setTitleText(R.id.tvInspectionS_status, "整改");
                    }
                } else {
                    holder.setTitleText(R.id.tvInspectionS_status, dataBean.getStatusStr());
                }
            }
        };

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                SafeInspectionListModel.DataBean dataBean = listInspection.get(position);

                // Opened for a result with request code 4051, and the activity reloads the first
                // tab when it gets result code 4051.
                Intent intent = new Intent(getActivity(), SafeInspectionDetailActivity.class);
                intent.putExtra("ScanningCode", scanningCode);
                intent.putExtra("InspectionId", dataBean.getID());
                intent.putExtra("CheckType", dataBean.getCheckType());
                startActivityForResult(intent, 4051);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recycler_view.setAdapter(commonAdapter);
        recycler_view.setLayoutManager(manager);
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // A pull is ignored while another refresh runs or the dialog is showing. It
                // reloads from page 1 without clearing the list first, which
                // getInspectionListToData does when the data arrives.
                if (!isRefreshing && !dialog.isShowing()) {

                    isRefreshing = true;
                    pageNum = 1;
                    onLoadData();
                }
                // Called even when the pull was ignored, so the header is set to finish after 5000
                // ms at the latest; onHideRefreshing finishes it sooner when data comes back.
                refreshLayout.finishRefresh(5000);
            }
        });

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Unlike refresh, this check ignores the dialog. pageNum goes up before the
                // request is built, so the request asks for the next page.
                if (!isLoadingMore) {

                    isLoadingMore = true;
                    pageNum++;
                    onLoadData();
                }
                refreshLayout.finishLoadMore(5000);
            }
        });
    }

    public void onHideRefreshing() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            // Clearing the no-more-data flag after a refresh lets load-more work again until an
            // empty page sets it.
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    public void onHideLoadingMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            // Load-more is re-enabled whenever a load-more finishes.
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    /**
     * Public so the activity can reload this tab. Skips entirely while any load runs; otherwise it
     * empties the list before requesting page 1 under the blocking dialog.
     */
    public void onLoadDataRefresh() {
        if (!isLoadingData()) {
            dialog.show();

            pageNum = 1;
            listInspection.clear();
            onLoadData();
        }
    }

    /**
     * True while any of the three loading paths is active.
     */
    private boolean isLoadingData() {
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

    public void onLoadData() {
        requestInspectionListUrl();
    }

    // 巡检列表请求
    public void requestInspectionListUrl() {
        // Dates are taken from the labels, so only the yyyy-MM-dd part or an empty string is sent.
        // For example, the third tab on its second page sends SearchValue 3 and PageIndex 2.
        HashMap map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("SearchValue", searchValue + "");
        map.put("PageIndex", pageNum + "");
        map.put("date1", tvSearch_start_date.getText().toString());
        map.put("date2", tvSearch_end_date.getText().toString());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // Request code 1050 is the one that doInBackground and onSuccess respond to.
        request(1050, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == 1050) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getSafeInspectListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        if (requestCode == 1050) {
            getInspectionListToData(resultObj.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object resultObj) {
        // A failed load-more steps back the page it advanced. After a failed dialog load the list
        // shows as onLoadDataRefresh emptied it.
        if (isLoadingMore) pageNum--;
        updateLoadingStatus();
        updateListViews();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getInspectionListToData(String jsonData) {

        // Page 1 clears again so that a pull-to-refresh replaces the list rather than appending,
        // and the empty view shows at once in case parsing fails.
        if (pageNum == 1) {
            listInspection.clear();
            updateListViews();
        }
        // The loading indicator is closed before parsing, so it closes even when the response is
        // rejected.
        updateLoadingStatus();

        try {
            if (!TextUtils.isEmpty(jsonData)) {

                SafeInspectionListModel inspectionListModel = JsonMananger.jsonToBean(jsonData, SafeInspectionListModel.class);

                if (inspectionListModel != null && inspectionListModel.getStatus() == 1) {

                    // An empty page marks no more data, which stops further load-more until a
                    // refresh resets it, while a non-empty page clears that mark.
                    if (inspectionListModel.getData().size() > 0) {
                        refresh_layout.resetNoMoreData();

                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    for (SafeInspectionListModel.DataBean bean : inspectionListModel.getData()) {
                        listInspection.add(bean);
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

    private void updateLoadingStatus() {
        // Closes only the first active indicator, checked in the order dialog, refresh, load-more.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefreshing();
        } else if (isLoadingMore) {
            onHideLoadingMore();
        }
    }

    private void updateListViews() {
        if (listInspection.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the list's layout space while the empty view shows.
            recycler_view.setVisibility(View.INVISIBLE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
