/*
 * Lists the current user's risk records page by page, with an optional start and end date filter.
 * The date picker stores each full picked value in date1 or date2 and shows only its date part in
 * the matching text view. Submit checks that both dates or neither are set, then calls
 * onLoadDataRefresh, which resets pageNum to 1 and sends request 1036; the request body reads the
 * dates from the text views. Each response is appended to listRisk, the list the adapter draws
 * from, and page 1 clears it first. Tapping a row opens MyRiskDetailActivity with that row's ID.
 */
package com.norridor.douprehos.EduController.MineController.RiskManagerController;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseListRefreshActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduController.MineController.Model.MyRiskListModel;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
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
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_risk_list)
public class MyRiskListActivity extends BaseListRefreshActivity implements View.OnClickListener {

    /**
     * Draws rows straight from listRisk, so every change to that list must be followed by
     * notifyDataSetChanged, which updateListViews does.
     */
    private CommonAdapter commonAdapter;//适配器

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
     * Shared by the picker setup and by checkRequestData, so the picked strings and the comparison
     * use one pattern.
     */
    private SimpleDateFormat sdf;
    private CustomDatePicker customDatePicker;
    /**
     * Set by onClick just before the picker opens and read by the picker's result handler to
     * decide which date the result belongs to.
     */
    private int dateType = 1;// 1:开始日期  2:结束日期
    /**
     * Formatted time when the screen opened; it serves as the picker's upper bound and as its
     * initial position.
     */
    private String timeNow = "";

    /**
     * Full picker strings in "yyyy-MM-dd HH:mm" form, where an empty string means not chosen; only
     * submit validation reads them.
     */
    private String date1 = "";// 开始日期
    private String date2 = "";// 结束日期


    /**
     * Backing list for the adapter and for row clicks, where positions index into it directly.
     */
    private List<MyRiskListModel.DataBean> listRisk = new ArrayList<MyRiskListModel.DataBean>();

    @Override
    public void initView(String title) {
        super.initView("风险点位");

        initMyReportRecycleView();

        initDatePicker();

        initViewListener();

        // Loads the first page with no date filter, since both text views start empty.
        onLoadDataRefresh();

    }

    private void initViewListener() {

        View[] itemViews = new View[]{llSearch_start_date, llSearch_end_date, tvSearch_submit};
        for (View itemView : itemViews) {
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llSearch_start_date:// 开始日期
                dateType = 1;
                customDatePicker.setTittle("选择开始日期");
                customDatePicker.show(timeNow);
                break;
            case R.id.llSearch_end_date:// 结束日期
                dateType = 2;
                customDatePicker.setTittle("选择结束日期");
                customDatePicker.show(timeNow);
                break;
            case R.id.tvSearch_submit:// 提交
                // If only one date is set, a toast asks for the other one. If neither is set, the
                // list reloads unfiltered, and if both are set the pair is checked first.
                if (date1.equals("") && !date2.equals("")) {
                    ToastUtils.showAnimToast("请选择开始日期");
                } else if (!date1.equals("") && date2.equals("")) {
                    ToastUtils.showAnimToast("请选择结束日期");
                } else if (date1.equals("") && date2.equals("")) {
                    onLoadDataRefresh();
                } else {
                    checkRequestData();
                }
                break;
        }
    }

    private void checkRequestData() {
        // Only a comparison result of 2 or more lets the reload go ahead; lower results show a
        // toast asking for sensible dates.
        int size = TimeUtils.getTimeCompareSize(sdf, date1, date2);
        if (size < 2) {
            ToastUtils.showAnimToast("请选择合理的查询日期");
        } else {
            onLoadDataRefresh();
        }
    }

    private void initDatePicker() {
        // Same pattern as the picker's bounds, so timeNow and the picked strings can be compared
        // in checkRequestData.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        timeNow = sdf.format(new Date());
        customDatePicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (dateType == 1) {
                    date1 = time;
                    // Only the part before the space is shown, so "yyyy-MM-dd HH:mm" displays as
                    // "yyyy-MM-dd". These text views are what the request sends, while date1 keeps
                    // the full string.
                    tvSearch_start_date.setText(time.split(" ")[0]);
                } else {
                    date2 = time;
                    tvSearch_end_date.setText(time.split(" ")[0]);
                }
            }
        }, "2018-01-01 12:00", timeNow);

        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(true);
        customDatePicker.setTittle("选择查询日期");
    }

    public void initMyReportRecycleView() {

        commonAdapter = new CommonAdapter<MyRiskListModel.DataBean>(mContext, R.layout.item_my_risk, listRisk) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Reads from listRisk by adapter position, so the list and the adapter count must
                // stay in step.
                MyRiskListModel.DataBean itemBean = listRisk.get(position);

                holder.setTitleText(R.id.tvMyRisk_title, itemBean.getMainTitle());
                holder.setTitleText(R.id.tvMyRisk_time, itemBean.getF_CreateDate());
                holder.setTitleText(R.id.tvMyRisk_content, itemBean.getCheckItems());

            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                MyRiskListModel.DataBean itemBean = listRisk.get(position);

                Intent intent = new Intent(mContext, MyRiskDetailActivity.class);
                // The key must match the extra that MyRiskDetailActivity reads in initView.
                intent.putExtra("RiskId", itemBean.getID());
                startActivity(intent);

            }
        });

        RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext);
        recycler_View.setAdapter(commonAdapter);
        recycler_View.setLayoutManager(manager);
    }

    // ---------------------------------------------------------------- 网 络 请 求
    // -------------------------------------------------------------------//

    public void requestMyRiskListUrl() {

        // Unset dates are sent as empty strings taken from the text views. The page index is
        // whatever pageNum holds when the request is built, which is 1 after onLoadDataRefresh.
        Map<String, String> params = new HashMap<String, String>();
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("dateStart", tvSearch_start_date.getText().toString());
        params.put("dateEnd", tvSearch_end_date.getText().toString());
        params.put("PageIndex", "" + pageNum);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        // Request code 1036 links this call to the branches in doInBackground and onSuccess.
        request(1036, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

        if (requestCode == 1036) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getMyRiskListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {

        if (requestCode == 1036) {
            getRiskListToData(obj.toString());
        }
    }

    /**
     * Any failure, whatever its request code, shows the same network error toast.
     */
    @Override
    public void onFailure(int requestCode, int state, Object error) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getRiskListToData(String dataJson) {
        // A refresh clears the old rows and updates the empty view before parsing, so a failed
        // first page leaves the empty state showing.
        if (pageNum == 1) {
            listRisk.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(dataJson)) {
                MyRiskListModel myBean = JsonMananger.jsonToBean(dataJson, MyRiskListModel.class);
                if (myBean != null && myBean.getStatus() == 1) {
                    List<MyRiskListModel.DataBean> dataList = myBean.getData();

                    // An empty page marks the list as having no more data, and a non-empty page
                    // allows loading more again.
                    if (dataList.size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    // Rows are appended, so later pages extend the list rather than replace it.
                    for (MyRiskListModel.DataBean dataBean : dataList) {
                        listRisk.add(dataBean);
                    }
                    updateListViews();

                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException ex) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Does nothing while isLoadingData() reports a load in progress, so repeated submit taps send
     * only one request.
     */
    public void onLoadDataRefresh() {

        if (!isLoadingData()) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }

    /**
     * Every load goes through requestMyRiskListUrl, which picks up the current pageNum and date
     * text.
     */
    @Override
    public void onLoadData() {
        requestMyRiskListUrl();
    }

    /**
     * An empty list shows llEmpty_bg and hides the recycler as INVISIBLE, which keeps its space in
     * the layout.
     */
    private void updateListViews() {
        if (listRisk.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_View.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_View.setVisibility(View.INVISIBLE);
        }
        commonAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any started activity that returns RESULT_OK triggers a reload from page 1.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }

}
