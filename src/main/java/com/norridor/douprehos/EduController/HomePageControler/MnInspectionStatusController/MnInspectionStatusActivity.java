/*
 * Shows morning and noon inspection status by grade and class for a chosen date range, fetched
 * from the server. initView sets up the list, the date picker and the click listeners, then makes
 * the first request; the search button asks again after checking the range. A request goes out
 * under REQUEST_MN_INSPECTION_STATUS, doInBackground posts it, and onSuccess parses the JSON into
 * listInspection, which the adapter draws. Tapping a reported morning or noon cell opens the
 * detail screen for that grade, class and date.
 */
package com.norridor.douprehos.EduController.HomePageControler.MnInspectionStatusController;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.norridor.douprehos.EduModel.HomePageModel.MnInspectionStatusModel;
import com.norridor.douprehos.EduUtils.DatePickerUtil.CustomDatePicker;
import com.norridor.douprehos.EduUtils.DatePickerUtil.TimeUtils;
import com.norridor.douprehos.EduUtils.DialogToast.T;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 晨午检情况
 */

@ContentView(R.layout.activity_mn_inspection)
public class MnInspectionStatusActivity extends BaseListRefreshActivity implements View.OnClickListener {

    @ViewInject(R.id.llSearch_start_date)
    private LinearLayout llSearch_start_date;
    @ViewInject(R.id.llSearch_end_date)
    private LinearLayout llSearch_end_date;
    @ViewInject(R.id.tvSearch_start_date)
    private TextView tvSearch_start_date;
    @ViewInject(R.id.tvSearch_end_date)
    private TextView tvSearch_end_date;
    @ViewInject(R.id.tvSearch_submit)
    private TextView tvSearch_submit;

    /**
     * Tags this screen's list request so that doInBackground and onSuccess can tell it apart; they
     * ignore any other code.
     */
    private final int REQUEST_MN_INSPECTION_STATUS = 1004;

    private List<MnInspectionStatusModel.DataBean> listInspection;

    private CommonAdapter commonAdapter;
    private SimpleDateFormat sdf;
    private CustomDatePicker customDatePicker;

    /**
     * Tells the shared picker's result handler which date to set: 1 writes date1 and the start
     * label, and any other value writes date2 and the end label.
     */
    private int dateType = 1;
    private String timeNow = "";
    /**
     * Full yyyy-MM-dd HH:mm strings used only for the range check on submit; the request itself
     * reads the date-only labels.
     */
    private String date1 = "", date2 = "";

    @Override
    public void initView(String title) {
        // The title is fixed here; the incoming title argument is not used.
        super.initView("晨午检情况");

        tvEmpty_bg.setText("暂无晨午检内容");

        // The adapter must exist before the first request, because parsing notifies it. The picker
        // also fills the labels that the request reads, so initDatePicker must run before
        // requestMnInspectionReportData.
        initMnInspectionRecycleView();

        initDatePicker();
        initViewListener();
        requestMnInspectionReportData();
    }

    private void initViewListener() {
        View[] views = {llSearch_start_date, llSearch_end_date, tvSearch_submit};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearch_start_date:
                dateType = 1;
                customDatePicker.setTittle("选择开始日期");
                // Both pickers open at the time the screen was created, not at the date chosen
                // before.
                customDatePicker.show(timeNow);
                break;
            case R.id.llSearch_end_date:
                dateType = 2;
                customDatePicker.setTittle("选择结束日期");
                customDatePicker.show(timeNow);
                break;
            case R.id.tvSearch_submit:
                // Compares start and end under sdf; a result of 1 counts as a bad range and blocks
                // the search.
                int type = TimeUtils.getTimeCompareSize(sdf, date1, date2);
                if (type == 1) {
                    ToastUtils.showAnimToast("请选择合理的查询日期");
                } else {
                    onLoadDataRefresh();
                }
                break;
        }
    }

    /**
     * 时间选择
     */

    private void initDatePicker() {
        // sdf must match the picker's result format so that TimeUtils can compare date1 and date2.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        this.timeNow = sdf.format(new Date());

        // The picker's range runs from the fixed literal lower bound up to the moment the screen
        // opened.
        customDatePicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {

                if (dateType == 1) {
                    date1 = time;
                    // Only the part before the space is shown, and so later sent; for example
                    // yyyy-MM-dd HH:mm becomes yyyy-MM-dd.
                    tvSearch_start_date.setText(time.split(" ")[0]);
                } else {
                    date2 = time;
                    tvSearch_end_date.setText(time.split(" ")[0]);
                }
            }
        }, "2020-01-01 12:00", timeNow);

        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(true);

        // Both ends start at now, so the first request covers today only, and the submit check
        // sees equal times until the user moves a date.
        date2 = date1 = timeNow;
        tvSearch_start_date.setText(timeNow.split(" ")[0]);
        tvSearch_end_date.setText(timeNow.split(" ")[0]);
    }

    /**
     * 初始Recycler View
     */

    public void initMnInspectionRecycleView() {

        listInspection = new ArrayList<>();
        commonAdapter = new CommonAdapter<MnInspectionStatusModel.DataBean>(mContext, R.layout.adapter_mn_inspection_item, listInspection) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                final MnInspectionStatusModel.DataBean dataBean = listInspection.get(position);

                holder.setTitleText(R.id.mn_grade, dataBean.getGrade());
                holder.setTitleText(R.id.mn_class, dataBean.getClassStr());
                holder.setTitleText(R.id.mn_moon_status, dataBean.getMor());
                holder.setTitleText(R.id.mn_noon_status, dataBean.getNoon());

                // A status equal to "未上报" is drawn in the highlight color, and its click handler
                // below shows a toast instead of opening details.
                if (dataBean.getMor().equals("未上报")) {
                    holder.setTitleColor(R.id.mn_moon_status, getResources().getColor(R.color.color_14805E));
                } else {
                    holder.setTitleColor(R.id.mn_moon_status, getResources().getColor(R.color.base_black_color));
                }

                if (dataBean.getNoon().equals("未上报")) {
                    holder.setTitleColor(R.id.mn_noon_status, getResources().getColor(R.color.color_14805E));
                } else {
                    holder.setTitleColor(R.id.mn_noon_status, getResources().getColor(R.color.base_black_color));
                }

                holder.setOnClickListener(R.id.mn_moon_status, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dataBean.getMor().equals("未上报")) {
                            T.showAnimToast(MnInspectionStatusActivity.this, "未上报晨午检");
                        } else {
                            // The morning cell passes "1" and the noon cell passes "2"; the value
                            // reaches the detail screen as the morAfter extra.
                            watchOneDayMnInspectionData(dataBean, "1");
                        }
                    }
                });
                holder.setOnClickListener(R.id.mn_noon_status, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dataBean.getNoon().equals("未上报")) {
                            T.showAnimToast(MnInspectionStatusActivity.this, "未上报晨午检");
                        } else {
                            watchOneDayMnInspectionData(dataBean, "2");
                        }
                    }
                });
            }
        };

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recycler_View.setAdapter(commonAdapter);
        recycler_View.setLayoutManager(layoutManager);
        commonAdapter.notifyDataSetChanged();

        // Load-more is off, so the list only ever comes from a full refresh.
        refresh_layout.setEnableLoadMore(false);
    }

    /**
     * Starts the detail screen for one row, keyed by its grade ID, class ID and creation date;
     * isMor picks the morning or the noon report.
     */
    public void watchOneDayMnInspectionData(MnInspectionStatusModel.DataBean dataBean, String isMor) {
        Intent rIntent = new Intent(this, MnInspectionReportDetailActivity.class);
        rIntent.putExtra("mnGradeId", dataBean.getGradeID());
        rIntent.putExtra("mnClassId", dataBean.getClassID());
        rIntent.putExtra("fCreateDate", dataBean.getF_CreateDate());
        rIntent.putExtra("morAfter", isMor);
        startActivity(rIntent);
    }

    /**
     * 请求晨午检列表
     */

    public void requestMnInspectionReportData() {

        HashMap<String, String> jsonRequestMap = new HashMap<>();
        jsonRequestMap.put("F_UserId", commonPreferences.getUserId());
        // Sends the date-only label texts, not date1 or date2.
        jsonRequestMap.put("dateStart", tvSearch_start_date.getText().toString());
        jsonRequestMap.put("dateEnd", tvSearch_end_date.getText().toString());

        requestMap = new HashMap<>();
        // Wraps the map into one JSON string under the data key; requestMap is a shared field that
        // doInBackground posts later.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(jsonRequestMap));
        request(REQUEST_MN_INSPECTION_STATUS, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        super.doInBackground(requestCode, asyncResult);
        if (requestCode == REQUEST_MN_INSPECTION_STATUS) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, ConstansUrl.GetMorNoonCenterUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        if (requestCode == REQUEST_MN_INSPECTION_STATUS) {
            parseMnInspectionJsonDataToModel(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Ends the loading state and shows a network error toast; the rows already shown are left
        // as they are.
        updateLoadingStatus();
        T.showAnimErrorToast(this, "网络开小差了...");
    }

    public void parseMnInspectionJsonDataToModel(String json) {
        // On a fresh load the old rows are dropped and the empty state is shown before the reply
        // is parsed.
        if (pageNum == 1) {
            listInspection.clear();
            updateListViews();
        }
        updateLoadingStatus();

        try {
            // The list is cleared for every reply, so rows are replaced, never appended.
            listInspection.clear();
            MnInspectionStatusModel mnInspectionModel = JsonMananger.jsonToBean(json, MnInspectionStatusModel.class);
            // Only status 1 with a non-empty data list fills the rows and refreshes the view; any
            // other reply adds nothing.
            if (mnInspectionModel.getStatus() == 1) {
                if (mnInspectionModel.getData().size() > 0) {
                    for (MnInspectionStatusModel.DataBean dataBean : mnInspectionModel.getData()) {
                        listInspection.add(dataBean);
                    }
                    updateListViews();
                }
            }
        } catch (HttpException e) {
            // A reply that jsonToBean cannot map raises HttpException, which only produces a toast
            // here.
            T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void onLoadDataRefresh() {
        // Ignores the tap while a request is running, so submits cannot pile up; pageNum 1 makes
        // the parser treat the reply as a fresh list.
        if (!isLoadingData()) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        requestMnInspectionReportData();
    }

    private void updateListViews() {
        if (listInspection.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the list's layout space while the empty background shows.
            recycler_View.setVisibility(View.INVISIBLE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns RESULT_OK reloads the list, whatever its request code.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }

}
