/*
 * Shows the current user's work reports of one type in a pull-to-refresh list, with a picker for
 * the report type. initView builds the list, adapter and dialogs, fires the first request and
 * wires the refresh listeners. The picker and pull-down both call requestMineWorkReportData, which
 * builds requestMap from the user id and reportType and starts REQUEST_CENTER_WORK_REPORT.
 * doInBackground posts requestMap for that code, and onSuccess hands the reply to the parser,
 * which refills the one list the adapter shares and toggles the empty view. The busy dialog opened
 * by each request is closed by the parser or by onFailure.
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

public class WorkReportCenterFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.smart_refresh)
    private SmartRefreshLayout smart_refresh;
    @ViewInject(R.id.smart_recycle)
    private RecyclerView recycler_view;
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;

    @ViewInject(R.id.chose_work_report_category)
    private TextView chose_work_report_category;

    /**
     * Backing list handed to the adapter when it is created; it is only cleared and refilled,
     * never replaced, so notifyDataSetChanged keeps working on the same instance.
     */
    private List<MineWorkReportModel.DataBean> minWorkReportModels;
    private CommonAdapter commonAdapter;
    private SweetAlertDialog sweetAlertDialog;
    private BottomDialog bottomDialog;

    private List<String> workCategorys;
    /**
     * Report type sent with each request. It starts as "1", the code for the first picker label,
     * and changes only when the picker returns a known label.
     */
    private String reportType = "1";

    /**
     * Request code that doInBackground and onSuccess match to tell this request apart.
     */
    private final int REQUEST_CENTER_WORK_REPORT = 1013;

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_work_report_center_view;
    }

    @Override
    public void initView(View view) {
        tvEmpty_bg.setText("暂无汇报内容");
        // Must run before the first request, since it creates sweetAlertDialog and the backing
        // list that requestMineWorkReportData and the parser use.
        initMineWokrReportRecyleView();
        requestMineWorkReportData();
        initSmarRefereshLayoutEvent();
    }

    public void initMineWokrReportRecyleView() {

        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);

        chose_work_report_category.setOnClickListener(this);
        // Picker labels in list order. choseWorkCategory maps them to report types "1", "2" and
        // "3" by comparing text, not by position.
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
                // Reads straight from the shared list, so positions are valid only while the list
                // matches what the adapter was last told.
                MineWorkReportModel.DataBean minWorkReportModel = minWorkReportModels.get(position);
                holder.setTitleText(R.id.mine_report_name, minWorkReportModel.getPublisher());
                holder.setTitleText(R.id.mine_report_time, minWorkReportModel.getF_CreateDate());
                holder.setTitleText(R.id.mine_report_detail, minWorkReportModel.getRemark());
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int postion) {

            }
        });

        recycler_view.setAdapter(commonAdapter);
        recycler_view.setLayoutManager(mLayoutManager);
    }

    public void initSmarRefereshLayoutEvent(){

        smart_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestMineWorkReportData();
            }
        });

        // Pulling up only ends the load-more indicator after 1000 ms and makes no request; new
        // data comes only from pull-down refresh or a type change.
        smart_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.chose_work_report_category:
                choseWorkCategory();
                break;
        }
    }

    public void choseWorkCategory(){
        // One dialog is reused, and setting the listener replaces any earlier one, so only the
        // latest handler runs.
        bottomDialog.showBottomDialogView(workCategorys, "请选择");
        bottomDialog.setmOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(String message, int position) {
                chose_work_report_category.setText(message);
                // A label that matches none of the three leaves reportType unchanged, and the list
                // is still reloaded.
                if (message.equals("日汇报")){
                    reportType = "1";
                }else if (message.equals("周汇报")){
                    reportType = "2";
                }else if (message.equals("月汇报")){
                    reportType = "3";
                }
                requestMineWorkReportData();
            }
        });
    }

    public void requestMineWorkReportData() {
        sweetAlertDialog.show();

        HashMap<String, String> requestDataMap = new HashMap<>();
        requestDataMap.put("F_UserId", commonPreferences.getUserId());
        requestDataMap.put("ReportType",reportType);

        // A fresh requestMap is built each time because doInBackground reads this shared field, so
        // it must be set before request is called.
        requestMap = new HashMap<>();
        requestMap.put("data",RequestParamsModel.commonRequestParamsToJson(requestDataMap));
        request(REQUEST_CENTER_WORK_REPORT, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        super.doInBackground(requestCode, result);
        if (requestCode == REQUEST_CENTER_WORK_REPORT) {
            action.requestTunaiCardPostHttpData(result, requestMap, ConstansUrl.GetReportCenterUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        if (requestCode == REQUEST_CENTER_WORK_REPORT) {
            parseMineWorkReportJsonDataToModel(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Runs for any request code. It closes the busy dialog and marks the pull-down refresh as
        // failed so the indicator stops, and the list keeps its old rows.
        sweetAlertDialog.dismiss();
        smart_refresh.finishRefresh(false);
        T.showAnimErrorToast(getActivity(), "网络开小差了...");
    }

    /**
     * 解析汇报中心列表数据
     *
     * @param result
     */
    public void parseMineWorkReportJsonDataToModel(String result) {
        try {
            sweetAlertDialog.dismiss();
            // Clearing before the parse means a reply without status 1, a reply with no entries,
            // or a parse failure all leave the list empty and show the empty view.
            minWorkReportModels.clear();
            smart_refresh.finishRefresh(true);

            MineWorkReportModel mineWorkReportModel = JsonMananger.jsonToBean(result,MineWorkReportModel.class);
            if (mineWorkReportModel.getStatus() == 1 && mineWorkReportModel.getData().size()> 0){
                for (MineWorkReportModel.DataBean dataBean :mineWorkReportModel.getData()){
                    minWorkReportModels.add(dataBean);
                }
            }
            updateListViews();
        } catch (HttpException e) {
            // The list was already cleared above, so this shows the empty view before the error
            // toast.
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
            // INVISIBLE rather than GONE keeps the list's space in the layout while the empty view
            // is shown.
            recycler_view.setVisibility(View.INVISIBLE);
        }
        commonAdapter.notifyDataSetChanged();
    }

}
