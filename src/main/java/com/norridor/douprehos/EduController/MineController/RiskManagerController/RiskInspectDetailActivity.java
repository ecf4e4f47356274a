/*
 * Shows the detail of one risk inspection record, picked by the RiskId extra of the starting
 * intent. initView reads that id, wires the click handlers and sends one request under code 1068.
 * That code links requestRiskDetailUrl, doInBackground and onSuccess, and onSuccess passes the
 * reply text to getRiskDetailToData. That method parses the reply, fills the views, shows or hides
 * the optional rows and closes the loading dialog. The parsed record and two full image URLs stay
 * in fields, so later clicks can open an image in a dialog or open the task list for the same
 * risk.
 */
package com.norridor.douprehos.EduController.MineController.RiskManagerController;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduController.MainController.EduApplication;
import com.norridor.douprehos.EduController.MineController.Model.RiskInspectDetailModel;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.CommonUtil.CommonUtils;
import com.norridor.douprehos.EduUtils.PhotoUtils;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations bind the layout and inject every view field below. Those fields are ready
 * only after injection, which must happen before initView uses them.
 */
@ContentView(R.layout.activity_risk_inspect_detail)
public class RiskInspectDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llInspectR_main)
    private LinearLayout llInspectR_main;
    @ViewInject(R.id.tvInspectR_title)
    private TextView tvInspectR_title;
    @ViewInject(R.id.tvInspectR_time)
    private TextView tvInspectR_time;
    @ViewInject(R.id.tvInspectR_check)
    private TextView tvInspectR_check;
    @ViewInject(R.id.tvInspectR_lever)
    private TextView tvInspectR_lever;
    @ViewInject(R.id.tvInspectR_type)
    private TextView tvInspectR_type;
    @ViewInject(R.id.tvInspectR_state)
    private TextView tvInspectR_state;
    @ViewInject(R.id.tvInspectR_school)
    private TextView tvInspectR_school;
    @ViewInject(R.id.tvInspectR_initiator)
    private TextView tvInspectR_initiator;
    @ViewInject(R.id.tvInspectR_area)
    private TextView tvInspectR_area;
    @ViewInject(R.id.llInspectR_point)
    private LinearLayout llInspectR_point;
    @ViewInject(R.id.tvInspectR_point)
    private TextView tvInspectR_point;
    @ViewInject(R.id.tvInspectR_check_type)
    private TextView tvInspectR_check_type;
    @ViewInject(R.id.tvInspectR_date_start)
    private TextView tvInspectR_date_start;
    @ViewInject(R.id.tvInspectR_date_end)
    private TextView tvInspectR_date_end;
    @ViewInject(R.id.llInspectR_weekdays)
    private LinearLayout llInspectR_weekdays;
    @ViewInject(R.id.tvInspectR_weekdays)
    private TextView tvInspectR_weekdays;
    @ViewInject(R.id.llInspectR_time_slot)
    private LinearLayout llInspectR_time_slot;
    @ViewInject(R.id.tvInspectR_time_slot)
    private TextView tvInspectR_time_slot;
    @ViewInject(R.id.llInspectR_handler)
    private LinearLayout llInspectR_handler;
    @ViewInject(R.id.tvInspectR_handler)
    private TextView tvInspectR_handler;
    @ViewInject(R.id.tvInspectR_content)
    private TextView tvInspectR_content;
    @ViewInject(R.id.ivInspectR_image)
    private ImageView ivInspectR_image;
    @ViewInject(R.id.llInspectR_reply)
    private LinearLayout llInspectR_reply;
    @ViewInject(R.id.tvInspectR_reply_time)
    private TextView tvInspectR_reply_time;
    @ViewInject(R.id.tvInspectR_reply_content)
    private TextView tvInspectR_reply_content;
    @ViewInject(R.id.ivInspectR_reply_image)
    private ImageView ivInspectR_reply_image;
    @ViewInject(R.id.tvInspectR_task)
    private TextView tvInspectR_task;

    /**
     * The first record of the last successful reply. It stays null until getRiskDetailToData
     * succeeds, and onClick reads it for the two image clicks.
     */
    private RiskInspectDetailModel.DataBean itemBean;
    /**
     * Starts as "" but is replaced by the intent extra in initView. It is sent as the ID request
     * parameter and passed on to the task list screen.
     */
    private String riskId = "";
    /**
     * Full image URLs built from the server prefix and the relative paths in itemBean. The image
     * dialogs in onClick load these, not the raw paths.
     */
    private String imgPublish = "", imgImprove = "";

    @Override
    public void initView(String title) {
        // The title argument is ignored, and a fixed escaped string is passed to the base class
        // instead.
        super.initView("\u98ce\u9669\u8be6\u60c5");
        // Must be read before requestRiskDetailUrl runs, because that method puts riskId into the
        // request map.
        riskId = getIntent().getStringExtra("RiskId");

        initViewListener();
        requestRiskDetailUrl();
    }

    private void initViewListener() {
        // Only the two images and the task button react to clicks. Every other view is display
        // only.
        ImageView[] viewArray = {ivInspectR_image, ivInspectR_reply_image};
        for (ImageView imgView : viewArray) imgView.setOnClickListener(this);
        tvInspectR_task.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ivInspectR_image:
                // The check uses the raw path from itemBean, not imgPublish. imgPublish always
                // holds at least the server prefix, so it is never empty even when there is no
                // image.
                if (!TextUtils.isEmpty(itemBean.getPublishImg())) {
                    PhotoUtils.showImageSetDialog(mContext, imgPublish, ivInspectR_image);
                }
                break;
            case R.id.ivInspectR_reply_image:
                if (!TextUtils.isEmpty(itemBean.getImproveImg())) {
                    PhotoUtils.showImageSetDialog(mContext, imgImprove, ivInspectR_reply_image);
                }
                break;
            case R.id.tvInspectR_task:
                // TypeIn 1 is passed to the task list together with the same RiskId, and the
                // screen is started for a result under request code 4054.
                intent = new Intent(mContext, RiskTaskListActivity.class);
                intent.putExtra("RiskId", riskId);
                intent.putExtra("TypeIn", 1);
                startActivityForResult(intent, 4054);
                break;
        }
    }

    //--------------------------------- <Risk Detail data> --------------------------------------------------

    public void requestRiskDetailUrl() {
        // The loading dialog shown here is closed on both outcomes: at the end of
        // getRiskDetailToData on success, and in onFailure.
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("ID", riskId);

        // requestMap is replaced on every call. doInBackground later reads this same map, so it
        // must be built before request is called.
        requestMap = new HashMap();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // 1068 must match the codes checked in doInBackground and onSuccess. Otherwise the request
        // is never sent or its reply is ignored.
        request(1068, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Posts the prepared requestMap to the detail URL. Any other request code does nothing
        // here.
        if (requestCode == 1068) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getHeadmasterDetailUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        // Replies for other request codes are dropped. This method does not close the dialog
        // itself, because getRiskDetailToData does that.
        if (requestCode == 1068) {
            getRiskDetailToData(data.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // This runs for any request code and any failure state, and it always shows the network
        // error toast.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getRiskDetailToData(String result) {
        // An empty reply, a status other than 1, or a null parse result each show the
        // request-failed toast. An HttpException instead shows the unusual-request toast, and in
        // all three cases the main layout stays in whatever visibility the layout gave it.
        try {
            if (!TextUtils.isEmpty(result)) {
                RiskInspectDetailModel detailModel = JsonMananger.jsonToBean(result, RiskInspectDetailModel.class);
                if (detailModel != null && detailModel.getStatus() == 1) {
                    llInspectR_main.setVisibility(View.VISIBLE);
                    // Only the first element of the data list is shown.
                    itemBean = detailModel.getData().get(0);
                    tvInspectR_title.setText(itemBean.getMainTitle());
                    tvInspectR_time.setText(itemBean.getF_CreateDate());
                    tvInspectR_check.setText(itemBean.getCharger());
                    tvInspectR_lever.setText(itemBean.getRiskLever());
                    CommonUtils.setLeverTextColors(mContext, tvInspectR_lever, itemBean.getRiskLever());
                    tvInspectR_type.setText(itemBean.getRiskType());
                    tvInspectR_state.setText(itemBean.getStatusStr());
                    tvInspectR_school.setText(itemBean.getF_Department());
                    tvInspectR_initiator.setText(itemBean.getPublisher());
                    tvInspectR_area.setText(itemBean.getRiskArea());
                    // Each optional row, here the sub-area, is hidden when its value is empty.
                    // This keeps blank rows out of the detail view.
                    if (TextUtils.isEmpty(itemBean.getSonArea())) {
                        llInspectR_point.setVisibility(View.GONE);
                    } else {
                        llInspectR_point.setVisibility(View.VISIBLE);
                        tvInspectR_point.setText(itemBean.getSonArea());
                    }
                    tvInspectR_check_type.setText(itemBean.getCheckTypeStr());
                    tvInspectR_date_start.setText(itemBean.getHandleDate1());
                    tvInspectR_date_end.setText(itemBean.getHandleDate2());
                    if (TextUtils.isEmpty(itemBean.getWeekdaysStr())) {
                        llInspectR_weekdays.setVisibility(View.GONE);
                    } else {
                        llInspectR_weekdays.setVisibility(View.VISIBLE);
                        String nameStr = itemBean.getWeekdaysStr();
                        // indexOf > 0 needs a comma after the first character. A string that
                        // starts with a comma goes to the else branch and is shown unchanged.
                        if (nameStr.indexOf(",") > 0) {
                            String[] weekdays = nameStr.split(",");
                            // Lists of up to five days are shown as they are.
                            if (weekdays.length > 5) {
                                // Break the list after the third weekday
                                String weekdaysText = "";
                                for (int k = 0; k < weekdays.length; k++) {
                                    if (k == 2) {
                                        weekdaysText += weekdays[k] + ",\n";
                                    } else {
                                        weekdaysText += weekdays[k] + ",";
                                    }
                                }
                                // Every day gets a trailing comma, and the last one is cut off
                                // here. For example, "Mon,Tue,Wed,Thu,Fri,Sat" first becomes
                                // "Mon,Tue,Wed,\nThu,Fri,Sat," and is shown as
                                // "Mon,Tue,Wed,\nThu,Fri,Sat".
                                tvInspectR_weekdays.setText(weekdaysText.substring(0, weekdaysText.length() - 1));
                            } else {
                                tvInspectR_weekdays.setText(nameStr);
                            }
                        } else {
                            tvInspectR_weekdays.setText(nameStr);
                        }

                    }
                    if (TextUtils.isEmpty(itemBean.getHandleTimes())) {
                        llInspectR_time_slot.setVisibility(View.GONE);
                    } else {
                        llInspectR_time_slot.setVisibility(View.VISIBLE);
                        String timeSlot = "";
                        // Each comma-separated slot is joined with the test_next_line string
                        // resource, with nothing after the last slot. For example,
                        // "08:00-09:00,14:00-15:00" becomes the first slot, then the resource,
                        // then the second slot.
                        if (itemBean.getHandleTimes().contains(",")) {
                            String[] slots = itemBean.getHandleTimes().split(",");
                            for (int k = 0; k < slots.length; k++) {
                                if (k == (slots.length - 1)) {
                                    timeSlot += slots[k];
                                } else {
                                    timeSlot += slots[k] + getString(R.string.test_next_line);
                                }
                            }
                            tvInspectR_time_slot.setText(timeSlot);
                        } else {
                            tvInspectR_time_slot.setText(itemBean.getHandleTimes());
                        }
                    }
                    if (TextUtils.isEmpty(itemBean.getHandles())) {
                        llInspectR_handler.setVisibility(View.GONE);
                    } else {
                        llInspectR_handler.setVisibility(View.VISIBLE);
                        tvInspectR_handler.setText(itemBean.getHandles());
                    }
                    tvInspectR_content.setText(itemBean.getCheckItems());
                    // The publish image is loaded even when its path is empty, so the URL is then
                    // just the server prefix. The placeholder shows while it loads.
                    imgPublish = EduApplication.APP_SERVER_SUO_URL + itemBean.getPublishImg();
                    Picasso.with(mContext).load(imgPublish).placeholder(R.mipmap.shuangchongmoren).into(ivInspectR_image);
                    // The whole reply block, with completion time, remark and image, depends only
                    // on the improvement image. A reply with a remark but no image stays hidden.
                    if (TextUtils.isEmpty(itemBean.getImproveImg())) {
                        llInspectR_reply.setVisibility(View.GONE);
                    } else {
                        llInspectR_reply.setVisibility(View.VISIBLE);
                        tvInspectR_reply_time.setText(itemBean.getCompleteTime());
                        tvInspectR_reply_content.setText(itemBean.getImproveRemark());
                        imgImprove = EduApplication.APP_SERVER_SUO_URL + itemBean.getImproveImg();
                        Picasso.with(mContext).load(imgImprove).placeholder(R.mipmap.shuangchongmoren).into(ivInspectR_reply_image);
                    }
                    // 是否允许添加任务
                    if (itemBean.getStatus().equals("2") || itemBean.getStatus().equals("3") ||
                            itemBean.getStatus().equals("4") || itemBean.getStatus().equals("6")) {
                        // This is reached only for status strings 2, 3, 4 or 6, and then checkType
                        // "1" alone shows the task button. For any other status the button keeps
                        // its current visibility.
                        if (itemBean.getCheckType().equals("1")) {
                            tvInspectR_task.setVisibility(View.VISIBLE);
                        } else {
                            tvInspectR_task.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
        // This runs after every outcome handled above, so the dialog opened in
        // requestRiskDetailUrl is closed whether the parse succeeded or not.
        dialog.dismiss();
    }

}
