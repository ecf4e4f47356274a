/*
 * Loads the signed-in user's own work reports of one category and shows them in a pull-to-refresh
 * list. initView builds the list, starts the first request and wires the refresh gestures.
 * requestMineWorkReportData puts the user id and the current reportType into the shared requestMap
 * and issues request code 1012; doInBackground posts it to the my-report URL and onSuccess hands
 * the reply to the parser. The parser refills the one list the adapter reads, then updateListViews
 * switches between the list and the empty background. Picking a category in the bottom dialog
 * changes reportType and reloads.
 */
package com.norridor.douprehos.EduController.MineController.WorkReportController;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.ConstansUrl;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseFragment;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.MineModel.MineWorkReportModel;
import com.norridor.douprehos.EduUtils.DialogToast.BottomDialog;
import com.norridor.douprehos.EduUtils.DialogToast.SweetAlertDialog;
import com.norridor.douprehos.EduUtils.DialogToast.T;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MineWorkReportFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    @ViewInject(R.id.smart_refresh)
    private SmartRefreshLayout smart_refresh;
    @ViewInject(R.id.smart_recycle)
    private RecyclerView recycler_view;

    @ViewInject(R.id.tvWork_report_category)
    private TextView tvWork_report_category;

    private final int REQUEST_MINE_WORK_REPORT = 1012;
    /**
     * Category code sent as ReportType. It starts at "1", the first of the three picker labels,
     * and only the bottom dialog picker rewrites it.
     */
    private String reportType = "1";

    /**
     * Rows shown by commonAdapter. This list is cleared and refilled in place, and convert reads
     * rows from this same field by position.
     */
    private List<MineWorkReportModel.DataBean> minWorkReportModels;

    private CommonAdapter commonAdapter;
    private SweetAlertDialog sweetAlertDialog;
    private BottomDialog bottomDialog;
    private List<String> workCategorys;

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_my_work_report_view;
    }

    @Override
    public void initView(View mainView) {
        tvEmpty_bg.setText("暂无汇报内容");
        // Must run before the request, because it creates the progress dialog that
        // requestMineWorkReportData shows and the list the response is parsed into.
        initMineWokrReportRecyleView();
        requestMineWorkReportData();
        initSmarRefereshLayoutEvent();
    }

    /***
     * 初始化我的汇报列表
     */
    public void initMineWokrReportRecyleView() {

        tvWork_report_category.setOnClickListener(this);

        // Labels shown in the picker. choseWorkCategory compares their text, so their wording maps
        // them to codes 1, 2 and 3.
        workCategorys = new ArrayList<>();
        workCategorys.add("日汇报");
        workCategorys.add("周汇报");
        workCategorys.add("月汇报");

        minWorkReportModels = new ArrayList<>();
        sweetAlertDialog = new SweetAlertDialog(getActivity());
        bottomDialog = new BottomDialog(getActivity());

        commonAdapter = new CommonAdapter<MineWorkReportModel.DataBean>(mContext, R.layout.adapter_my_report_item, minWorkReportModels) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // Reads from the fragment's own list rather than an adapter argument, so position
                // indexes minWorkReportModels directly.
                MineWorkReportModel.DataBean dataBean = minWorkReportModels.get(position);

                holder.setTitleText(R.id.mine_report_name, dataBean.getPublisher());
                holder.setTitleText(R.id.mine_report_time, dataBean.getF_CreateDate());
                holder.setTitleText(R.id.mine_report_detail, dataBean.getRemark());

            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recycler_view.setAdapter(commonAdapter);
        recycler_view.setLayoutManager(layoutManager);
    }

    /***
     * initSmarRefereshLayout
     */
    public void initSmarRefereshLayoutEvent() {

        // Pulling down repeats the same request with the current reportType. The header is closed
        // by finishRefresh in the parser or in onFailure.
        smart_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestMineWorkReportData();
            }
        });

        smart_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Only closes the load-more footer, after a 1000 ms delay; the list content stays
                // as the last response left it.
                refreshLayout.finishLoadMore(1000);
            }
        });

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tvWork_report_category:
                choseWorkCategory();
                break;
        }

    }

    /**
     * 选择日汇报、周汇报、月汇报
     */
    public void choseWorkCategory() {
        bottomDialog.showBottomDialogView(workCategorys, "请选择");
        // The listener is set each time the dialog opens. Picking the second label, for example,
        // shows it, sets reportType to "2" and reloads the list at once. A label matching none of
        // the three leaves reportType as it was but still reloads.
        bottomDialog.setmOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(String content, int position) {
                tvWork_report_category.setText(content);
                if (content.equals("日汇报")) {
                    reportType = "1";
                } else if (content.equals("周汇报")) {
                    reportType = "2";
                } else if (content.equals("月汇报")) {
                    reportType = "3";
                }
                requestMineWorkReportData();
            }
        });
    }

    /***
     * 获取我的工作汇报列表
     */
    public void requestMineWorkReportData() {

        // Dismissed in parseMineWorkReportJsonDataToModel or onFailure.
        sweetAlertDialog.show();

        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("F_UserId", commonPreferences.getUserId());
        argsMap.put("ReportType", reportType);

        // requestMap is a shared field that doInBackground reads later, so each call replaces it.
        // The args are wrapped as one JSON string under the key data.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(argsMap));
        request(REQUEST_MINE_WORK_REPORT, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult async) throws HttpException {
        super.doInBackground(requestCode, async);

        switch (requestCode) {
            case REQUEST_MINE_WORK_REPORT:
                // Runs for request code 1012 only; the response reaches onSuccess with the same
                // code.
                action.requestTunaiCardPostHttpData(async, requestMap, ConstansUrl.GetMyReportUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case REQUEST_MINE_WORK_REPORT:
                parseMineWorkReportJsonDataToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Closes the progress dialog and any pull-down header, marking the refresh as failed, and
        // leaves the current rows in place.
        sweetAlertDialog.dismiss();
        smart_refresh.finishRefresh(false);
        T.showAnimErrorToast(getActivity(), "网络开小差了...");
    }

    /***
     * 数据解析
     */
    public void parseMineWorkReportJsonDataToModel(String dataString) {
        try {
            // The header and dialog are closed before parsing, so both stop even when parsing
            // throws.
            smart_refresh.finishRefresh(true);

            sweetAlertDialog.dismiss();

            // Cleared before parsing, so a status other than 1, an empty data array or a parse
            // error each end with an empty list and the empty background.
            minWorkReportModels.clear();

            MineWorkReportModel mineWorkReportModel = JsonMananger.jsonToBean(dataString, MineWorkReportModel.class);
            int status = mineWorkReportModel.getStatus();

            if (status == 1 && mineWorkReportModel.getData().size() > 0) {
                for (MineWorkReportModel.DataBean dataBean : mineWorkReportModel.getData()) {
                    minWorkReportModels.add(dataBean);
                }
            }

            updateListViews();

        } catch (HttpException e) {
            // Still refreshes the views, so the cleared list shows the empty background.
            updateListViews();
            T.showAnimErrorToast(getActivity(), getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void updateListViews() {
        if (minWorkReportModels.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the list's layout space while the empty background is shown.
            recycler_view.setVisibility(View.INVISIBLE);
        }
        commonAdapter.notifyDataSetChanged();
    }

}
