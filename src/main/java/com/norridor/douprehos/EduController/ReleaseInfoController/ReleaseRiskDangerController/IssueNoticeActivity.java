/*
 * Screen for publishing a notice: the user enters a title and content, picks a send scope from a
 * bottom sheet whose options depend on the stored user type, and submits. Submission checks that
 * both fields are filled and a scope is chosen. It then shows a progress dialog, packs the fields
 * into one JSON data parameter and starts an asynchronous request. The background step posts that
 * map to the add-notice URL, and the reply is parsed to decide whether the screen closes. Failures
 * show a network error and keep the form.
 */
package com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController;

import android.text.TextUtils;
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
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations inflate this layout and bind the annotated fields to their views.
 */
@ContentView(R.layout.activity_issue_notice)
public class IssueNoticeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.add_notice_title)
    private EditText add_notice_title;
    @ViewInject(R.id.add_notice_content)
    private EditText add_notice_content;
    @ViewInject(R.id.chose_notice_scope)
    private TextView chose_notice_scope;
    @ViewInject(R.id.submit_notice_info)
    private LinearLayout submit_notice_info;

    private SweetAlertDialog sweetAlertDialog;
    private BottomDialog bottomDialog;
    /**
     * Scope choices for the two groups of user types; their labels are matched again in
     * bottomDialogChoseNoticeScope to derive the scope code.
     */
    private List<String> choseScopeOne, choseScopeTwo;

    private final int POST_NOTICE_INFO = 1020;
    /**
     * Request code that ties postNoticeData to the doInBackground and onSuccess branches below.
     */
    private final int REQUEST_NOTICE_SCOPE = 1021;

    /**
     * Scope code sent to the server: 0 means nothing picked yet and blocks submission; 1, 2 and 3
     * come from the three labels.
     */
    private int choseNoticeScope = 0;

    @Override
    public void initView(String mTitle) {
        // The screen title is fixed here, whatever argument is passed in.
        super.initView("发布通知");

        initViewController();
    }

    public void initViewController() {

        sweetAlertDialog = new SweetAlertDialog(this);
        commonPreferences = new CommonPreferences(this);
        bottomDialog = new BottomDialog(this);

        choseScopeOne = new ArrayList<>();
        choseScopeTwo = new ArrayList<>();
        choseScopeOne.add("所有人");
        choseScopeOne.add("所有主任");
        choseScopeTwo.add("所有下级");

        chose_notice_scope.setOnClickListener(this);
        submit_notice_info.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chose_notice_scope:
                // User type 1 gets the two-item choseScopeOne list, and types 2 and 3 get the
                // single-item choseScopeTwo list; any other value opens no sheet and leaves the
                // scope at 0.
                int userType = Integer.parseInt(commonPreferences.getUserType());
                if (userType == 1) {
                    bottomDialogChoseNoticeScope(choseScopeOne);
                } else if (userType == 2) {
                    bottomDialogChoseNoticeScope(choseScopeTwo);
                } else if (userType == 3) {
                    bottomDialogChoseNoticeScope(choseScopeTwo);
                }
                break;
            case R.id.submit_notice_info:
                // Title and content are checked before the scope, so an empty field reports
                // incomplete information even when no scope is chosen.
                if (TextUtils.isEmpty(add_notice_title.getText().toString())
                        || TextUtils.isEmpty(add_notice_content.getText().toString())) {
                    T.showAnimToast(this, "信息不完整");
                } else if (choseNoticeScope == 0) {
                    T.showAnimToast(this, "请选择发布范围");
                } else {
                    postNoticeData();
                }
                break;
        }
    }

    public void bottomDialogChoseNoticeScope(List listTitle) {

        bottomDialog.showBottomDialogView(listTitle, "发布范围");
        // The listener is set again on each opening. A tap switches the label to the base black
        // colour, shows the choice and derives the code from its text, so picking the second entry
        // of choseScopeOne gives 2.
        bottomDialog.setmOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(String strChose, int position) {
                chose_notice_scope.setTextColor(getResources().getColor(R.color.base_black_color));
                chose_notice_scope.setText(strChose);
                if (strChose.equals("所有人"))
                    choseNoticeScope = 1;
                else if (strChose.equals("所有主任"))
                    choseNoticeScope = 2;
                else if (strChose.equals("所有下级"))
                    choseNoticeScope = 3;
            }
        });
    }

    public void postNoticeData() {

        sweetAlertDialog.show();

        // The fields go into an inner map that RequestParamsModel turns into one JSON string, sent
        // as the single data entry of requestMap.
        HashMap subMap = new HashMap<>();
        subMap.put("F_UserId", commonPreferences.getUserId());
        // The title is sent as MainTitle and the content as Remark.
        subMap.put("MainTitle", add_notice_title.getText().toString());
        subMap.put("Remark", add_notice_content.getText().toString());
        // The scope code is sent as text, so 2 becomes the string 2.
        subMap.put("Scope", choseNoticeScope + "");

        requestMap = new HashMap<>();
        String strData = RequestParamsModel.commonRequestParamsToJson(subMap);
        requestMap.put("data", strData);

        request(REQUEST_NOTICE_SCOPE, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        super.doInBackground(requestCode, asyncResult);
        if (requestCode == REQUEST_NOTICE_SCOPE) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, ConstansUrl.AddNoticeUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object objResult) {
        super.onSuccess(requestCode, objResult);
        if (requestCode == REQUEST_NOTICE_SCOPE) {
            parseIssueNoticeDataToModel(objResult.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object objResult) {
        // The progress dialog is closed here because the parse step, which normally closes it,
        // does not run on failure.
        sweetAlertDialog.dismissWithAnimation();
        T.showAnimErrorToast(this, "网络开小差了...");
    }

    public void parseIssueNoticeDataToModel(String strResult) {

        // Closed first, so the progress dialog goes away whichever branch below runs.
        sweetAlertDialog.dismissWithAnimation();

        try {

            StatusMessage statusModel = JsonMananger.jsonToBean(strResult, StatusMessage.class);
            // Status 1 closes the screen. Any other status shows the server message and keeps the
            // form for another try. A parse failure shows a data error.
            if (statusModel.getStatus() == 1) {
                T.showAnimSuccessToast(this, statusModel.getMessage());
                finish();
            } else {
                T.showAnimErrorToast(this, statusModel.getMessage());
            }
        } catch (HttpException e) {
            T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_unusual));
        }
    }
}
