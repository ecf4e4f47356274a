/*
 * Shows one risk record, loaded under request code 1039, and offers rectify, end, assign and
 * inspection-record actions depending on the record's status and on how the screen was opened.
 * Each action builds a "data" JSON map in the shared requestMap and calls request(code, true).
 * doInBackground maps each code to its URL, and onSuccess sends 1039 to rendering and any other
 * code to riskResultToData. The bottom dialog collects a remark and a photo, and dialogType must
 * be set before the dialog is shown, because it decides whether a submit goes to 1055 or to 1054.
 * A successful action, a finished assignment, or a return from the record list sets RESULT_OK.
 */
package com.norridor.douprehos.EduController.MineController.RiskManagerController;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduController.MainController.EduApplication;
import com.norridor.douprehos.EduController.MineController.Model.RiskHandleDetailModel;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.DialogInspectionRisk;
import com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController.AssignmentSetActivity;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.CommonModel.StatusMessage;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.CommonUtil.CommonUtils;
import com.norridor.douprehos.EduUtils.DialogToast.SelfTwoButtonDialog;
import com.norridor.douprehos.EduUtils.PhotoUtils;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 风险处理详情（后勤）：显示一条风险；待处理（待确认、需处理）的可提交整改或结束处理（无风险 /
 * 有风险），待确认的还可分派（指派设置，RiskType 5），巡检类可查看巡检记录。处理成功后返回 RESULT_OK。
 */
@ContentView(R.layout.activity_risk_handle_detail)
public class RiskHandleDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * xUtils fills these fields from the ContentView layout. initView dereferences the action
     * views, so each id must exist in that layout.
     */
    @ViewInject(R.id.llRiskHD_main)
    private LinearLayout llRiskHD_main;
    @ViewInject(R.id.tvRiskHD_title)
    private TextView tvRiskHD_title;
    @ViewInject(R.id.tvRiskHD_state)
    private TextView tvRiskHD_state;
    @ViewInject(R.id.tvRiskHD_initiator)
    private TextView tvRiskHD_initiator;
    @ViewInject(R.id.tvRiskHD_time)
    private TextView tvRiskHD_time;
    @ViewInject(R.id.tvRiskHD_check)
    private TextView tvRiskHD_check;
    @ViewInject(R.id.tvRiskHD_type)
    private TextView tvRiskHD_type;
    @ViewInject(R.id.tvRiskHD_lever)
    private TextView tvRiskHD_lever;
    @ViewInject(R.id.tvRiskHD_area)
    private TextView tvRiskHD_area;
    @ViewInject(R.id.llRiskHD_point)
    private LinearLayout llRiskHD_point;
    @ViewInject(R.id.tvRiskHD_point)
    private TextView tvRiskHD_point;
    @ViewInject(R.id.tvRiskHD_check_type)
    private TextView tvRiskHD_check_type;
    @ViewInject(R.id.tvRiskHD_date_start)
    private TextView tvRiskHD_date_start;
    @ViewInject(R.id.tvRiskHD_date_end)
    private TextView tvRiskHD_date_end;
    @ViewInject(R.id.tvRiskHD_handler)
    private TextView tvRiskHD_handler;
    @ViewInject(R.id.tvRiskHD_content)
    private TextView tvRiskHD_content;
    @ViewInject(R.id.ivRiskHD_image)
    private ImageView ivRiskHD_image;

    /**
     * This section is shown only when the record has a completion time.
     */
    @ViewInject(R.id.llRiskHD_reply)
    private LinearLayout llRiskHD_reply;
    @ViewInject(R.id.tvRiskHD_reply_time)
    private TextView tvRiskHD_reply_time;
    @ViewInject(R.id.tvRiskHD_reply_content)
    private TextView tvRiskHD_reply_content;
    @ViewInject(R.id.ivRiskHD_reply_image)
    private ImageView ivRiskHD_reply_image;

    /**
     * getRiskDetailToData sets the visibility of all four action views on each load.
     */
    @ViewInject(R.id.tvRiskHD_task)
    private TextView tvRiskHD_task;
    @ViewInject(R.id.tvRiskHD_improve)
    private TextView tvRiskHD_improve;
    @ViewInject(R.id.tvRiskHD_over)
    private TextView tvRiskHD_over;
    @ViewInject(R.id.tvRiskHD_assign)
    private TextView tvRiskHD_assign;

    /**
     * 详情的第一条数据，1039 成功前为 null
     */
    private RiskHandleDetailModel.DataBean itemBean;
    /**
     * Read from the RiskId extra. It is sent as ID in all four requests and passed on to both
     * child screens.
     */
    private String riskId = "";
    /**
     * 非空表示扫码进入，此时 IsHandle "1" 为只读（非处理人），"2" 为处理人
     */
    private String scanningCode = "";
    /**
     * Overwritten only when a scan code is present. If the IsHandle extra is then missing, it
     * becomes null, and the read-only test treats null as a handler.
     */
    private String isHandle = "1";
    /**
     * 对话框提交的去向："2" 整改，"1" 有风险结束
     */
    private String dialogType = "1";

    /**
     * Created on first use in showChooseRiskTypeDialog and reused after that.
     */
    private SelfTwoButtonDialog riskTypeDialog;
    /**
     * Created once in initView. Photos reach it through getUpdateImage in onActivityResult.
     */
    private DialogInspectionRisk riskInfoDialog;

    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private String fileCropUriPath = Environment.getExternalStorageDirectory().getPath() + "/image";
    /**
     * Evaluated when the activity is constructed. Every capture reuses this same file.
     */
    private File fileUri = new File(PhotoUtils.checkDirPath(fileCropUriPath), "/photo.jpg");

    @Override
    public void initView(String titleString) {
        // The titleString argument is ignored, and a fixed title is always passed.
        super.initView("处理详情");

        riskId = getIntent().getStringExtra("RiskId");
        scanningCode = getIntent().getStringExtra("ScanningCode");
        // A missing or empty extra becomes "". Later code calls scanningCode.equals and sends the
        // value as InpectPointID, and a null would throw in equals.
        if (!TextUtils.isEmpty(scanningCode)) {
            isHandle = getIntent().getStringExtra("IsHandle");
        } else {
            scanningCode = "";
        }

        riskInfoDialog = new DialogInspectionRisk(mActivity);
        riskInfoDialog.setRiskOnClickListener(new DialogInspectionRisk.RiskOnClickListener() {
            @Override
            public void chooseUpdatePicture() {
                // Camera and storage permissions are requested on every photo choice. The camera
                // opens only if they are granted; otherwise a toast is shown.
                requestPermissions(mContext, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, new BaseActivity.RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        PhotoUtils.takePicture(mActivity, fileUri, CODE_CAMERA_REQUEST);
                    }

                    @Override
                    public void denied() {
                        ToastUtils.showAnimToast("权限不足");
                    }
                });
            }

            @Override
            public void submitRiskInformation(String remark, String img) {
                // dialogType was set by whichever button opened the dialog: "2" from the rectify
                // button, "1" from the yes branch of the end dialog.
                if (dialogType.equals("2"))
                    requestDoImproveUrl(remark, img);
                else
                    requestHaveRiskOverUrl(remark, img);
            }
        });

        // All four action views share onClick, which dispatches on the view id.
        View[] clickView = {tvRiskHD_task, tvRiskHD_improve, tvRiskHD_over, tvRiskHD_assign};
        for (View view : clickView) {
            view.setOnClickListener(this);
        }

        // The loading dialog shown here is dismissed in onSuccess or onFailure.
        dialog.show();
        requestRiskDetailUrl();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRiskHD_task:
                // TypeIn 3 让巡检记录把本条风险（ReleaseData）带到“巡检异常处理”
                Intent intent = new Intent(mContext, RiskTaskListActivity.class);
                intent.putExtra("RiskId", riskId);
                intent.putExtra("ScanningCode", scanningCode);
                intent.putExtra("IsHandle", isHandle);
                intent.putExtra("TypeIn", 3);
                intent.putExtra("ReleaseData", itemBean);
                // A RESULT_OK under 4054 reloads this detail rather than closing the screen.
                startActivityForResult(intent, 4054);
                break;
            case R.id.tvRiskHD_improve:
                // Set before showing, so a submit goes to the rectification request, 1055.
                dialogType = "2";
                riskInfoDialog.showBottomDialogView("2");
                break;
            case R.id.tvRiskHD_over:
                showChooseRiskTypeDialog();
                break;
            case R.id.tvRiskHD_assign:
                // RiskType 5：指派设置直接把巡检 / 整改分派到这条风险
                Intent assign = new Intent(mContext, AssignmentSetActivity.class);
                assign.putExtra("RiskType", "5");
                assign.putExtra("RiskId", riskId);
                // A RESULT_OK under 4052 closes this screen with RESULT_OK.
                startActivityForResult(assign, 4052);
                break;
        }
    }

    // 结束处理：先选是否有风险
    private void showChooseRiskTypeDialog() {
        if (riskTypeDialog == null) {
            riskTypeDialog = new SelfTwoButtonDialog(mContext);
            riskTypeDialog.setMessage("是否存在风险");
        }
        // Both listeners are set again on each call; they capture only fields, so re-setting them
        // is harmless.
        riskTypeDialog.setLeftOnclickListener("否", new SelfTwoButtonDialog.onLeftOnclickListener() {
            @Override
            public void onNoClick() {
                riskTypeDialog.dismiss();
                // "No" sends 1053 at once, with no remark or photo.
                requestNoRiskOverUrl();
            }
        });
        riskTypeDialog.setRightOnclickListener("是", new SelfTwoButtonDialog.onRightOnclickListener() {
            @Override
            public void onYesClick() {
                riskTypeDialog.dismiss();
                // "Yes" routes the next dialog submit to 1054, the with-risk ending, which carries
                // a remark and an image.
                dialogType = "1";
                riskInfoDialog.showBottomDialogView("1");
            }
        });
        riskTypeDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, including a cancelled camera, so the dialog
        // keeps its earlier image.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CODE_CAMERA_REQUEST:
                // 相机把照片写到 fileUri，转成 Base64 JPEG 交给对话框
                Bitmap bm = PhotoUtils.getBitmapFromUri(Uri.fromFile(fileUri), mActivity);
                if (bm != null) {
                    riskInfoDialog.getUpdateImage(bm, PhotoUtils.bitmapStreamToBaseStringImg(bm));
                }
                break;
            case 4052:
                // The assignment was made on the other screen, so this one closes and lets the
                // caller refresh.
                setResult(RESULT_OK);
                finish();
                break;
            case 4054:
                // The record list changed this risk, so the result is marked now and the detail is
                // reloaded to show the new status.
                setResult(RESULT_OK);
                dialog.show();
                requestRiskDetailUrl();
                break;
        }
    }

    //=================================== request HTTP Url =============================================
    public void requestRiskDetailUrl() {
        HashMap<String, String> codeMap = new HashMap<>();
        codeMap.put("ID", riskId);
        // requestMap is a shared field; doInBackground reads whatever map the latest call stored.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(codeMap));
        request(1039, true);
    }

    // 无风险结束
    public void requestNoRiskOverUrl() {
        dialog.show();
        HashMap<String, String> codeMap = new HashMap<>();
        codeMap.put("ID", riskId);
        // The handler ID is the logged-in user's ID from preferences.
        codeMap.put("HandleID", commonPreferences.getUserId());
        // Empty when the screen was not opened by scanning.
        codeMap.put("InpectPointID", scanningCode);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(codeMap));
        request(1053, true);
    }

    // 有风险结束
    public void requestHaveRiskOverUrl(String remark, String image) {
        // Called from the dialog submit when dialogType is "1". The remark and image come straight
        // from the dialog.
        dialog.show();
        HashMap<String, String> codeMap = new HashMap<>();
        codeMap.put("ID", riskId);
        codeMap.put("HandleID", commonPreferences.getUserId());
        codeMap.put("RiskRemark", remark);
        codeMap.put("RiskImg", image);
        codeMap.put("InpectPointID", scanningCode);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(codeMap));
        request(1054, true);
    }

    // 整改提交
    public void requestDoImproveUrl(String remark, String image) {
        dialog.show();
        HashMap<String, String> codeMap = new HashMap<>();
        // Unlike the two ending requests, this one sends no HandleID.
        codeMap.put("ID", riskId);
        codeMap.put("ImproveRemark", remark);
        codeMap.put("ImproveImg", image);
        codeMap.put("InpectPointID", scanningCode);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(codeMap));
        request(1055, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult asyncResult) throws HttpException {
        // Every code uses the same POST helper and differs only by URL. A code that is not listed
        // sends nothing.
        switch (code) {
            case 1039:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getRiskHandleDetailUrl);
                break;
            case 1053:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestDoNoRiskOverUrl);
                break;
            case 1054:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestDoHaveRiskOverUrl);
                break;
            case 1055:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestDoImproveUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object result) {
        dialog.dismiss();
        // 1053, 1054 and 1055 all return a plain status and message, so they share one handler.
        if (code == 1039) {
            getRiskDetailToData(result.toString());
        } else {
            riskResultToData(result.toString());
        }
    }

    @Override
    public void onFailure(int code, int state, Object result) {
        // Every code, the detail load included, shows the same network-error toast. The screen
        // stays as it was.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getRiskDetailToData(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                RiskHandleDetailModel baseModel = JsonMananger.jsonToBean(result, RiskHandleDetailModel.class);
                // Status 1 means success. data must hold at least one element, and only the first
                // is shown.
                if (baseModel != null && baseModel.getStatus() == 1) {
                    // The main layout becomes visible only after a successful load.
                    llRiskHD_main.setVisibility(View.VISIBLE);
                    itemBean = baseModel.getData().get(0);
                    tvRiskHD_title.setText(itemBean.getMainTitle());
                    tvRiskHD_state.setText(itemBean.getStatusStr());
                    tvRiskHD_initiator.setText(itemBean.getPublisher());
                    tvRiskHD_time.setText(itemBean.getF_CreateDate());
                    tvRiskHD_check.setText(itemBean.getCharger());
                    tvRiskHD_type.setText(itemBean.getRiskType());
                    tvRiskHD_lever.setText(itemBean.getRiskLever());
                    // The level text is coloured according to its value, using CommonUtils.
                    CommonUtils.setLeverTextColors(mContext, tvRiskHD_lever, itemBean.getRiskLever());
                    tvRiskHD_area.setText(itemBean.getRiskArea());
                    // The sub-area row is hidden when there is no sub-area value.
                    if (TextUtils.isEmpty(itemBean.getSonArea())) {
                        llRiskHD_point.setVisibility(View.GONE);
                    } else {
                        llRiskHD_point.setVisibility(View.VISIBLE);
                        tvRiskHD_point.setText(itemBean.getSonArea());
                    }
                    tvRiskHD_check_type.setText(itemBean.getCheckTypeStr());
                    tvRiskHD_date_start.setText(itemBean.getHandleDate1());
                    tvRiskHD_date_end.setText(itemBean.getHandleDate2());
                    tvRiskHD_handler.setText(itemBean.getHandles());
                    tvRiskHD_content.setText(itemBean.getCheckItems());
                    // The image URL is the server prefix plus the relative path from the record. A
                    // placeholder shows while it loads.
                    Picasso.with(mContext).load(EduApplication.APP_SERVER_SUO_URL + itemBean.getPublishImg())
                            .placeholder(R.mipmap.shuangchongmoren).into(ivRiskHD_image);

                    // 有完成时间才显示整改回复
                    if (TextUtils.isEmpty(itemBean.getCompleteTime())) {
                        llRiskHD_reply.setVisibility(View.GONE);
                    } else {
                        llRiskHD_reply.setVisibility(View.VISIBLE);
                        tvRiskHD_reply_time.setText(itemBean.getCompleteTime());
                        tvRiskHD_reply_content.setText(itemBean.getImproveRemark());
                        Picasso.with(mContext).load(EduApplication.APP_SERVER_SUO_URL + itemBean.getImproveImg())
                                .placeholder(R.mipmap.shuangchongmoren).into(ivRiskHD_reply_image);
                    }

                    // status 须为整数字符串；待确认（1）、需处理（3）由负责人处理
                    int handleState = Integer.parseInt(itemBean.getStatus());
                    // 扫码进入且非处理人时只读
                    boolean readOnly = !scanningCode.equals("") && "1".equals(isHandle);
                    // Example: status "3", scanned with IsHandle "2", gives readOnly false and
                    // canHandle true, so rectify and end show and assign stays hidden. Status "1"
                    // opened from a list gives all three.
                    boolean canHandle = (handleState == 1 || handleState == 3) && !readOnly;
                    tvRiskHD_improve.setVisibility(canHandle ? View.VISIBLE : View.GONE);
                    tvRiskHD_over.setVisibility(canHandle ? View.VISIBLE : View.GONE);
                    tvRiskHD_assign.setVisibility(canHandle && handleState == 1 ? View.VISIBLE : View.GONE);
                    // 巡检类分派后才有巡检记录
                    tvRiskHD_task.setVisibility(itemBean.getCheckType().equals("1") && handleState > 1 ? View.VISIBLE : View.GONE);
                } else {
                    // A non-1 status shows a failure toast and keeps the main layout in its
                    // previous visibility.
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // A parse failure reported as HttpException shows the unusual-response toast.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    // 处理结果：成功后返回 RESULT_OK，调用方刷新列表
    public void riskResultToData(String result) {
        try {
            // There is no empty-string check here, unlike getRiskDetailToData.
            StatusMessage baseModel = JsonMananger.jsonToBean(result, StatusMessage.class);
            if (baseModel != null && baseModel.getStatus() == 1) {
                ToastUtils.showAnimSuccessToast(baseModel.getMessage());
                setResult(RESULT_OK);
                finish();
            } else if (baseModel != null) {
                // On a failure status the server's message is shown and the screen stays open, so
                // the user can retry.
                ToastUtils.showAnimToast(baseModel.getMessage());
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }
}
