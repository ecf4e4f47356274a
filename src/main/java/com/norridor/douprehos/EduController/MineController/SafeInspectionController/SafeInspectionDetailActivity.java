/*
 * Shows one safety-inspection item and lets the user act on it. The item is fetched by the
 * InspectionId extra. For CheckType "1" the screen also lists the timed task slots for that plan;
 * for other check types it offers a reply. Each requestXxx method stores its JSON payload in the
 * inherited requestMap and calls request with a numeric code. doInBackground maps that code to a
 * URL, and onSuccess sends the reply to the parser for the same code. A slot submit or the reply
 * button leads through DialogInspectionRisk, and optionally a camera photo compressed with Luban,
 * to a POST. After that post, riskResultToData reloads the detail or the slot list.
 */
package com.norridor.douprehos.EduController.MineController.SafeInspectionController;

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

import androidx.recyclerview.widget.LinearLayoutManager;

import com.squareup.picasso.Picasso;
import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.MyRecyclerView;
import com.norridor.douprehos.EduController.MainController.EduApplication;
import com.norridor.douprehos.EduController.MineController.Model.RiskHandleDetailModel;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskTaskListActivity;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.CommonModel.StatusMessage;
import com.norridor.douprehos.EduModel.MineModel.InspectionTaskListModel;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.CommonUtil.CommonUtils;
import com.norridor.douprehos.EduUtils.DatePickerUtil.TimeUtils;
import com.norridor.douprehos.EduUtils.DialogToast.SelfTwoButtonDialog;
import com.norridor.douprehos.EduUtils.PhotoUtils;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Layout comes from the ContentView annotation; each ViewInject field receives the view with the
 * given ID from that layout.
 */
@SuppressWarnings("ALL")
@ContentView(R.layout.activity_safe_inspection_detail)
public class SafeInspectionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Made visible only after a detail reply with status 1 has been parsed.
     */
    @ViewInject(R.id.llInspectionD_main)
    private LinearLayout llInspectionD_main;
    @ViewInject(R.id.tvInspectionD_title)
    private TextView tvInspectionD_title;

    @ViewInject(R.id.tvInspectionD_area)
    private TextView tvInspectionD_area;
    /**
     * Row hidden whenever SonArea is empty; otherwise it shows SonArea in tvInspectionD_point.
     */
    @ViewInject(R.id.llInspectionD_point)
    private LinearLayout llInspectionD_point;
    @ViewInject(R.id.tvInspectionD_point)
    private TextView tvInspectionD_point;

    @ViewInject(R.id.tvInspectionD_initiator)
    private TextView tvInspectionD_initiator;
    @ViewInject(R.id.tvInspectionD_time)
    private TextView tvInspectionD_time;
    /**
     * Tapping opens PhotoUtils' image dialog with imgPublish, but only when the item's PublishImg
     * path is non-empty.
     */
    @ViewInject(R.id.ivInspectionD_image)
    private ImageView ivInspectionD_image;

    @ViewInject(R.id.tvInspectionD_type_risk)
    private TextView tvInspectionD_type_risk;
    /**
     * Text is the risk level; CommonUtils.setLeverTextColors also colours it from that same level
     * string.
     */
    @ViewInject(R.id.tvInspectionD_lever)
    private TextView tvInspectionD_lever;

    @ViewInject(R.id.tvInspectionD_date_start)
    private TextView tvInspectionD_date_start;
    @ViewInject(R.id.tvInspectionD_date_end)
    private TextView tvInspectionD_date_end;

    @ViewInject(R.id.tvInspectionD_type_task)
    private TextView tvInspectionD_type_task;
    @ViewInject(R.id.tvInspectionD_content)
    private TextView tvInspectionD_content;
    /**
     * Filled from the item's Charger field.
     */
    @ViewInject(R.id.tvducharen)
    private TextView tvducharen; //督查人
    /**
     * Filled from the item's Handles field.
     */
    @ViewInject(R.id.tvXunjianren)
    private TextView tvXunjianren; //巡检人

    /**
     * Hidden when WeekdaysStr is empty; otherwise it shows the formatted weekday list built in
     * getInspectDetailToData.
     */
    @ViewInject(R.id.llInspectionD_weekdays)
    private LinearLayout llInspectionD_weekdays;
    @ViewInject(R.id.tvInspectionD_weekdays)
    private TextView tvInspectionD_weekdays;

    /**
     * Hidden when HandleTimes is empty; otherwise it shows one time slot per line.
     */
    @ViewInject(R.id.llInspectionD_time_slot)
    private LinearLayout llInspectionD_time_slot;
    @ViewInject(R.id.tvInspectionD_time_slot)
    private TextView tvInspectionD_time_slot;

    /**
     * Reply section, shown only when the item has a CompleteTime, with the improvement remark and
     * image.
     */
    @ViewInject(R.id.llInspectionD_reply)
    private LinearLayout llInspectionD_reply;
    @ViewInject(R.id.tvInspectionD_reply_time)
    private TextView tvInspectionD_reply_time;
    @ViewInject(R.id.tvInspectionD_reply_content)
    private TextView tvInspectionD_reply_content;
    @ViewInject(R.id.ivInspectionD_reply_image)
    private ImageView ivInspectionD_reply_image;

    /**
     * Wraps the slot list. It is visible only while listTask is non-empty, and it is forced hidden
     * for scanned entries whose IsHandle is "1".
     */
    @ViewInject(R.id.llInspectionD_task)
    private LinearLayout llInspectionD_task;
    @ViewInject(R.id.rvInspection_detail)
    private MyRecyclerView rvInspection_detail;

    /**
     * Visible only when the item's CheckType is "2" and its Status is 2; tapping it opens the
     * reply dialog.
     */
    @ViewInject(R.id.tvInspectionD_submit)
    private TextView tvInspectionD_submit;
    /**
     * Visible for items whose CheckType is not "2" once Status is above 1; it opens
     * RiskTaskListActivity.
     */
    @ViewInject(R.id.tvInspectionD_detail)
    private TextView tvInspectionD_detail;

    /**
     * First element of the detail reply's data list, replaced on each successful detail parse and
     * read by the image click handlers.
     */
    private RiskHandleDetailModel.DataBean itemBean;
    /**
     * Created only when checkType is "1", which is also the only case in which the slot list is
     * requested and its parser calls notifyDataSetChanged.
     */
    private CommonAdapter commonAdapter;
    /**
     * Assigned in getDateTimeNow and passed to TimeUtils for the slot window checks, so
     * getDateTimeNow has to run before each comparison.
     */
    private SimpleDateFormat sdf;
    /**
     * Backing list given to the adapter; it is cleared and refilled in place so the adapter keeps
     * reading the same object.
     */
    private List<InspectionTaskListModel.DataBean> listTask = new ArrayList<>();

    /**
     * Created lazily on first use and then reused, with both button listeners re-attached on every
     * show.
     */
    private SelfTwoButtonDialog riskTypeDialog;
    private DialogInspectionRisk riskInfoDialog;

    private String scanningCode = "";
    /**
     * Stays "1" unless a non-empty ScanningCode extra lets initView read the IsHandle extra.
     */
    private String isHandle = "1";
    private String inspectionId = "";
    /**
     * Set when a slot's submit passes the time-window check; it is sent as ID by the no-risk and
     * risk requests.
     */
    private String taskId = "";
    private String checkType = "1"; // 1 巡检任务，2 整改回复
    /**
     * Full URL (server prefix plus PublishImg path) passed to the image dialog; imgImprove is
     * built the same way from ImproveImg.
     */
    private String imgPublish = "";
    private String imgImprove = "";
    private boolean isSaoMa = false; // 是否扫码进入

    /**
     * Request code for the camera intent, matched again in onActivityResult.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private String fileCropUriPath = Environment.getExternalStorageDirectory().getPath() + "/image";
    private String fileUriPath = Environment.getExternalStorageDirectory().getPath() + "/image/photo.jpg";
    /**
     * Camera output file placed in the directory that PhotoUtils.checkDirPath returns for
     * fileCropUriPath; the field initialiser runs when the activity is constructed.
     */
    private File fileUri = new File(PhotoUtils.checkDirPath(fileCropUriPath), "/photo.jpg");
    private Bitmap bm;
    private String headerImgStringData = "";

    /**
     * Reads the extras first because every later step depends on them. Builds the slot adapter
     * before any load starts, since the list parser calls notifyDataSetChanged on it. Then it
     * loads data, wires the risk dialog and attaches the click listeners.
     */
    @Override
    public void initView(String titleString) {
        // Uses a fixed title ("Handling details") whatever titleString is passed in.
        super.initView("处理详情");

        scanningCode = getIntent().getStringExtra("ScanningCode");
        inspectionId = getIntent().getStringExtra("InspectionId");
        checkType = getIntent().getStringExtra("CheckType");
        isSaoMa = getIntent().getBooleanExtra("IsSaoMa", false);
        // IsHandle is only taken from the intent for scanned entries; otherwise the default "1" is
        // kept.
        if (!scanningCode.equals("")) {
            isHandle = getIntent().getStringExtra("IsHandle");
        }

        if (checkType.equals("1")) {
            initInspectionRecycleView();
        }

        onLoadDataRefresh();

        // Created after loading starts; it is only used from user taps, which come later.
        riskInfoDialog = new DialogInspectionRisk(mActivity);
        riskInfoDialog.setRiskOnClickListener(new DialogInspectionRisk.RiskOnClickListener() {
            @Override
            public void chooseUpdatePicture() {
                // Camera plus storage read and write permissions are all needed before the photo
                // can be written to fileUri.
                requestPermissions(mContext, new String[]{
                        Manifest.permission.CAMERA, // 相机权限
                        Manifest.permission.READ_EXTERNAL_STORAGE, // 文件读取权限
                        Manifest.permission.WRITE_EXTERNAL_STORAGE // 文件写入权限
                }, new BaseActivity.RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        if (hasSdcard()) {
                            // The camera writes to fileUri, and the result comes back to
                            // onActivityResult under CODE_CAMERA_REQUEST.
                            PhotoUtils.takePicture(mActivity, fileUri, CODE_CAMERA_REQUEST);
                        } else {
                            ToastUtils.showAnimToast("没有SD卡");
                        }
                    }

                    @Override
                    public void denied() {
                        ToastUtils.showAnimToast("权限不足");
                    }
                });
            }

            @Override
            public void submitRiskInformation(String remark, String img) {
                if (checkType.equals("1"))
                    requestHaveRiskOverUrl(remark, img);
                else
                    requestAddImproveUrl(remark, img);
                PhotoUtils.updateFileFromDatabase(mContext, fileCropUriPath);
            }
        });

        initViewListener();
    }

    /**
     * Routes the two image views and the two buttons to this activity's onClick.
     */
    private void initViewListener() {
        View[] clickView = {
                ivInspectionD_image, ivInspectionD_reply_image,
                tvInspectionD_submit, tvInspectionD_detail
        };
        for (View view : clickView) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivInspectionD_image:
                // Checks the raw PublishImg path but shows imgPublish, the full URL built from it
                // during detail parsing.
                if (!TextUtils.isEmpty(itemBean.getPublishImg()))
                    PhotoUtils.showImageSetDialog(mContext, imgPublish, ivInspectionD_image);
                break;

            case R.id.ivInspectionD_reply_image:
                if (!TextUtils.isEmpty(itemBean.getImproveImg()))
                    PhotoUtils.showImageSetDialog(mContext, imgImprove, ivInspectionD_reply_image);
                break;

            case R.id.tvInspectionD_submit:
                // The submit button does something only for checkType "2"; the dialog's submit
                // then reaches requestAddImproveUrl.
                if (checkType.equals("2"))
                    riskInfoDialog.showBottomDialogView(checkType);
                break;

            case R.id.tvInspectionD_detail:
                // Opens the child list with an empty ScanningCode and TypeIn 5. A RESULT_OK reply
                // under request code 0xFD6 makes this screen reload.
                if (checkType.equals("1")) {
                    Intent intent = new Intent(mContext, RiskTaskListActivity.class);
                    intent.putExtra("RiskId", inspectionId);
                    intent.putExtra("ScanningCode", "");
                    intent.putExtra("TypeIn", 5);
                    intent.putExtra("IsHandle", isHandle);
                    startActivityForResult(intent, 0xFD6);
                }
                break;

            default:
                break;
        }
    }

    // 巡检任务列表
    public void initInspectionRecycleView() {
        commonAdapter = new CommonAdapter<InspectionTaskListModel.DataBean>(mContext,
                R.layout.item_inspection_task, listTask) {
            @Override
            public void convert(BaseViewHolder holder, int i) {
                // Local and final, and it shadows the itemBean field, so each row's click listener
                // captures that row's slot.
                final InspectionTaskListModel.DataBean itemBean = listTask.get(i);

                holder.setTitleText(R.id.tvTask_time, itemBean.getHandleTime1() + "-" + itemBean.getHandleTime2());
                holder.setTitleText(R.id.tvTask_state, itemBean.getInspectStatusStr());

                // A status of "0" shows the submit button and hides the content. Any other status
                // shows the handler, the completion time and, when present, the risk remark, with
                // submit hidden.
                if (itemBean.getInspectStatus().equals("0")) {
                    holder.setVisibility(R.id.llTask_content, View.GONE);
                    holder.setVisibility(R.id.tvTask_submit, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llTask_content, View.VISIBLE);
                    holder.setVisibility(R.id.tvTask_submit, View.GONE);
                    holder.setTitleText(R.id.tvTask_name, itemBean.getHandler());
                    holder.setTitleText(R.id.tvTask_time_finish, itemBean.getCompleteTime());
                    if (TextUtils.isEmpty(itemBean.getRiskRemark()))
                        holder.setVisibility(R.id.llTask_instruction, View.GONE);
                    else {
                        holder.setTitleText(R.id.tvTask_instruction, itemBean.getRiskRemark());
                        holder.setVisibility(R.id.llTask_instruction, View.VISIBLE);
                    }
                }

                // Applied after the status branch, so for scanned entries with IsHandle "1" the
                // submit button stays hidden even on an open slot.
                if (!scanningCode.equals("") && isHandle.equals("1")) {
                    holder.setVisibility(R.id.tvTask_submit, View.GONE);
                }

                holder.setOnClickListener(R.id.tvTask_submit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only entries opened by scanning (IsSaoMa true) may submit; all others
                        // get a toast asking the user to scan on site.
                        if (isSaoMa) {
                            // If either slot time is empty, the tap does nothing and shows no
                            // toast.
                            if (!TextUtils.isEmpty(itemBean.getHandleTime1()) && !TextUtils.isEmpty(itemBean.getHandleTime2())) {
                                // Must come before the comparisons because it sets sdf. The first
                                // comparison is start time against now, the second is now against
                                // end time. A result below 2 from the first shows "not yet
                                // inspection time", and from the second shows "inspection time has
                                // passed".
                                String dateTimeNow = getDateTimeNow();
                                if (TimeUtils.getTimeCompareSize(sdf, itemBean.getHandleTime1(), dateTimeNow) < 2)
                                    ToastUtils.showAnimToast("未到巡检时间");
                                else if (TimeUtils.getTimeCompareSize(sdf, dateTimeNow, itemBean.getHandleTime2()) < 2)
                                    ToastUtils.showAnimToast("巡检时间已过");
                                else {
                                    // Kept for the request made from the risk dialog that follows.
                                    taskId = itemBean.getID();
                                    showChooseRiskTypeDialog();
                                }
                            }
                        }else{
                            ToastUtils.showAnimToast("请到现场扫码巡检");
                        }
                    }
                });
            }
        };

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rvInspection_detail.setAdapter(commonAdapter);
        rvInspection_detail.setLayoutManager(manager);
    }

    /**
     * Creates a new HH:mm formatter on each call, so only hour and minute take part in slot
     * comparisons. For example, 09:15 is compared with slot bounds such as 08:00 and 10:00.
     */
    private String getDateTimeNow() {
        sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        Date date = new Date();
        return sdf.format(date);
    }

    // 选择风险dialog
    private void showChooseRiskTypeDialog() {
        if (riskTypeDialog == null) {
            riskTypeDialog = new SelfTwoButtonDialog(mContext);
            riskTypeDialog.setMessage("是否出现巡检风险");
        }
        riskTypeDialog.setLeftOnclickListener("否", new SelfTwoButtonDialog.onLeftOnclickListener() {
            @Override
            public void onNoClick() {
                riskTypeDialog.dismiss();
                requestNoRiskOverUrl();
            }
        });
        riskTypeDialog.setRightOnclickListener("是", new SelfTwoButtonDialog.onRightOnclickListener() {
            @Override
            public void onYesClick() {
                riskTypeDialog.dismiss();
                riskInfoDialog.showBottomDialogView(checkType);
            }
        });
        riskTypeDialog.show();
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Compresses the camera photo into fileCropUriPath with Luban, passing the threshold 100 to
     * ignoreBy. The compressed file is decoded to a Bitmap and encoded to a string by PhotoUtils,
     * and both are handed to the risk dialog for its later submit.
     */
    public void compressImage(Uri fileUriFormat) {
        Luban.with(SafeInspectionDetailActivity.this)
                .load(fileUriFormat)                                   // 传人要压缩的图片
                .ignoreBy(100)                                  // 设置忽略的大小
                .setTargetDir(fileCropUriPath)                        // 设置压缩目标文件夹
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Skips empty paths and GIFs; the lowercase check means a name such as
                        // "a.GIF" is also skipped.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        Uri uri = Uri.fromFile(file);
                        bm = PhotoUtils.getBitmapFromUri(uri, mActivity);
                        // If decoding fails, the dialog keeps whatever image it had before.
                        if (bm != null) {
                            headerImgStringData = PhotoUtils.bitmapStreamToBaseStringImg(bm);
                            riskInfoDialog.getUpdateImage(bm, headerImgStringData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards to BaseActivity first, then handles the two request codes this screen starts.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_CAMERA_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Compresses only after RESULT_OK; the photo file is the same fileUri passed
                    // to the camera.
                    compressImage(Uri.fromFile(fileUri));
                }
                break;
            case 0xFD6:
                if (resultCode == RESULT_OK) {
                    // Passes the child's success up to this screen's caller, then reloads the
                    // detail and slot list without showing the loading dialog again.
                    setResult(RESULT_OK);
                    onLoadData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取检查类型详情
     */
    public void requestInspectDetailUrl() {
        // Posts the item ID as the "data" JSON under code 1039; the reply is handled by
        // getInspectDetailToData.
        Map<String, String> codeMap = new HashMap<>();
        codeMap.put("ID", inspectionId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(codeMap));
        request(1039, true);
    }

    /**
     * 获取某条计划最近的一条班组的检查记录（传大计划ID ->返回一条巡检任务内容）
     */
    public void requestInspectTodayTaskListUrl() {
        // Sends the same ID as the detail request, but under code 1052, so the reply fills the
        // slot list.
        Map<String, String> codeMap = new HashMap<>();
        codeMap.put("ID", inspectionId);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(codeMap));
        request(1052, true);
    }

    /**
     * 安全巡检-新移动隐患处理（无隐患的）
     */
    public void requestNoRiskOverUrl() {
        // Shows the loading dialog, then posts the chosen slot, the current user from
        // commonPreferences and the scanned point under code 1053.
        dialog.show();
        Map<String, String> codeMap = new HashMap<>();
        codeMap.put("ID", taskId);
        codeMap.put("HandleID", commonPreferences.getUserId());
        codeMap.put("InpectPointID", scanningCode);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(codeMap));
        request(1053, true);
    }

    /**
     * 新移动隐患上报（有隐患的）
     */
    public void requestHaveRiskOverUrl(String remark, String image) {
        dialog.show();
        // Same fields as the no-risk request plus the remark and image string from the dialog,
        // under code 1054.
        Map<String, String> codeMap = new HashMap<>();
        codeMap.put("ID", taskId);
        codeMap.put("HandleID", commonPreferences.getUserId());
        codeMap.put("RiskRemark", remark);
        codeMap.put("RiskImg", image);
        codeMap.put("InpectPointID", scanningCode);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(codeMap));
        request(1054, true);
    }

    /**
     * 新移动隐患整改回复
     */
    public void requestAddImproveUrl(String remark, String image) {
        dialog.show();
        // Keyed by inspectionId rather than taskId, since replies apply to the whole item; sent
        // under code 1055.
        Map<String, String> codeMap = new HashMap<>();
        codeMap.put("ID", inspectionId);
        codeMap.put("ImproveRemark", remark);
        codeMap.put("ImproveImg", image);
        codeMap.put("InpectPointID", scanningCode);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(codeMap));
        request(1055, true);
    }

    /**
     * Runs the POST for whichever code request was given, using the requestMap that the last
     * requestXxx call stored. Any code not listed here makes no call.
     */
    @Override
    public void doInBackground(int code, AsyncResult asyncResult) throws HttpException {
        switch (code) {
            case 1039:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getRiskHandleDetailUrl);
                break;
            case 1052:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getSafeInspectTodayListUrl);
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
        // The three submit codes share one parser, which takes the code to decide what to reload.
        switch (code) {
            case 1039:
                getInspectDetailToData(result.toString());
                break;
            case 1052:
                getInspectTodayListToData(result.toString());
                break;
            case 1053:
            case 1054:
            case 1055:
                riskResultToData(result.toString(), code);
                break;
        }
    }

    @Override
    public void onFailure(int code, int state, Object result) {
        // Any failing code dismisses the loading dialog and shows the network-error toast.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 解析巡检检查详情
     */
    public void getInspectDetailToData(String result) {
        // Dismisses the loading dialog up front. Only a non-empty reply whose status is 1 fills
        // the views, and then only from its first data element. Any other reply shows the
        // request-failed toast.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                RiskHandleDetailModel baseModel = JsonMananger.jsonToBean(result, RiskHandleDetailModel.class);
                if (baseModel != null && baseModel.getStatus() == 1) {
                    llInspectionD_main.setVisibility(View.VISIBLE);
                    itemBean = baseModel.getData().get(0);
                    tvInspectionD_title.setText(itemBean.getMainTitle());

                    tvInspectionD_area.setText(itemBean.getRiskArea());
                    if (TextUtils.isEmpty(itemBean.getSonArea()))
                        llInspectionD_point.setVisibility(View.GONE);
                    else {
                        llInspectionD_point.setVisibility(View.VISIBLE);
                        tvInspectionD_point.setText(itemBean.getSonArea());
                    }

                    tvInspectionD_initiator.setText(itemBean.getPublisher());
                    tvInspectionD_time.setText(itemBean.getF_CreateDate());
                    imgPublish = EduApplication.APP_SERVER_SUO_URL + itemBean.getPublishImg();
                    Picasso.with(mContext).load(imgPublish)
                            .placeholder(R.mipmap.shuangchongmoren).into(ivInspectionD_image);

                    tvInspectionD_type_risk.setText(itemBean.getRiskType());
                    tvInspectionD_lever.setText(itemBean.getRiskLever());
                    CommonUtils.setLeverTextColors(mContext, tvInspectionD_lever, itemBean.getRiskLever());

                    tvInspectionD_date_start.setText(itemBean.getHandleDate1());
                    tvInspectionD_date_end.setText(itemBean.getHandleDate2());

                    tvInspectionD_type_task.setText(itemBean.getCheckTypeStr());
                    tvInspectionD_content.setText(itemBean.getCheckItems());

                    tvXunjianren.setText(itemBean.getHandles());
                    tvducharen.setText(itemBean.getCharger());

                    if (TextUtils.isEmpty(itemBean.getWeekdaysStr()))
                        llInspectionD_weekdays.setVisibility(View.GONE);
                    else {
                        llInspectionD_weekdays.setVisibility(View.VISIBLE);
                        String strWeek = itemBean.getWeekdaysStr();
                        // indexOf above 0 needs a comma after the first character. With more than
                        // five parts, a line break goes after the third. For example,
                        // "Mon,Tue,Wed,Thu,Fri,Sat" builds "Mon,Tue,Wed,\nThu,Fri,Sat,", and the
                        // substring drops the final comma. Five or fewer parts are shown
                        // unchanged.
                        if (strWeek.indexOf(",") > 0) {
                            String[] strings = strWeek.split(",");
                            if (strings.length > 5) {
                                String stringTime = "";
                                for (int i = 0; i < strings.length; i++) {
                                    if (i == 2)
                                        stringTime = stringTime + strings[i] + ",\n";
                                    else
                                        stringTime = stringTime + strings[i] + ",";
                                }
                                tvInspectionD_weekdays.setText(stringTime.substring(0, stringTime.length() - 1));
                            } else
                                tvInspectionD_weekdays.setText(strWeek);
                        } else
                            tvInspectionD_weekdays.setText(strWeek);
                    }

                    if (TextUtils.isEmpty(itemBean.getHandleTimes()))
                        llInspectionD_time_slot.setVisibility(View.GONE);
                    else {
                        llInspectionD_time_slot.setVisibility(View.VISIBLE);
                        // Puts the test_next_line string between slots but not after the last one.
                        // For example, "08:00-09:00,14:00-15:00" becomes two slots joined by that
                        // string.
                        if (itemBean.getHandleTimes().contains(",")) {
                            String[] timeSlotStr = itemBean.getHandleTimes().split(",");
                            String stringTime = "";
                            for (int i = 0; i < timeSlotStr.length; i++) {
                                if (i == timeSlotStr.length - 1)
                                    stringTime = stringTime + timeSlotStr[i];
                                else
                                    stringTime = stringTime + timeSlotStr[i] + getString(R.string.test_next_line);
                            }
                            tvInspectionD_time_slot.setText(stringTime);
                        } else
                            tvInspectionD_time_slot.setText(itemBean.getHandleTimes());
                    }

                    if (TextUtils.isEmpty(itemBean.getCompleteTime()))
                        llInspectionD_reply.setVisibility(View.GONE);
                    else {
                        llInspectionD_reply.setVisibility(View.VISIBLE);
                        tvInspectionD_reply_time.setText(itemBean.getCompleteTime());
                        tvInspectionD_reply_content.setText(itemBean.getImproveRemark());
                        imgImprove = EduApplication.APP_SERVER_SUO_URL + itemBean.getImproveImg();
                        Picasso.with(mContext).load(imgImprove).placeholder(R.mipmap.shuangchongmoren).into(ivInspectionD_reply_image);
                    }

                    // Both buttons are hidden first and then re-enabled by type and Status. For
                    // example, CheckType "2" with Status "2" shows submit, and CheckType "1" with
                    // Status "3" shows detail. Status must parse as an int.
                    tvInspectionD_submit.setVisibility(View.GONE);
                    tvInspectionD_detail.setVisibility(View.GONE);
                    int handleState = Integer.parseInt(itemBean.getStatus());
                    if (itemBean.getCheckType().equals("2")) {
                        if (handleState == 2)
                            tvInspectionD_submit.setVisibility(View.VISIBLE);
                    } else {
                        if (handleState > 1)
                            tvInspectionD_detail.setVisibility(View.VISIBLE);
                    }
                    // Scanned entries with IsHandle "1" hide the slot section and submit, whatever
                    // the status.
                    if (!scanningCode.equals("") && isHandle.equals("1")) {
                        llInspectionD_task.setVisibility(View.GONE);
                        tvInspectionD_submit.setVisibility(View.GONE);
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

    /**
     * 解析巡检当天任务列表
     */
    public void getInspectTodayListToData(String result) {
        // Clears the list before parsing, so a failed or non-1 reply leaves the list empty.
        listTask.clear();
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                InspectionTaskListModel baseModel = JsonMananger.jsonToBean(result, InspectionTaskListModel.class);
                if (baseModel != null && baseModel.getStatus() == 1) {
                    for (InspectionTaskListModel.DataBean itemBean : baseModel.getData()) {
                        listTask.add(itemBean);
                    }
                }
                // The section follows the list size, so an empty reply hides it.
                if (listTask.size() > 0)
                    llInspectionD_task.setVisibility(View.VISIBLE);
                else
                    llInspectionD_task.setVisibility(View.GONE);
                commonAdapter.notifyDataSetChanged();

                // Checked after the size rule so it can override a non-empty list.
                if (!scanningCode.equals("") && isHandle.equals("1"))
                    llInspectionD_task.setVisibility(View.GONE);
            }
        } catch (HttpException e) {
            // On a parse exception the cleared list is pushed to the adapter and the section
            // hidden.
            llInspectionD_task.setVisibility(View.GONE);
            commonAdapter.notifyDataSetChanged();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 解析返回值
     */
    public void riskResultToData(String result, int code) {
        // On status 1 it shows the server message, sets a result code for the caller and reloads.
        // A 1055 reply reloads the detail, and the other codes reload the slot list. The loading
        // dialog stays up until that reload's parser dismisses it, and every failure branch
        // dismisses it directly.
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage baseModel = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (baseModel != null) {
                    if (baseModel.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(baseModel.getMessage());
                        if (code == 1055) {
                            // The caller receives 1055 after a reply and 0xFD3 after a slot
                            // completion, so it can tell which kind of submit happened.
                            setResult(1055);
                            requestInspectDetailUrl();
                        } else {
                            setResult(0xFD3);
                            requestInspectTodayTaskListUrl();
                        }
                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimToast(baseModel.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }

        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void onLoadDataRefresh() {
        // Shown once for both loads. The first reply or failure to arrive dismisses it.
        dialog.show();
        onLoadData();
    }

    /**
     * Always requests the detail, and the slot list only for checkType "1". It is also called
     * after the child list returns RESULT_OK.
     */
    private void onLoadData() {
        requestInspectDetailUrl();
        if (checkType.equals("1"))
            requestInspectTodayTaskListUrl();
    }
}
