/*
 * Shows one health report read-only by filling the question labels with stored answers.
 * initController picks the source: with a "HEALTHID" extra it fetches that report by ID, and
 * otherwise the signed-in user's own report. Each source has its own request code, and
 * doInBackground uses the code to choose the URL. Both replies go through the same parser, which
 * takes the first entry when the status is 1 and closes the screen otherwise.
 * initHealthReportDetail then appends each answer to its label in red and locks the head-count
 * field.
 */
package com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.ConstansUrl;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.ReleaseInfoModel.SchoolHealthDetailModel;
import com.norridor.douprehos.EduUtils.CommonPreferences;
import com.norridor.douprehos.EduUtils.DialogToast.SweetAlertDialog;
import com.norridor.douprehos.EduUtils.DialogToast.T;
import com.norridor.douprehos.R;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 健康状况上报查看
 * <p>
 */

@ContentView(R.layout.activity_health_report_detail)
public class HealthReportDetailActivity extends BaseActivity {

    @ViewInject(R.id.heath_item_one)
    private TextView heath_item_one;
    @ViewInject(R.id.heath_item_two)
    private TextView heath_item_two;
    @ViewInject(R.id.heath_item_three)
    private TextView heath_item_three;
    @ViewInject(R.id.heath_item_four)
    private TextView heath_item_four;
    @ViewInject(R.id.heath_item_five)
    private TextView heath_item_five;
    @ViewInject(R.id.heath_item_six)
    private TextView heath_item_six;
    @ViewInject(R.id.heath_item_seven)
    private TextView heath_item_seven;
    @ViewInject(R.id.heath_item_eight)
    private TextView heath_item_eight;
    @ViewInject(R.id.heath_item_nign)
    private TextView heath_item_nigh;
    @ViewInject(R.id.heath_item_ten)
    private TextView heath_item_ten;
    @ViewInject(R.id.current_temperature)
    private TextView current_temperature;

    @ViewInject(R.id.total_juzhu_number)
    private EditText total_juzhu_number;

    /**
     * Report ID from the launching intent. A null or empty value selects the user's own report
     * instead.
     */
    private String healthId;
    private SweetAlertDialog sweetAlertDialog;
    private SchoolHealthDetailModel.DataBean schoolHealthDetailModel;

    /**
     * One request code per source, so doInBackground can pick the URL while onSuccess handles both
     * replies the same way.
     */
    private final int REQUEST_HEALTH_DEATIL_REPORT = 1009;
    private final int REQUEST_HEALTH_PER_DEATIL_REPORT = 1010;

    @Override
    public void initView(String title) {
        super.initView("健康状况上报详情");
        initController();
    }

    public void initController() {
        healthId = getIntent().getStringExtra("HEALTHID");
        sweetAlertDialog = new SweetAlertDialog(HealthReportDetailActivity.this);
        // Set before the request because requestPersonHealthDetailReportData reads the user id
        // from it.
        commonPreferences = new CommonPreferences(HealthReportDetailActivity.this);

        if (TextUtils.isEmpty(healthId)){
            requestPersonHealthDetailReportData();
        }else {
            requestHealthDetailReportData();
        }
    }

    public void requestHealthDetailReportData() {
        sweetAlertDialog.show();

        HashMap<String, String> requestDataMap = new HashMap<>();
        requestDataMap.put("ID", healthId);

        // requestMap is the shared field that doInBackground posts, so it must be filled before
        // request is called.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestDataMap));
        request(REQUEST_HEALTH_DEATIL_REPORT, true);
    }

    public void requestPersonHealthDetailReportData() {
        sweetAlertDialog.show();

        HashMap<String, String> requestDataMap = new HashMap<>();
        requestDataMap.put("F_UserId", commonPreferences.getUserId());

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestDataMap));
        request(REQUEST_HEALTH_PER_DEATIL_REPORT, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        super.doInBackground(requestCode, result);
        if (requestCode == REQUEST_HEALTH_DEATIL_REPORT) {
            action.requestTunaiCardPostHttpData(result, requestMap, ConstansUrl.GetOneHealthUrl);
        } else if (requestCode == REQUEST_HEALTH_PER_DEATIL_REPORT) {
            action.requestTunaiCardPostHttpData(result, requestMap, ConstansUrl.GetMyHealthUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        if (requestCode == REQUEST_HEALTH_DEATIL_REPORT) {
            requestHealthReportDetailJsonToModel(result.toString());
        }else if (requestCode == REQUEST_HEALTH_PER_DEATIL_REPORT){
            requestHealthReportDetailJsonToModel(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Closes the busy dialog and shows a network error for either request. Unlike a bad reply,
        // this leaves the screen open with the bare labels.
        sweetAlertDialog.dismiss();
        T.showAnimErrorToast(HealthReportDetailActivity.this, "网络开小差了...");
    }

    public void requestHealthReportDetailJsonToModel(String result) {
        try {
            sweetAlertDialog.dismiss();

            SchoolHealthDetailModel healthDetailModel = JsonMananger.jsonToBean(result, SchoolHealthDetailModel.class);
            // Only the first entry is shown, even if more come back. A status other than 1 or an
            // empty list shows the server message and closes the screen.
            if (healthDetailModel.getStatus() == 1 && healthDetailModel.getData().size() > 0) {
                schoolHealthDetailModel = healthDetailModel.getData().get(0);
                initHealthReportDetail(schoolHealthDetailModel);
            } else {
                T.showAnimToast(HealthReportDetailActivity.this, healthDetailModel.getMessage());
                finish();
            }

        } catch (HttpException e) {
            // A reply that cannot be parsed also closes the screen after its toast.
            T.showAnimErrorToast(HealthReportDetailActivity.this, getResources().getString(R.string.toast_request_unusual));
            finish();
        }
    }

    public void initHealthReportDetail(SchoolHealthDetailModel.DataBean schoolHealthDetailModel) {

        // Locks the head-count field first, since this screen only displays it.
        setControllerEnable();

        healthReportItemInfo(heath_item_one, schoolHealthDetailModel.getIsHealth());
        healthReportItemInfo(heath_item_two, schoolHealthDetailModel.getIsGuanCha());
        healthReportItemInfo(heath_item_three, schoolHealthDetailModel.getIsQueZhen());
        healthReportItemInfo(heath_item_four, schoolHealthDetailModel.getIsHaveCase());
        healthReportItemInfo(heath_item_five, schoolHealthDetailModel.getIsOut());
        healthReportItemInfo(heath_item_six, schoolHealthDetailModel.getIsTogetherCase());
        healthReportItemInfo(heath_item_seven, schoolHealthDetailModel.getIsFever());
        healthReportItemInfo(heath_item_eight, schoolHealthDetailModel.getIsTogetherOut());
        healthReportItemInfo(heath_item_nigh, schoolHealthDetailModel.getIsLeave());
        healthReportItemInfo(heath_item_ten, schoolHealthDetailModel.getIsGoHuBei());

        // The temperature uses the same red bracketed format as the yes/no answers.
        healthReportItemInfo(current_temperature, schoolHealthDetailModel.getDegree());

        // The count is put into the field that was just disabled, so it can be read but not
        // edited.
        total_juzhu_number.setText(schoolHealthDetailModel.getTogetherNums());

    }

    /**
     * Appends the value to whatever the label shows now, so label "A" with value "是" becomes
     * "A(是)". An empty value is replaced by the placeholder text first.
     */
    public void healthReportItemInfo(TextView textView, String isOrNot) {

        if (TextUtils.isEmpty(isOrNot)) {
            isOrNot = "暂无信息";
        }

        String newItemString = textView.getText().toString() + "(" + isOrNot + ")";
        // The first "(" sits right after the label text, so the red span covers "(value)"; for
        // "A(是)" that is indexes 1 to 4.
        int start = newItemString.indexOf("(");
        SpannableStringBuilder style = new SpannableStringBuilder(newItemString);
        style.setSpan(new ForegroundColorSpan(Color.RED), start, newItemString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(style);
    }

    public void setControllerEnable() {

        total_juzhu_number.setEnabled(false);

    }
}
