/*
 * Shows one morning/noon inspection record with every count field read-only. The intent's
 * "morAfter" extra picks the request. "3" fetches the current record for the stored user id. Any
 * other value fetches one record by the grade, class and creation date taken from the intent. Each
 * request fills requestMap, shows the progress dialog and calls request with its code.
 * doInBackground and onSuccess switch on that code, and both codes lead to the same parser. The
 * parser fills the fields from the first data entry, or shows the server message and closes the
 * screen.
 */
package com.norridor.douprehos.EduController.HomePageControler.MnInspectionStatusController;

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
import com.norridor.douprehos.EduModel.HomePageModel.MnInspectionDetailModel;
import com.norridor.douprehos.EduUtils.CommonPreferences;
import com.norridor.douprehos.EduUtils.DialogToast.SweetAlertDialog;
import com.norridor.douprehos.EduUtils.DialogToast.T;
import com.norridor.douprehos.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mn_inspection_report)
public class MnInspectionReportDetailActivity extends BaseActivity {

    /**
     * The request codes tell the two calls apart in doInBackground and onSuccess.
     */
    private final int REQUEST_MN_REPORT_DETAIL = 1005;
    private final int REQUEST_NOW_REPORT_DETAIL = 1006;

    @ViewInject(R.id.chose_mn_grade) private TextView chose_mn_grade;
    @ViewInject(R.id.chose_mn_class) private TextView chose_mn_class;
    @ViewInject(R.id.edit_class_total_stu) private EditText edit_class_total_stu;
    @ViewInject(R.id.edit_class_true_total_stu) private EditText edit_class_true_total_stu;
    @ViewInject(R.id.edit_class_leave_stu) private EditText edit_class_leave_stu;
    @ViewInject(R.id.edit_class_sick_stu) private EditText edit_class_sick_stu;
    @ViewInject(R.id.submit_mn_info) private LinearLayout submit_mn_info;

    private SweetAlertDialog sweetAlertDialog;

    private String mnGradeId, mnClassId;
    private String fCreateDate;
    private String morAfter;

    @Override
    public void initView(String activityTitle) {
        // The title is fixed, and the activityTitle argument is ignored.
        super.initView("晨午检详情");

        sweetAlertDialog = new SweetAlertDialog(this);

        // Supplies the user id for the current-record request.
        commonPreferences = new CommonPreferences(this);

        initViewController();
    }

    public void initViewController() {
        // The screen only displays a record, so the submit control is hidden but still takes its
        // space.
        submit_mn_info.setVisibility(View.INVISIBLE);
        morAfter = getIntent().getStringExtra("morAfter");
        // The intent must carry morAfter: a missing extra gives null, and equals then throws.
        if(morAfter.equals("3")) {
            this.requestGetCurrentMorNoonData();
        } else {
            mnGradeId = getIntent().getStringExtra("mnGradeId");
            mnClassId = getIntent().getStringExtra("mnClassId");
            fCreateDate = getIntent().getStringExtra("fCreateDate");
            // The grade, class and date extras are read only on this branch. morAfter is sent
            // along as a parameter as well.
            this.requestMnInspectionReportData();
        }
    }

    public void requestMnInspectionReportData() {
        sweetAlertDialog.show();

        // The four values are wrapped by commonRequestParamsToJson into the single "data"
        // parameter.
        Map<String, String> map = new HashMap<String, String>();
        map.put("GradeID", mnGradeId);
        map.put("ClassID", mnClassId);
        map.put("F_CreateDate", fCreateDate);
        map.put("morAfter", morAfter);
        // requestMap is replaced on each request, so doInBackground posts only this call's
        // parameters.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(REQUEST_MN_REPORT_DETAIL, true);
    }

    public void requestGetCurrentMorNoonData() {
        sweetAlertDialog.show();

        Map<String, String> map = new HashMap<String, String>();
        // The stored user id is the only parameter here.
        map.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        request(REQUEST_NOW_REPORT_DETAIL, true);
    }

    /***********************网络请求************************/
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        super.doInBackground(requestCode, asyncResult);

        // The endpoint is chosen by request code, and an unknown code posts nothing.
        switch (requestCode) {
            case REQUEST_MN_REPORT_DETAIL:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, ConstansUrl.GetOneMorNoonUrl);
                break;
            case REQUEST_NOW_REPORT_DETAIL:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, ConstansUrl.GetCurrentMorNoonUrl);
                break;
        }

    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);

        // Both responses have the MnInspectionDetailModel shape, so they share one parser.
        switch (requestCode) {
            case REQUEST_MN_REPORT_DETAIL:
                this.parseMnInspectionJsonDataToModel(result.toString());
                break;
            case REQUEST_NOW_REPORT_DETAIL:
                this.parseMnInspectionJsonDataToModel(result.toString());
                break;
        }

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure closes the dialog and shows the same toast, whatever the request code.
        sweetAlertDialog.dismissWithAnimation();
        T.showAnimErrorToast(mContext, "网络开小差了...");
    }

    //解析数据成为自定义的model
    public void parseMnInspectionJsonDataToModel(String object) {
        // Dismissed before parsing, so the dialog closes on every parse outcome.
        sweetAlertDialog.dismissWithAnimation();

        try {
            MnInspectionDetailModel contentModel = JsonMananger.jsonToBean(object, MnInspectionDetailModel.class);
            // Success means status 1 and at least one entry, and only the first entry is shown.
            // For example, status 1 with an empty list takes the else branch, which shows the
            // message and closes.
            if (contentModel.getStatus() == 1 && contentModel.getData().size() > 0) {
                List<MnInspectionDetailModel.DataBean> dataList = contentModel.getData();
                MnInspectionDetailModel.DataBean dataBean = dataList.get(0);
                this.initControllerContent(dataBean);
            } else {
                T.showAnimErrorToast(this, contentModel.getMessage());
                // With nothing to display, the screen closes after the toast.
                finish();
            }
        } catch (HttpException e) {
            // Raised when jsonToBean cannot parse the response. A generic error is shown, and the
            // screen closes.
            T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_unusual));
            finish();
        }
    }

    public void initControllerContent(MnInspectionDetailModel.DataBean bean) {
        // The count fields are disabled before they are filled, so the values can be read but not
        // edited.
        this.setControllerEnable();
        chose_mn_grade.setText(bean.getGrade());
        chose_mn_class.setText(bean.getClassStr());
        edit_class_total_stu.setText(bean.getTotalNum());
        edit_class_true_total_stu.setText(bean.getRealNum());
        edit_class_leave_stu.setText(bean.getLeaveNum());
        edit_class_sick_stu.setText(bean.getSickNum());
    }

    public void setControllerEnable() {
        // Only the four count fields are disabled. The grade and class views are plain TextViews
        // and are left alone.
        edit_class_total_stu.setEnabled(false);
        edit_class_true_total_stu.setEnabled(false);
        edit_class_leave_stu.setEnabled(false);
        edit_class_sick_stu.setEnabled(false);
    }


}
