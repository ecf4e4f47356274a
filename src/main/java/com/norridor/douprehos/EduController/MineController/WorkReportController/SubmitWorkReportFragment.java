/*
 * Lets the user pick a report category and submit the typed report text. Tapping the category
 * label opens a bottom picker that sets workCategory. Tapping submit checks that the text is
 * non-empty, then postWorkReportData sends the user id, text and category under request code 1010,
 * which doInBackground posts to the add-report URL. onSuccess passes the reply to the parser,
 * which closes the progress dialog and clears the text on status 1; onFailure only closes the
 * dialog and reports the error.
 */
package com.norridor.douprehos.EduController.MineController.WorkReportController;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.ConstansUrl;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseFragment;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.CommonModel.StatusMessage;
import com.norridor.douprehos.EduUtils.DialogToast.BottomDialog;
import com.norridor.douprehos.EduUtils.DialogToast.SweetAlertDialog;
import com.norridor.douprehos.EduUtils.DialogToast.T;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SubmitWorkReportFragment extends BaseFragment implements View.OnClickListener {

    private final int POST_WORK_REPORT = 1010;

    @ViewInject(R.id.submit_work_report)
    private LinearLayout submit_work_report;
    @ViewInject(R.id.work_report_detail)
    private EditText work_report_detail;
    @ViewInject(R.id.work_report_category)
    private TextView work_report_category;

    /**
     * Category code sent as ReportType, starting at "1", the first picker label. Changing it sends
     * nothing until the next submit.
     */
    private String workCategory = "1";
    private SweetAlertDialog sweetAlertDialog;
    private BottomDialog bottomDialog;
    private List<String> workCategorys;

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_submit_work_report_view;
    }

    @Override
    public void initView(View mainView) {

        // The picker labels. choseWorkCategory compares their text to pick codes 1, 2 and 3, so
        // renaming one here needs the same change there.
        workCategorys = new ArrayList<>();
        workCategorys.add("日汇报");
        workCategorys.add("周汇报");
        workCategorys.add("月汇报");

        sweetAlertDialog = new SweetAlertDialog(getActivity());
        bottomDialog = new BottomDialog(getActivity());

        work_report_category.setOnClickListener(this);
        submit_work_report.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.work_report_category:
                choseWorkCategory();
                break;

            case R.id.submit_work_report:
                String reportStr = work_report_detail.getText().toString();
                // TextUtils.isEmpty is true only for null or zero length, so text made only of
                // spaces passes and is sent.
                if (TextUtils.isEmpty(reportStr)) {
                    T.showAnimToast(getActivity(), "请填写汇报内容");
                } else {
                    postWorkReportData();
                }

                break;
        }

    }

    /**
     * 选择日汇报、周汇报、月汇报
     */
    public void choseWorkCategory() {
        bottomDialog.showBottomDialogView(workCategorys, "请选择");
        // Choosing the third label, for example, shows it on the category view and sets
        // workCategory to "3". A label that matches none of the three leaves the code unchanged.
        bottomDialog.setmOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(String content, int position) {
                work_report_category.setText(content);
                if (content.equals("日汇报")) {
                    workCategory = "1";
                } else if (content.equals("周汇报")) {
                    workCategory = "2";
                } else if (content.equals("月汇报")) {
                    workCategory = "3";
                }
            }
        });
    }

    /***
     * 提交汇报
     */
    public void postWorkReportData() {

        sweetAlertDialog.show();

        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("F_UserId", commonPreferences.getUserId());
        // The text is read again at send time rather than passed from onClick, so it is whatever
        // the field holds now.
        argsMap.put("Remark", work_report_detail.getText().toString());
        argsMap.put("ReportType", workCategory);

        // requestMap is the shared field that doInBackground reads, so it must be set before
        // request starts. The args go as one JSON string under data.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(argsMap));
        request(POST_WORK_REPORT, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult async) throws HttpException {
        super.doInBackground(requestCode, async);

        switch (requestCode) {
            case POST_WORK_REPORT:
                action.requestTunaiCardPostHttpData(async, requestMap, ConstansUrl.AddReportUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case POST_WORK_REPORT:
                parseWorkCategoryJsonDataToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        sweetAlertDialog.dismiss();
        T.showAnimErrorToast(getActivity(), "网络开小差了...");
    }

    /***
     * 提交汇报结果解析
     */
    public void parseWorkCategoryJsonDataToModel(String dataString) {
        try {

            // Dismissed before parsing, so the dialog closes even when jsonToBean throws.
            sweetAlertDialog.dismiss();

            StatusMessage statusMessage = JsonMananger.jsonToBean(dataString, StatusMessage.class);
            int status = statusMessage.getStatus();

            // Only status 1 clears the field, so a rejected report keeps its text for another try.
            // In both branches the server's message is shown.
            if (status == 1) {
                work_report_detail.setText("");
                T.showAnimSuccessToast(getActivity(), statusMessage.getMessage());
            } else {
                T.showAnimToast(getActivity(), statusMessage.getMessage());
            }

        } catch (HttpException e) {
            T.showAnimErrorToast(getActivity(), getResources().getString(R.string.toast_request_unusual));
        }
    }

}
