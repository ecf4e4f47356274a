/*
 * Shows a paged, pull-to-refresh list of notices that can be narrowed by a start and end date. The
 * intent's TypeFrom value decides which of three server endpoints feeds the list: 0 queries by the
 * user's school department id, 3 by the user id for the user's own notices, and any other value by
 * the user id for notices from above. onLoadDataRefresh resets to page one and onLoadData picks
 * the matching request builder, which fills requestMap. doInBackground maps each request code to
 * its URL, and onSuccess hands every reply to one parser that fills the shared listNotice the
 * adapter renders. Tapping a row opens NoticeDetailActivity with that notice.
 */
package com.norridor.douprehos.EduController.HomePageControler.NoticeController;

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
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.ConstansUrl;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseListRefreshActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.HomePageModel.SuperNoticeModel;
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

@ContentView(R.layout.activity_notice_list)
public class NoticeListActivity extends BaseListRefreshActivity implements View.OnClickListener {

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
     * 1 sends the next picker result to the start date and any other value sends it to the end
     * date; onClick sets this just before opening the picker.
     */
    private int dateType = 1;
    /**
     * Formatted with sdf when initDatePicker runs; it is both the picker's upper bound and the
     * value the picker opens at.
     */
    private String timeNow = "";
    /**
     * date1 and date2 hold the full picked "yyyy-MM-dd HH:mm" strings, and empty means not chosen;
     * they drive validation only, while requests send the date-only text of the two views.
     */
    private String date1 = "";
    private String date2 = "";
    private SimpleDateFormat sdf;
    private CustomDatePicker customDatePicker;

    private CommonAdapter commonAdapter;

    private List<SuperNoticeModel.DataBean> listNotice = new ArrayList<>();

    /**
     * These codes tell the three endpoints apart in doInBackground and onSuccess.
     */
    private final int REQUEST_NOTICE_MINE = 1021;
    private final int REQUEST_NOTICE_HIGHT = 1022;
    private final int REQUEST_NOTICE_SCHOOL = 1023;
    // 0: school notices, 3: notices I published, otherwise: notices from superiors
    private int typeFrom = 0;
    @Override
    public void initView(String title) {
        super.initView("通知管理");
        tvEmpty_bg.setText("暂无通知内容");

        // 0 is the default when the extra is missing, so the school-wide list is shown.
        typeFrom = getIntent().getIntExtra("TypeFrom",0);
        if (typeFrom == 0) {
            tvTopB_center.setText("通知管理");
        }else if (typeFrom == 3){
            tvTopB_center.setText("我发布的通知");
        }else {
            tvTopB_center.setText("上级通知");
        }

        // Order matters: the adapter must exist before a reply reaches updateListViews, and
        // initDatePicker needs typeFrom already set, because for type 2 it fills both dates before
        // the first load.
        initNoticeRecycleView();
        initDatePicker();
        initViewListener();
        // The first load has no date filter, except for type 2, which sends today's date as both
        // start and end.
        onLoadDataRefresh();
    }

    private void initViewListener() {
        View[] views = {llSearch_start_date, llSearch_end_date, tvSearch_submit};
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llSearch_start_date:
                dateType = 1;
                customDatePicker.setTittle("选择开始日期");
                // The picker always opens at the current time, not at the previously picked date.
                customDatePicker.show(timeNow);
                break;

            case R.id.llSearch_end_date:
                dateType = 2;
                customDatePicker.setTittle("选择结束日期");
                customDatePicker.show(timeNow);
                break;

            case R.id.tvSearch_submit:

                // A single chosen date only shows a toast asking for the other one. When neither
                // date is chosen, the list reloads unfiltered. When both are chosen, they must
                // pass checkRequestData first. Type 2 always goes through the range check.
                if (date1.equals("") && !date2.equals("")) {
                    ToastUtils.showAnimToast("请选择开始日期");
                } else if (!date1.equals("") && date2.equals("")) {
                    ToastUtils.showAnimToast("请选择结束日期");
                } else {

                    if (typeFrom != 2){
                        if (date1.equals("") && date2.equals("")){
                            onLoadDataRefresh();
                        }else {
                            checkRequestData();
                        }
                    }else {
                        checkRequestData();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void checkRequestData() {
        // Any result below 2 from TimeUtils.getTimeCompareSize blocks the request with a toast;
        // only 2 or above reloads from page one.
        if (TimeUtils.getTimeCompareSize(sdf, date1, date2) < 2) {
            ToastUtils.showAnimToast("请选择合理的查询日期");
        } else {
            onLoadDataRefresh();
        }
    }

    private void initDatePicker() {
        // timeNow is computed once, so the picker's latest selectable time stays at the moment
        // this screen opened.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        timeNow = sdf.format(new Date());
        // The picked value has the form "yyyy-MM-dd HH:mm". It is stored whole, and its part
        // before the space, "yyyy-MM-dd", is shown in the view.
        customDatePicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (dateType == 1) {
                    date1 = time;
                    tvSearch_start_date.setText(time.split(" ")[0]);
                } else {
                    date2 = time;
                    tvSearch_end_date.setText(time.split(" ")[0]);
                }
            }
        }, "2020-01-01 12:00", timeNow);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(true);

        // Type 2 starts with both dates set to today, so the submit checks see two chosen dates
        // from the start.
        if (typeFrom == 2){
            date1 = date2 = timeNow;
            tvSearch_start_date.setText(timeNow.split(" ")[0]);
            tvSearch_end_date.setText(timeNow.split(" ")[0]);
        }
    }

    public void initNoticeRecycleView() {

        commonAdapter = new CommonAdapter<SuperNoticeModel.DataBean>(mContext,
                R.layout.item_notice_list, listNotice) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // convert reads from listNotice directly; it is the same list object the adapter
                // was built with, so clearing or appending to it followed by notifyDataSetChanged
                // is what updates the rows.
                SuperNoticeModel.DataBean dataBean = listNotice.get(position);

                holder.setTitleText(R.id.notice_public_people,"发布人:"+dataBean.getPublisher());
                holder.setTitleText(R.id.notice_public_time,dataBean.getF_CreateDate());
                holder.setTitleText(R.id.notice_public_content,dataBean.getRemark());
                holder.setTitleText(R.id.notice_public_title,dataBean.getMainTitle());
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {

                // The whole clicked item is passed as a serializable extra under the key
                // NoticeDetailActivity reads back.
                SuperNoticeModel.DataBean dataBean = listNotice.get(position);
                Intent intent = new Intent(mContext, NoticeDetailActivity.class);
                intent.putExtra("NOTICEDETAIL",dataBean);
                startActivity(intent);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recycler_View.setAdapter(commonAdapter);
        recycler_View.setLayoutManager(manager);
    }

    public void requestMineIssueNoticeData() {

        // The dates come from the text views, so only the date part is sent, and an empty string
        // is sent when none was picked. PageIndex is pageNum as text. requestMap is replaced on
        // each call, so doInBackground posts only these parameters.
        Map<String, String> maps = new HashMap<>();
        maps.put("F_UserId", commonPreferences.getUserId());
        maps.put("dateStart", tvSearch_start_date.getText().toString());
        maps.put("dateEnd", tvSearch_end_date.getText().toString());
        maps.put("PageIndex", ""+pageNum);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(maps));
        request(REQUEST_NOTICE_MINE,true);
    }

    public void requestHighterNoticeData() {

        // This builds the same parameters as requestMineIssueNoticeData and differs only in the
        // request code.
        Map<String, String> maps = new HashMap<>();
        maps.put("F_UserId", commonPreferences.getUserId());
        maps.put("dateStart", tvSearch_start_date.getText().toString());
        maps.put("dateEnd", tvSearch_end_date.getText().toString());
        maps.put("PageIndex", ""+pageNum);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(maps));
        request(REQUEST_NOTICE_HIGHT,true);
    }


    public void requestSchoolIssueNoticeData() {

        Map<String, String> maps = new HashMap<>();
        // The school-wide query is keyed by department id rather than user id.
        maps.put("F_DepartmentId", commonPreferences.getUserSchoolId());
        maps.put("dateStart", tvSearch_start_date.getText().toString());
        maps.put("dateEnd", tvSearch_end_date.getText().toString());
        maps.put("PageIndex", ""+pageNum);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(maps));
        request(REQUEST_NOTICE_SCHOOL,true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // The base class runs first, then the posted requestMap goes to the URL tied to the code;
        // any other code posts nothing.
        super.doInBackground(requestCode,result);
        switch (requestCode) {

            case REQUEST_NOTICE_MINE:
                action.requestTunaiCardPostHttpData(result, requestMap, ConstansUrl.GetMyNoticeUrl);
                break;

            case REQUEST_NOTICE_HIGHT:
                action.requestTunaiCardPostHttpData(result, requestMap, ConstansUrl.GetHigherNoticeUrl);
                break;

            case REQUEST_NOTICE_SCHOOL:
                action.requestTunaiCardPostHttpData(result, requestMap, ConstansUrl.GetAllNoticeUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // All three endpoints reply in the SuperNoticeModel shape, so a single parser serves every
        // code.
        super.onSuccess(requestCode, result);
        switch (requestCode) {

            case REQUEST_NOTICE_MINE:
                parseMineIssueNoticeDataToModel(result.toString());
                break;

            case REQUEST_NOTICE_HIGHT:
                parseMineIssueNoticeDataToModel(result.toString());
                break;

            case REQUEST_NOTICE_SCHOOL:
                parseMineIssueNoticeDataToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // On failure a generic toast is shown for any request code, and listNotice is left as it
        // was.
        com.norridor.douprehos.EduUtils.DialogToast.T.showAnimErrorToast(NoticeListActivity.this ,
                "网络开小差了...");
    }

    public void parseMineIssueNoticeDataToModel(String response) {

        // Page one clears the list before parsing, so a refresh replaces the old rows, while later
        // pages append. The clear and redraw also happen when the reply turns out unusable,
        // leaving the empty view showing.
        if (pageNum == 1) {
            listNotice.clear();
            updateListViews();
        }

        // This runs before parsing, whether or not the reply can be used.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(response)) {
                SuperNoticeModel model = JsonMananger.jsonToBean(response, SuperNoticeModel.class);
                // Only status 1 counts as success; a null model or any other status shows the
                // failure toast.
                if (model != null && model.getStatus() == 1) {

                    // Paging ends only on an empty page. For example, if page 3 returns zero
                    // items, no-more-data is set; any page with items turns load-more back on.
                    if (model.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    for (SuperNoticeModel.DataBean dataBean : model.getData()) {
                        listNotice.add(dataBean);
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

    public void onLoadDataRefresh() {
        // While a load is in progress this does nothing, so a repeated tap or refresh never starts
        // a second page-one request on top of the first.
        if (!isLoadingData()) {
            dialog.show();
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {

        if (typeFrom == 0){
            requestSchoolIssueNoticeData();
        }else if (typeFrom == 3){
            requestMineIssueNoticeData();
        }else {
            requestHighterNoticeData();
        }
    }

    private void updateListViews() {
        // The recycler becomes INVISIBLE rather than GONE, so it keeps its layout space while the
        // empty view shows.
        if (listNotice.size() > 0) {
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

        // Any RESULT_OK, whatever the request code, reloads the list from page one.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
