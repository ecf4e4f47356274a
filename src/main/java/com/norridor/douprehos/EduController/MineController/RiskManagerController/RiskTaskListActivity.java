/*
 * Shows the inspection tasks of one risk record and lets permitted users open the release screen
 * for a task that needs handling. The record ID comes from the RiskId extra. Request 1043 loads
 * the task list, and request 1044 loads the risk record (riskBean) when the caller did not pass it
 * as ReleaseData. A status row click checks the user against the scan code and IsHandle extras and
 * then starts ReleaseRiskDangerActivity for that task. A successful result from it reloads the
 * list and is passed back to this activity's caller.
 */
package com.norridor.douprehos.EduController.MineController.RiskManagerController;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduController.MainController.EduApplication;
import com.norridor.douprehos.EduController.MineController.Model.RiskHandleDetailModel;
import com.norridor.douprehos.EduController.MineController.Model.RiskTaskListModel;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.ReleaseRiskDangerActivity;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.PhotoUtils;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 巡检记录
 */
@ContentView(R.layout.activity_risk_task_list)
public class RiskTaskListActivity extends BaseActivity {

    @ViewInject(R.id.rvRisk_task)
    private RecyclerView rvRisk_task;
    /**
     * The list is replaced whole on each 1043 reply, with no paging.
     */
    private List<RiskTaskListModel.DataBean> listTask = new ArrayList<>();
    private CommonAdapter commonAdapter;
    private String riskId = "";
    /**
     * Empty unless TypeIn is above 1. Empty means the screen was not opened with a scan code,
     * which switches the permission check to the user type.
     */
    private String scanCode = "";
    private String isHandle = "";
    /**
     * Passed to the release screen. It comes from ReleaseData or from the 1044 reply and is null
     * until then, which keeps the release screen from opening.
     */
    private RiskHandleDetailModel.DataBean riskBean;

    @Override
    public void initView(String headTitle) {
        // A fixed title is passed up in place of the headTitle argument.
        super.initView("巡检记录");
        riskId = getIntent().getStringExtra("RiskId");

        // TypeIn defaults to 0. Above 1 the ScanningCode and IsHandle extras are read, and only 3
        // also reads ReleaseData; for the others the record is loaded below (1044).
        // Callers passing TypeIn > 1 must supply both strings, since the status click calls equals
        // on them.
        int typeIn = getIntent().getIntExtra("TypeIn", 0);
        if (typeIn > 1) {
            scanCode = getIntent().getStringExtra("ScanningCode");
            isHandle = getIntent().getStringExtra("IsHandle");
            if (typeIn == 3) {
                riskBean = (RiskHandleDetailModel.DataBean) getIntent().getSerializableExtra("ReleaseData");
            }
        }

        initMyReportRecycleView();
        // The detail request is sent before the list request. Both build the same map with ID set
        // to riskId, so requestMap carries the same ID whichever assignment doInBackground reads.
        if (riskBean == null) {
            requestRiskDetailUrl();
        }
        onLoadData();
    }

    /**
     * 初始化列表
     */
    public void initMyReportRecycleView() {
        commonAdapter = new CommonAdapter<RiskTaskListModel.DataBean>(mContext, R.layout.item_risk_task, listTask) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                final RiskTaskListModel.DataBean itemBean = listTask.get(position);

                viewHolder.setTitleText(R.id.tvRiskT_status, itemBean.getInspectStatusStr());
                // InspectStatus "0" shows the scheduled window as HandleTime1-HandleTime2; any
                // other value shows the completion time.
                if (itemBean.getInspectStatus().equals("0")) {
                    viewHolder.setTitleText(R.id.tvRiskT_name, "巡检时间：");
                    viewHolder.setTitleText(R.id.tvRiskT_time, itemBean.getHandleTime1() + "-" + itemBean.getHandleTime2());
                } else {
                    viewHolder.setTitleText(R.id.tvRiskT_name, "完成时间：");
                    viewHolder.setTitleText(R.id.tvRiskT_time, itemBean.getCompleteTime());
                }

                // The remark row is hidden when the remark is empty.
                if (TextUtils.isEmpty(itemBean.getRiskRemark())) {
                    viewHolder.setVisibility(R.id.llRiskT_content, View.GONE);
                } else {
                    viewHolder.setVisibility(R.id.llRiskT_content, View.VISIBLE);
                    viewHolder.setTitleText(R.id.tvRiskT_content, itemBean.getRiskRemark());
                }

                // RiskImg is a path. The thumbnail is loaded through setImagePicosa, and the
                // enlarge dialog prefixes it with EduApplication.APP_SERVER_SUO_URL.
                if (TextUtils.isEmpty(itemBean.getRiskImg())) {
                    viewHolder.setVisibility(R.id.ivRiskT_image, View.GONE);
                } else {
                    viewHolder.setImagePicosa(R.id.ivRiskT_image, itemBean.getRiskImg());
                    viewHolder.setOnClickListener(R.id.ivRiskT_image, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(itemBean.getRiskImg())) {
                                ImageView ivRiskT_image = viewHolder.getView(R.id.ivRiskT_image);
                                PhotoUtils.showImageSetDialog(mContext, EduApplication.APP_SERVER_SUO_URL + itemBean.getRiskImg(), ivRiskT_image);
                            }
                        }
                    });
                }

                viewHolder.setOnClickListener(R.id.llRiskT_status, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, with no scan code and user type "3" the row acts; with a
                        // scan code and IsHandle "2" it acts; with a scan code and IsHandle "1" it
                        // does nothing.
                        boolean isHead = false;
                        if (scanCode.equals("") && commonPreferences.getUserType().equals("3")) {
                            isHead = true;
                        } else if (!scanCode.equals("") && isHandle.equals("2")) {
                            isHead = true;
                        }

                        if (isHead) {
                            // Only rows whose status text is "需处理" open the release screen, once
                            // the record it needs (riskBean) is here; its result returns through
                            // request code 4053.
                            if (itemBean.getInspectStatusStr().equals("需处理") && riskBean != null) {
                                Intent intent = new Intent(mContext, ReleaseRiskDangerActivity.class);
                                intent.putExtra("ReleaseType", 4);
                                intent.putExtra("ReleaseData", riskBean);
                                intent.putExtra("TaskContent", itemBean.getRiskRemark());
                                intent.putExtra("TaskImage", itemBean.getRiskImg());
                                startActivityForResult(intent, 4053);
                            }
                        }
                    }
                });
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvRisk_task.setAdapter(commonAdapter);
        rvRisk_task.setLayoutManager(linearLayoutManager);
    }

    //=================================== request HTTP Url =============================================
    public void requestRiskTaskListUrl() {
        // Only the list request shows the dialog; getTaskListToData or onFailure closes it.
        dialog.show();
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("ID", riskId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        request(1043, true);
    }

    // 巡检异常处理要用的风险记录（ReleaseData）
    public void requestRiskDetailUrl() {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("ID", riskId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(mapParams));
        request(1044, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Each request code has its own URL, and both post the shared requestMap.
        if (requestCode == 1043) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestRiskTaskListUrl);
        } else if (requestCode == 1044) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getRiskHandleDetailUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (requestCode == 1043) {
            getTaskListToData(object.toString());
        } else if (requestCode == 1044) {
            // A parse error, a status other than 1 or empty data leaves riskBean null without a
            // message. When present, only the first record is kept.
            try {
                RiskHandleDetailModel detailModel = JsonMananger.jsonToBean(object.toString(), RiskHandleDetailModel.class);
                if (detailModel != null && detailModel.getStatus() == 1 && detailModel.getData().size() > 0) {
                    riskBean = detailModel.getData().get(0);
                }
            } catch (HttpException e) {
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object object) {
        // Only request 1043 shows the dialog, so only its failure dismisses it. Both failures show
        // the network toast.
        if (requestCode == 1043) dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getTaskListToData(String returnMessag) {
        // The list is cleared and the dialog closed before parsing, so a failed reply leaves an
        // empty list.
        listTask.clear();
        commonAdapter.notifyDataSetChanged();
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(returnMessag)) {
                RiskTaskListModel riskTaskListModel = JsonMananger.jsonToBean(returnMessag, RiskTaskListModel.class);
                if (riskTaskListModel != null && riskTaskListModel.getStatus() == 1) {
                    for (RiskTaskListModel.DataBean itemBean : riskTaskListModel.getData()) {
                        listTask.add(itemBean);
                    }
                    commonAdapter.notifyDataSetChanged();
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
     * Called at start-up and after a successful child result; each call reloads the whole list
     * behind the dialog.
     */
    private void onLoadData() {
        requestRiskTaskListUrl();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any successful child result reloads the list and
        // reports RESULT_OK to this activity's caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            onLoadData();
        }
    }
}
