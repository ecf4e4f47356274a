/*
 * Shows the current user's health reports as a refreshable list. `initView` builds the adapter
 * over `listHealth` and starts a refresh. The refresh chain runs `onLoadDataRefresh`,
 * `onLoadData`, `requestHealthReportData` and `request`, then `doInBackground` posts to the
 * health-center URL. `onSuccess` hands the body to `parseSchoolHealthJsonDataToModel`, which
 * refills `listHealth` in place and calls `updateListViews`. Tapping a row's name area opens the
 * detail screen, and coming back with `RESULT_OK` reloads the list.
 */
package com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.ConstansUrl;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseListRefreshActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.ReleaseInfoModel.SchoolHealthModel;
import com.norridor.douprehos.EduUtils.DialogToast.T;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 院内健康情况
 */
@ContentView(R.layout.activity_school_health_view)
public class SchoolHealthSituationActivity extends BaseListRefreshActivity {

    /**
     * Request code that lets `doInBackground` and `onSuccess` recognise this screen's single
     * request.
     */
    private final int REQUEST_SCHOOL_HEALTH_STATUS = 1008;
    private CommonAdapter commonAdapter;
    /**
     * The adapter keeps this same list instance, so it must be cleared and filled in place rather
     * than reassigned, or the view would stop seeing updates.
     */
    private List<SchoolHealthModel.DataBean> listHealth;

    @Override
    public void initView(String fromToString) {
        super.initView("院内健康情况");
        tvEmpty_bg.setText("暂无院内健康内容");

        initSchoolHealthRecyleView();
        onLoadDataRefresh();
    }

    public void initSchoolHealthRecyleView() {
        listHealth = new ArrayList<>();
        (commonAdapter = new CommonAdapter<SchoolHealthModel.DataBean>(mContext, R.layout.adapter_school_health_item, listHealth) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                final SchoolHealthModel.DataBean dataBean = listHealth.get(position);
                holder.setTitleText(R.id.health_report_time, dataBean.getF_CreateDate());
                // A degree of "未上报" goes in the temperature field in brackets. Any other degree is
                // appended to the name instead: publisher "A" with degree "36.5" shows "A(36.5)"
                // and an empty temperature field.
                if (dataBean.getDegree().equals("未上报")) {
                    holder.setTitleText(R.id.health_report_people, dataBean.getPublisher());
                    holder.setTitleText(R.id.health_report_temp, "(" + dataBean.getDegree() + ")");
                } else {
                    holder.setTitleText(R.id.health_report_people, dataBean.getPublisher() + "(" + dataBean.getDegree() + ")");
                    holder.setTitleText(R.id.health_report_temp, "");
                }

                // Only the name area opens the detail screen, passing the entry ID under the key
                // "HEALTHID".
                holder.setOnClickListener(R.id.llhealth_report_people, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HealthReportDetailActivity.class);
                        intent.putExtra("HEALTHID", dataBean.getID());
                        startActivity(intent);
                    }
                });
            }
        }).setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

            }
        });
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext);
        recycler_View.setAdapter(commonAdapter);
        recycler_View.setLayoutManager(manager);
        // Load-more is off, so the whole list comes back in one response.
        refresh_layout.setEnableLoadMore(false);
    }

    public void requestHealthReportData() {

        HashMap<String, String> maps = new HashMap<>();
        maps.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        // All parameters travel as one JSON string under the single key "data".
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(maps));
        request(REQUEST_SCHOOL_HEALTH_STATUS, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        super.doInBackground(requestCode, asyncResult);
        if (requestCode == REQUEST_SCHOOL_HEALTH_STATUS) {
            // Runs off the main thread; `requestMap` must already be built by
            // `requestHealthReportData` before `request` is called.
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, ConstansUrl.GetHealthCenterUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        super.onSuccess(requestCode, object);
        if (requestCode == REQUEST_SCHOOL_HEALTH_STATUS) {
            parseSchoolHealthJsonDataToModel(object.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object object) {
        // No request-code check is needed because this screen issues only one request.
        updateLoadingStatus();
        T.showAnimErrorToast(this, "网络开小差了...");
    }

    public void parseSchoolHealthJsonDataToModel(String result) {
        // On the first page the old rows are dropped, so a refresh replaces the list instead of
        // appending duplicates.
        if (pageNum == 1) {
            listHealth.clear();
        }
        updateLoadingStatus();
        try {
            SchoolHealthModel model = JsonMananger.jsonToBean(result, SchoolHealthModel.class);
            // Only status 1 adds rows. Any other status leaves the list as it is, which after a
            // first-page clear means the empty view appears.
            if (model.getStatus() == 1) {
                if (model.getData().size() > 0) {
                    for (SchoolHealthModel.DataBean dataBean : model.getData()) {
                        listHealth.add(dataBean);
                    }
                }
            }
            updateListViews();
        } catch (HttpException e) {
            // The view is still refreshed on a parse error so the empty state matches the cleared
            // list.
            updateListViews();
            T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void onLoadDataRefresh() {
        // Skips a new refresh while a load is running, which keeps overlapping responses from
        // filling the list twice.
        if (isLoadingData()) {
            return;
        }
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestHealthReportData();
    }

    /**
     * 数据刷新加载
     */
    private void updateListViews() {
        if (listHealth.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            // `INVISIBLE` hides the list but keeps its layout space.
            recycler_View.setVisibility(View.INVISIBLE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // `RESULT_OK` from any started activity triggers a full reload; the request code is not
        // checked.
        if (resultCode ==RESULT_OK){
            onLoadDataRefresh();
        }
    }
}
