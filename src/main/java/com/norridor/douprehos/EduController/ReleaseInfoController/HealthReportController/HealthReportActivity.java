/*
 * Lets the user answer ten yes/no health questions and enter a head count, then submits them.
 * Tapping a question opens the shared bottom picker, whose handler rewrites that question's label
 * with the answer in red brackets; the label text is the only place answers are kept. On submit,
 * postHealthReportData reads each answer back out of its label with isOrNotInfo, builds requestMap
 * and starts POST_HEALTH_REPORT. doInBackground posts it, and onSuccess passes the reply to
 * postHealthReportJsonToModel, which closes the activity with RESULT_OK when the status is 1.
 */
package com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.ConstansUrl;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.CommonModel.StatusMessage;
import com.norridor.douprehos.EduUtils.CommonPreferences;
import com.norridor.douprehos.EduUtils.DialogToast.BottomDialog;
import com.norridor.douprehos.EduUtils.DialogToast.SweetAlertDialog;
import com.norridor.douprehos.EduUtils.DialogToast.T;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 健康状况上报
 * <p>
 */

@ContentView(R.layout.activity_health_report)
public class HealthReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Ten yes/no questions. Each is a TextView whose label gets "(否)" or "(是)" added to it by the
     * picker, and that answer is what gets submitted.
     */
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

    /**
     * Choices shown by the picker. The handler uses the chosen text, not its index, so these
     * strings are what gets bracketed into the label and later sent.
     */
    private List<String> judgementIsOrNot;

    @ViewInject(R.id.total_juzhu_number)
    private EditText total_juzhu_number;

    @ViewInject(R.id.submit_health_info)
    private LinearLayout submit_health_info;

    private SweetAlertDialog sweetAlertDialog;
    private BottomDialog bottomDialog;

    /**
     * Request code matched in doInBackground and onSuccess.
     */
    private final int POST_HEALTH_REPORT = 1006;

    @Override
    public void initView(String title) {
        // The title argument is ignored and a fixed title goes to the base class.
        super.initView("健康状况上报");
        initController();
    }

    public void initController(){
        sweetAlertDialog = new SweetAlertDialog(HealthReportActivity.this);
        bottomDialog = new BottomDialog(HealthReportActivity.this);
        // Created here, before any submit can happen, because postHealthReportData reads the user
        // id from it.
        commonPreferences = new CommonPreferences(HealthReportActivity.this);

        judgementIsOrNot = new ArrayList<>();
        judgementIsOrNot.add("否");
        judgementIsOrNot.add("是");

        heath_item_one.setOnClickListener(this);
        heath_item_two.setOnClickListener(this);
        heath_item_three.setOnClickListener(this);
        heath_item_four.setOnClickListener(this);
        heath_item_five.setOnClickListener(this);
        heath_item_six.setOnClickListener(this);
        heath_item_seven.setOnClickListener(this);
        heath_item_eight.setOnClickListener(this);
        heath_item_nigh.setOnClickListener(this);
        heath_item_ten.setOnClickListener(this);

        // The submit row goes through the same onClick switch as the ten questions.
        submit_health_info.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.heath_item_one:
                bottomDialogIsOrNotChose(heath_item_one);
                break;
            case R.id.heath_item_two:
                bottomDialogIsOrNotChose(heath_item_two);
                break;
            case R.id.heath_item_three:
                bottomDialogIsOrNotChose(heath_item_three);
                break;
            case R.id.heath_item_four:
                bottomDialogIsOrNotChose(heath_item_four);
                break;
            case R.id.heath_item_five:
                bottomDialogIsOrNotChose(heath_item_five);
                break;
            case R.id.heath_item_six:
                bottomDialogIsOrNotChose(heath_item_six);
                break;
            case R.id.heath_item_seven:
                bottomDialogIsOrNotChose(heath_item_seven);
                break;
            case R.id.heath_item_eight:
                bottomDialogIsOrNotChose(heath_item_eight);
                break;
            case R.id.heath_item_nign:
                bottomDialogIsOrNotChose(heath_item_nigh);
                break;
            case R.id.heath_item_ten:
                bottomDialogIsOrNotChose(heath_item_ten);
                break;
            case R.id.submit_health_info:
                postHealthReportData();
                break;

        }
    }

    public void bottomDialogIsOrNotChose(TextView choseTextView){
        // All ten questions share one dialog. Each call replaces the listener, which captures the
        // tapped TextView, so the choice always lands on the question opened last.
        bottomDialog.showBottomDialogView(judgementIsOrNot, "请选择");
        bottomDialog.setmOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(String message, int position) {
                String originString = choseTextView.getText().toString();
                // Cuts off any earlier answer so that answering again replaces it instead of
                // stacking: "发热(否)" becomes "发热" and then "发热(是)".
                if (originString.contains("(")) {
                    originString = originString.substring(0, originString.indexOf("("));
                }
                String newItemString = originString + "(" + message + ")";
                // The span runs from the "(" to the end, so only the bracketed answer turns red;
                // for "发热(是)" that is indexes 2 to 5.
                int start = newItemString.indexOf("(");
                SpannableStringBuilder style = new SpannableStringBuilder(newItemString);
                // With SPAN_EXCLUSIVE_INCLUSIVE, text later inserted at the span's end takes the
                // red color too.
                style.setSpan(new ForegroundColorSpan(Color.RED), start, newItemString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                choseTextView.setText(style);
            }
        });
    }

    public void postHealthReportData() {
        // The busy dialog is closed in postHealthReportJsonToModel or in onFailure.
        sweetAlertDialog.show();

        HashMap<String, String> requestDataMap = new HashMap<>();
        requestDataMap.put("F_UserId", commonPreferences.getUserId());
        // Keys pair with the ten labels in layout order, and each value is the bracketed answer
        // read back from its label.
        requestDataMap.put("IsHealth", isOrNotInfo(heath_item_one));
        requestDataMap.put("IsGuanCha", isOrNotInfo(heath_item_two));
        requestDataMap.put("IsQueZhen", isOrNotInfo(heath_item_three));
        requestDataMap.put("IsHaveCase", isOrNotInfo(heath_item_four));
        requestDataMap.put("IsOut", isOrNotInfo(heath_item_five));
        requestDataMap.put("IsTogetherCase", isOrNotInfo(heath_item_six));
        requestDataMap.put("IsFever", isOrNotInfo(heath_item_seven));
        requestDataMap.put("IsTogetherOut", isOrNotInfo(heath_item_eight));
        requestDataMap.put("IsLeave", isOrNotInfo(heath_item_nigh));
        requestDataMap.put("IsGoHuBei", isOrNotInfo(heath_item_ten));
        // The head count is sent as raw text and is empty if the field was left blank.
        requestDataMap.put("TogetherNums", total_juzhu_number.getText().toString());

        // requestMap is the shared field that doInBackground posts, so it is filled before request
        // is called.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(requestDataMap));
        request(POST_HEALTH_REPORT, true);
    }

    /**
     * Returns the text between the first "(" and the last character. For example, "发热(是)" has its
     * "(" at index 2, so start is 3 and end is 4, giving "是". An item not yet answered has no "("
     * and gives "".
     */
    public String isOrNotInfo(TextView textView) {
        String originString = textView.getText().toString();
        int start = originString.indexOf("(") + 1;
        if (start == 0) {
            return "";
        }
        int end = originString.length() - 1;
        return originString.substring(start, end);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        super.doInBackground(requestCode, result);
        if (requestCode == POST_HEALTH_REPORT) {
            action.requestTunaiCardPostHttpData(result, requestMap, ConstansUrl.AddHealthUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        if (requestCode == POST_HEALTH_REPORT) {
            postHealthReportJsonToModel(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Handles every request code. It closes the busy dialog and shows a network error, and the
        // answers stay in place for another try.
        sweetAlertDialog.dismiss();
        T.showAnimErrorToast(HealthReportActivity.this, "网络开小差了...");
    }

    public void postHealthReportJsonToModel(String result) {
        // Dismissed first so every branch below, including the catch, leaves no busy dialog open.
        sweetAlertDialog.dismiss();
        try {
            // An empty reply and a null parse result both show the generic request-failed toast.
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    // Status 1 means the report was saved, and RESULT_OK tells the caller before
                    // the activity closes. Any other status shows the server's message and keeps
                    // the form open.
                    if (statusMessage.getStatus() == 1) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        //状态不为1,表示请求失败;
                        T.showAnimToast(HealthReportActivity.this, statusMessage.getMessage());
                    }
                } else {
                    //服务器异常
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                //服务器异常
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            //异常错误,服务器返回格式不对
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

}
