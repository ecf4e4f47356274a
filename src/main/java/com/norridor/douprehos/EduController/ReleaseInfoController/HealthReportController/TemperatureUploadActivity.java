/*
 * Collects today's temperature and whether the user has been elsewhere, then submits them.
 * `onClick` checks that a temperature is entered, that the yes/no choice is made and that the
 * value lies in range. If the user has been elsewhere, a health report screen is opened for a
 * result first, and `onActivityResult` posts only when it returns `RESULT_OK`; otherwise the post
 * goes out at once. The bottom-dialog choice sets `isGoOtherPlace`, which the submit branch reads.
 * The post runs through `request`, `doInBackground` and `onSuccess`, and the screen closes when
 * the server returns status 1.
 */
package com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
 * 体温上报
 */
@ContentView(R.layout.activity_temperature_upload_view)
public class TemperatureUploadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that tells `doInBackground` and `onSuccess` this is the temperature post.
     */
    private final int POST_TEMPERATURE_REPORT = 1007;
    @ViewInject(R.id.current_day_tiwen)
    private EditText current_day_tiwen; //当前一天的体温
    @ViewInject(R.id.is_goto_other_place)
    private TextView is_goto_other_place; //是否去过外地

    @ViewInject(R.id.upload_info)
    private LinearLayout upload_info;

    private BottomDialog bottomDialog;
    private SweetAlertDialog sweetAlertDialog;
    /**
     * Bottom-dialog options; the selection is later matched by its text, not its position.
     */
    private List<String> judgementIsOrNot; //是/否选项

    @Override
    public void initView(String fromToString) {
        super.initView("体温上报");
        initController();
    }

    public void initController() {
        bottomDialog = new BottomDialog(this);
        sweetAlertDialog = new SweetAlertDialog(this);
        // Created here so `postTemperatureReportData` can read the user ID.
        commonPreferences = new CommonPreferences(this);
        judgementIsOrNot = new ArrayList<>();
        judgementIsOrNot.add("否");
        judgementIsOrNot.add("是");

        is_goto_other_place.setOnClickListener(this);
        upload_info.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_info:
                if (TextUtils.isEmpty(current_day_tiwen.getText().toString())) {
                    T.showAnimToast(this, "请上传体温");
                    return;
                }
                // While the label reads exactly this prompt, no choice has been made; picking an
                // option appends a bracketed answer, so the text no longer matches.
                if (is_goto_other_place.getText().toString().equals("是否去过外地")) {
                    T.showAnimToast(this, "是否去过外地?");
                    return;
                }
                // A failed parse leaves 0, which the range check rejects: "." gives 0 and is
                // refused.
                float current_temperature = 0;
                try {
                    current_temperature = Float.valueOf(current_day_tiwen.getText().toString());
                } catch (NumberFormatException e) { //如只填了"."，按体温不正确处理
                }
                // Accepts 35.0 to 42.0 inclusive, so 36.5 passes and 42.1 is refused. The negated
                // form also refuses NaN, since both comparisons are false for it.
                if (!(current_temperature >= 35.0 && current_temperature <= 42.0)) {
                    T.showAnimToast(this, "体温填写不正确");
                    return;
                }

                // The health report screen opens with request code 4031; the temperature is posted
                // only after it returns `RESULT_OK`.
                if (isGoOtherPlace) { //去过外地，先填写健康上报
                    Intent intent = new Intent(this, HealthReportActivity.class);
                    startActivityForResult(intent, 4031);
                } else { //不填健康上报
                    postTemperatureReportData();
                }
                break;
            case R.id.is_goto_other_place:
                bottomDialogIsOrNotChose(is_goto_other_place);
                break;
        }
    }

    /**
     * Starts false, matching "否" until the user picks otherwise.
     */
    private boolean isGoOtherPlace = false;

    public void bottomDialogIsOrNotChose(TextView textView) {
        bottomDialog.showBottomDialogView(judgementIsOrNot, "请选择");
        bottomDialog.setmOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(String string, int position) {
                if (string.equals("是")) {
                    isGoOtherPlace = true;
                } else {
                    isGoOtherPlace = false;
                }
                // Any earlier "(…)" suffix is stripped before the new answer is added: "是否去过外地(否)"
                // becomes "是否去过外地(是)".
                String str = textView.getText().toString();
                if (str.contains("(")) {
                    str = str.substring(0, str.indexOf("("));
                }
                str = str + "(" + string + ")";
                int index = str.indexOf("(");
                SpannableStringBuilder ssb = new SpannableStringBuilder(str);
                // Colours from the opening bracket to the end, so only the bracketed answer shows
                // red.
                ssb.setSpan(new ForegroundColorSpan(Color.RED), index, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(ssb);
            }
        });
    }

    public void postTemperatureReportData() {

        // The progress dialog is dismissed in both `parseSubmitTemperatureJsonDataToModel` and
        // `onFailure`.
        sweetAlertDialog.show();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("F_UserId", commonPreferences.getUserId());
        // Sends the field's raw text, not the parsed float checked in `onClick`.
        maps.put("degree", current_day_tiwen.getText().toString());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(maps));
        request(POST_TEMPERATURE_REPORT, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        super.doInBackground(requestCode, asyncResult);
        if (requestCode == POST_TEMPERATURE_REPORT) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, ConstansUrl.AddTemperatureUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        super.onSuccess(requestCode, object);
        if (requestCode == POST_TEMPERATURE_REPORT) {
            parseSubmitTemperatureJsonDataToModel(object.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object object) {
        sweetAlertDialog.dismiss();
        T.showAnimErrorToast(this, "网络开小差了...");
    }

    public void parseSubmitTemperatureJsonDataToModel(String result) {
        // Dismissed first so the dialog closes on every branch below, including the exception
        // path.
        sweetAlertDialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage msg = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (msg != null) {

                    // Status 1 shows the server message and closes the screen; any other status
                    // shows the server message as an error and keeps the form open.
                    if (msg.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(msg.getMessage());
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(msg.getMessage());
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

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so `RESULT_OK` from any started activity posts the
        // field's current contents.
        if (resultCode == RESULT_OK) {
            postTemperatureReportData();
        }
    }
}
