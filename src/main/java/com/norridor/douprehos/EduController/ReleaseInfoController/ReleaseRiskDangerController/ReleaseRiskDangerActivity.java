/*
 * Lets the user enter a risk, danger or hidden-hazard record and send it to the server, either
 * handed to a chosen person in charge or passed on to a scheduled assignment. initView reads the
 * launch mode from the intent and may prefill fields from a patrol record or a scanned code, then
 * loads the charger and area lists. Picks made in the shared bottom dialog fill the id fields that
 * the submit requests later read. Every server call builds a fresh requestMap and calls request
 * with a numeric code; that code selects the URL in doInBackground and the parser in onSuccess.
 * Photos come from the camera or the gallery, are compressed by Luban and kept as a Base64 string
 * until submission.
 */
package com.norridor.douprehos.EduController.ReleaseInfoController.ReleaseRiskDangerController;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.EduController.MainController.EduApplication;
import com.norridor.douprehos.EduController.MineController.Model.RiskHandleDetailModel;
import com.norridor.douprehos.EduController.ReleaseInfoController.Model.RiskAreaAndPointModel;
import com.norridor.douprehos.EduController.ReleaseInfoController.Model.RiskAreaModel;
import com.norridor.douprehos.EduController.ReleaseInfoController.Model.RiskAreaPointModel;
import com.norridor.douprehos.EduController.ReleaseInfoController.Model.RiskChargersModel;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.CommonModel.StatusMessage;
import com.norridor.douprehos.EduUtils.CommonCode;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.CommonUtil.CommonUtils;
import com.norridor.douprehos.EduUtils.DialogToast.BottomDialog;
import com.norridor.douprehos.EduUtils.DialogToast.T;
import com.norridor.douprehos.EduUtils.PhotoUtils;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 发布风险/隐患
 */
@ContentView(R.layout.activity_release_danger_risk)
public class ReleaseRiskDangerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One picker reused for grade, area, point and person; bottomTitle tells its click handler
     * which list the chosen position belongs to.
     */
    private BottomDialog bottomDialog;

    /**
     * Set just before each picker opens; the handler matches it by substring, so its text must
     * contain 等级, 区域, 点位 or 负责人 for a pick to be stored.
     */
    private String bottomTitle = "";
    private String releaseTitle;
    private String mainTitle;
    private String riskContent;
    private String leverName;
    /**
     * Sent as RiskType: 1 to 3 come straight from the launch mode, 4 marks patrol anomaly
     * handling, and scan mode 6 is reset to 1 in initView.
     */
    private int riskType = 1;
    /**
     * True while the transfer tab is selected; only then does the release button submit. It starts
     * true, so by default a release needs a person in charge.
     */
    private boolean isTransfer = true;

    /**
     * Inspection point code from a scan in mode 6; a non-empty value locks the area and point
     * pickers to the scanned result.
     */
    private String scanCode = "";
    /**
     * Empty until chosen; canSelectNextStep requires areaId, while pointId is sent as AreaSonID
     * and may stay empty.
     */
    private String areaId = "";
    private String pointId = "";   //点位

    private String chargeId; // 负责人ID

    /**
     * Schedule values returned by the assignment screen under request code 4052; only the two
     * assignment submissions send them.
     */
    private String dateStart = "";
    private String dateEnd = "";
    private String riskTime = "";
    private String handleIds = "";
    private String checkType = "";
    private String weekdays = "";   //周巡检/月度巡检

    /**
     * Grade labels, replaced by CommonCode.getRiskLeverList() in initViewListener; the picked
     * entry becomes leverName.
     */
    private List<String> listLeaveName = new ArrayList<>(); //告警等级
    /**
     * Each name list keeps the same order as the model list beside it, so a position picked from a
     * name list also indexes the model list.
     */
    private List<RiskAreaModel.DataBean> listArea = new ArrayList<>();//区域
    private List<String> listAreaName = new ArrayList<>();
    private List<RiskAreaPointModel.DataBean> listPoint = new ArrayList<>();//点位
    private List<String> listPointName = new ArrayList<>();
    private List<RiskChargersModel.DataBean> listChargers = new ArrayList<>();//负责人
    private List<String> listChargersName = new ArrayList<>();

    @ViewInject(R.id.llRisk_main)
    private LinearLayout llRisk_main;
    @ViewInject(R.id.etRisk_title)
    private EditText etRisk_title;
    @ViewInject(R.id.tvRisk_grade)
    private TextView tvRisk_grade;
    @ViewInject(R.id.llRisk_grade)
    private LinearLayout llRisk_grade;
    @ViewInject(R.id.tvRisk_area)
    private TextView tvRisk_area;
    @ViewInject(R.id.llRisk_area)
    private LinearLayout llRisk_area;
    @ViewInject(R.id.tvRisk_point)
    private TextView tvRisk_point;
    @ViewInject(R.id.llRisk_point)
    private LinearLayout llRisk_point;
    @ViewInject(R.id.etRisk_content)
    private EditText etRisk_content;
    @ViewInject(R.id.tvRisk_transfer)
    private TextView tvRisk_transfer;
    @ViewInject(R.id.tvRisk_assigned)
    private TextView tvRisk_assigned;
    @ViewInject(R.id.tvRisk_person)
    private TextView tvRisk_person;
    @ViewInject(R.id.llRisk_person)
    private LinearLayout llRisk_person;
    @ViewInject(R.id.tvRisk_release)
    private TextView tvRisk_release;
    @ViewInject(R.id.ivRisk_picture)
    private ImageView ivRisk_picture;
    @ViewInject(R.id.ivRisk_cancel)
    private ImageView ivRisk_cancel;
    @ViewInject(R.id.llRisk_transfer)
    private LinearLayout llRisk_transfer;

    private Dialog photoDialog;
    /**
     * Request codes 160 and 161 for gallery and camera results, told apart in onActivityResult;
     * the assignment screen uses 4052.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private Bitmap bm;
    /**
     * Directory used both as Luban's output directory and for the camera file; fileUri is
     * photo.jpg inside it, where the camera writes its picture.
     */
    private String fileCropUriPath = Environment.getExternalStorageDirectory().getPath() + "/image";
    private String fileUriPath = Environment.getExternalStorageDirectory().getPath() + "/image/photo.jpg";
    private File fileUri = new File(PhotoUtils.checkDirPath(fileCropUriPath), "/photo.jpg");
    /**
     * Image payload for submission: a Base64 JPEG after a pick, empty after cancel, or in mode 4
     * the preview URL built from the task image.
     */
    private String headerImgStringData = "";

    private RiskHandleDetailModel.DataBean itemBean;
    private String riskId = "";
    private String taskImage = "";
    /**
     * Set in mode 4 so the area and point responses auto-select the record's own area and point by
     * name.
     */
    private boolean isUnusualRiskFirst = false;

    /**
     * Deletes the file if present, then asks the media scanner to rescan the storage root and the
     * file's path so gallery listings drop it; below KitKat a media-mounted broadcast for the
     * whole storage is sent instead. The scan results are not used.
     */
    public void updateFileFromDatabase(Context context, File file) {
        if (file.exists()) {
            file.delete();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{Environment.getExternalStorageDirectory().toString()}, null, null);
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    @Override
    public void initView(String title) {
        // Launch mode from the intent, 0 when absent; modes 1 to 3 only set the wording, 4
        // prefills from a patrol record and 6 starts from a scanned code.
        int releaseType = getIntent().getIntExtra("ReleaseType", 0);
        riskType = releaseType;
        if (releaseType == 1) {
            releaseTitle = "风险";
            title = releaseTitle + "录入";
        } else if (releaseType == 2) {
            releaseTitle = "危险";
            title = releaseTitle + "录入";
        } else if (releaseType == 3) {
            releaseTitle = "隐患";
            title = releaseTitle + "录入";
        } else if (releaseType == 4) {
            isUnusualRiskFirst = true;
            // Mode 4 needs the ReleaseData extra; its risk type text becomes releaseTitle and is
            // mapped back to 1, 2 or 3 when submitting.
            itemBean = (RiskHandleDetailModel.DataBean) getIntent().getSerializableExtra("ReleaseData");
            releaseTitle = itemBean.getRiskType();
            riskId = itemBean.getID();
            title = "巡检异常处理";
            etRisk_title.setText(itemBean.getMainTitle());
            leverName = itemBean.getRiskLever();
            tvRisk_grade.setText(leverName);
            String taskContent = getIntent().getStringExtra("TaskContent");
            etRisk_content.setText(taskContent);
            taskImage = getIntent().getStringExtra("TaskImage");
            // The preview source string is kept in headerImgStringData; submissions that find http
            // in it send the raw taskImage instead.
            if (!TextUtils.isEmpty(taskImage)) {
                headerImgStringData = EduApplication.APP_SERVER_SUO_URL + taskImage;
                Picasso.with(mContext).load(headerImgStringData)
                        .placeholder(R.mipmap.shuangchongmoren).into(ivRisk_picture);
            }
        } else if (releaseType == 6) {
            riskType = 1;
            releaseTitle = "风险";
            title = releaseTitle + "录入";
            scanCode = getIntent().getStringExtra("ScanningCode");
            // The form stays hidden until the scan lookup answers; getRiskAreaAndPointToData makes
            // it visible again.
            llRisk_main.setVisibility(View.GONE);
            requestGetRiskAreaAndPointUrl();
        }
        super.initView(title);
        // Mode 4 keeps the prefilled level in the grade label, so validation passes without a
        // new pick.
        if (TextUtils.isEmpty(leverName)) {
            tvRisk_grade.setText("请选择" + releaseTitle + "等级");
        }
        // Area and point labels are reset here in every mode; the matched names are written by the
        // response handlers.
        tvRisk_area.setText("请选择" + releaseTitle + "区域");
        tvRisk_point.setText("请选择" + releaseTitle + "点位");
        initViewListener();
        // Loads chargers and areas in every mode, including the scan and patrol modes.
        onLoadDataRefresh();
    }

    private void initViewListener() {
        // Every tappable row and button goes to onClick, which switches on the view id.
        View[] viewArray = new View[]{llRisk_grade, llRisk_area, llRisk_point, ivRisk_picture, ivRisk_cancel,tvRisk_transfer,tvRisk_assigned,llRisk_person,tvRisk_release};
        for (View view : viewArray) {
            view.setOnClickListener(this);
        }
        // User types 1, 2, 3 and 6 see the transfer/assign choice and a 发布 label; every other type
        // gets 上报 with the choice hidden, so isTransfer stays true and release still needs a
        // person in charge.
        if (commonPreferences.getUserType().equals("3") || commonPreferences.getUserType().equals("6") || commonPreferences.getUserType().equals("1") || commonPreferences.getUserType().equals("2")) {
            llRisk_transfer.setVisibility(View.VISIBLE);
            tvRisk_release.setText("发布");
        } else {
            llRisk_transfer.setVisibility(View.GONE);
            tvRisk_release.setText("上报");
        }

        bottomDialog = new BottomDialog(mContext);
        bottomDialog.setmOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(String result, int position) {
                // Positions above zero are shifted down by one before indexing, so positions 0 and
                // 1 both select index 0 and position 3 selects index 2.
                if (position > 0) {
                    position = position - 1;
                }
                if (bottomTitle.contains("等级")) {
                    tvRisk_grade.setText(result);
                    CommonUtils.setLeverTextColors(mContext, tvRisk_grade, result);
                    // The label shows the dialog's result string, while leverName is read from the
                    // list at the adjusted position.
                    leverName = listLeaveName.get(position);
                } else if (bottomTitle.contains("区域")) {
                    areaId = listArea.get(position).getID();
                    // Compared before the label is updated, so choosing the same area again keeps
                    // the current point; a different area clears the point and its lists before
                    // reloading, because getRiskAreaPointToData only appends.
                    if (!tvRisk_area.getText().toString().equals(result)) {
                        tvRisk_point.setText("请选择" + releaseTitle + "点位");
                        pointId = "";
                        listPoint.clear();
                        listPointName.clear();
                        dialog.show();
                        requestGetRiskAreaPointUrl();
                    }
                    tvRisk_area.setText(result);
                } else if (bottomTitle.contains("点位")) {
                    tvRisk_point.setText(result);
                    pointId = listPoint.get(position).getID();
                } else if (bottomTitle.contains("负责人")) {
                    tvRisk_person.setText(result);
                    // chargeId stores the user id, not the displayed real name.
                    chargeId = listChargers.get(position).getF_UserId();
                }
            }
        });

        // Assigned after the listener is set, and before any grade tap can open the picker.
        listLeaveName = CommonCode.getRiskLeverList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llRisk_grade:        //告警等级
                // Opens the grade picker only when the level list has entries; otherwise the tap
                // does nothing.
                if (listLeaveName.size() > 0) {
                    bottomTitle = releaseTitle + "等级";
                    bottomDialog.showBottomDialogView(listLeaveName, bottomTitle);
                }
                break;
            case R.id.llRisk_area:         //区域
                // With a scanned code the area is fixed, and a tap only repeats the scan validity
                // check.
                if (scanCode.equals("")) {
                    if (listAreaName.size() > 0) {
                        bottomTitle = releaseTitle + "区域";
                        bottomDialog.showBottomDialogView(listAreaName, bottomTitle);
                    } else {
                        showOneDialog("没有可以选择的" + releaseTitle + "区域");
                    }
                } else {
                    checkScanCodeIsAreaId();
                }
                break;
            case R.id.llRisk_point:        //点位
                // Point picking requires an area first; in scan mode the tap is ignored.
                if (scanCode.equals("")) {
                    if (TextUtils.isEmpty(areaId)) {
                        ToastUtils.showAnimToast("请先选择" + releaseTitle + "区域");
                    } else if (listPointName.size() == 0) {
                        showOneDialog("没有可以选择的" + releaseTitle + "点位");
                    } else {
                        bottomTitle = releaseTitle + "点位";
                        bottomDialog.showBottomDialogView(listPointName, bottomTitle);
                    }
                }
                break;
            case R.id.llRisk_person:       //负责人
                if (listChargersName.size() > 0) {
                    bottomTitle = "负责人";
                    bottomDialog.showBottomDialogView(listChargersName, bottomTitle);
                } else {
                    showOneDialog("没有可以选择的负责人");
                }
                break;
            case R.id.tvRisk_transfer://转交负责人
                updateTransferType(true);
                break;
            case R.id.tvRisk_assigned://分派
                // 跳到检查任务设置
                if (isFastClick()) {
                    if (canSelectNextStep()) {
                        updateTransferType(false);
                        Intent intent = new Intent(mContext, AssignmentSetActivity.class);
                        PhotoUtils.updateFileFromDatabase(this, fileCropUriPath);
                        intent.putExtra("RiskType", riskType + "");
                        intent.putExtra("RiskId", riskId); //巡检自动带入
                        startActivityForResult(intent, 4052);
                    }
                }
                break;
            case R.id.tvRisk_release://发布
                // Release submits only on the transfer tab with a chosen person; mode 4 goes to
                // the anomaly transfer endpoint (1046), other modes to the plain add (1033).
                if (canSelectNextStep()) {
                    if (isTransfer) {
                        if (TextUtils.isEmpty(chargeId)) {
                            ToastUtils.showAnimToast("请选择负责人");
                        } else {
                            if (riskType == 4) {
                                requestTransferUnusualRiskUrl();
                            } else {
                                requestAddRiskUrl();
                            }
                        }
                    }
                }
                break;
            case R.id.ivRisk_picture:    //照片
                showPhotoDialog();
                break;
            case R.id.ivRisk_cancel:
                // Clearing the payload means the next submission sends an empty PublishImg.
                headerImgStringData = "";
                ivRisk_picture.setImageResource(R.drawable.ic_add_picture);
                ivRisk_cancel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Copies both text fields into mainTitle and riskContent as a side effect, and the request
     * builders read those fields; checks run in the order title, grade, area, content, and only
     * the first failure is shown. Point and person are not checked here.
     */
    private boolean canSelectNextStep() {
        mainTitle = etRisk_title.getText().toString();
        riskContent = etRisk_content.getText().toString();
        if (TextUtils.isEmpty(mainTitle)) {
            ToastUtils.showAnimToast("请输入标题");
        } else if (TextUtils.isEmpty(leverName)) {
            ToastUtils.showAnimToast("请选择" + releaseTitle + "等级");
        } else if (TextUtils.isEmpty(areaId)) {
            ToastUtils.showAnimToast("请选择" + releaseTitle + "区域");
        } else if (TextUtils.isEmpty(riskContent)) {
            ToastUtils.showAnimToast("请输入检查详情");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Swaps the two tabs' styles, shows the person row and release button only for transfer, and
     * records the choice in isTransfer.
     */
    private void updateTransferType(boolean isChecked) {
        if (isChecked) {
            tvRisk_transfer.setBackgroundResource(R.drawable.round_default_5);
            tvRisk_transfer.setTextColor(getResources().getColor(R.color.default_color));
            tvRisk_assigned.setBackgroundResource(R.drawable.round_gary_10);
            tvRisk_assigned.setTextColor(getResources().getColor(R.color.text_gray));
            llRisk_person.setVisibility(View.VISIBLE);
            tvRisk_release.setVisibility(View.VISIBLE);
        } else {
            tvRisk_transfer.setBackgroundResource(R.drawable.round_gary_10);
            tvRisk_transfer.setTextColor(getResources().getColor(R.color.text_gray));
            tvRisk_assigned.setBackgroundResource(R.drawable.round_default_5);
            tvRisk_assigned.setTextColor(getResources().getColor(R.color.default_color));
            llRisk_person.setVisibility(View.GONE);
            tvRisk_release.setVisibility(View.GONE);
        }
        isTransfer = isChecked;
    }

    /**
     * 显示照相选择
     */
    private void showPhotoDialog() {
        View localView = LayoutInflater.from(mContext).inflate(R.layout.popup_head_photo, null);
        // The dialog is built once and reused; its width is stretched to the screen and it opens
        // at the bottom.
        if (photoDialog == null) {
            photoDialog = new Dialog(mContext, R.style.BottomDialog);
            photoDialog.setContentView(localView);
            ViewGroup.MarginLayoutParams localMarginParams = (ViewGroup.MarginLayoutParams) localView.getLayoutParams();
            localMarginParams.width = getResources().getDisplayMetrics().widthPixels;
            localView.setLayoutParams(localMarginParams);
            photoDialog.setCanceledOnTouchOutside(true);
            photoDialog.getWindow().setGravity(Gravity.BOTTOM);
            photoDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        }
        photoDialog.show();

        localView.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
            }
        });
        localView.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
                // Camera capture needs camera and storage permissions plus mounted storage, and
                // writes the photo to fileUri; the result arrives under CODE_CAMERA_REQUEST.
                requestPermissions(mContext, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        if (hasSdcard()) {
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
        });
        localView.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
                // The gallery path asks for the same three permissions and returns under
                // CODE_GALLERY_REQUEST.
                requestPermissions(mContext, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        PhotoUtils.openPic(mActivity, CODE_GALLERY_REQUEST);
                    }

                    @Override
                    public void denied() {
                        ToastUtils.showAnimToast("权限不足");
                    }
                });
            }
        });
    }

    /**
     * True only when the external storage state is MEDIA_MOUNTED.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Encodes the bitmap as a full-quality JPEG, then as Base64 with default flags, which wrap
     * lines; any exception yields an empty string, which is sent as no image.
     */
    public String bitmapStreamToBaseStringImg(Bitmap bitmap) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            byte[] byteArray = outputStream.toByteArray();
            return Base64.encodeToString(byteArray, 0, byteArray.length, 0);
        } catch (Exception e) {
            return "";
        }
    }

    public void compressImage(Uri photoUri) {
        // Luban leaves files under 100 KB uncompressed, skips GIFs and empty paths, and writes its
        // output into fileCropUriPath.
        Luban.with(this).load(photoUri).ignoreBy(100).setTargetDir(fileCropUriPath).
                filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                Uri uri = Uri.fromFile(file);
                bm = PhotoUtils.getBitmapFromUri(uri, mActivity);
                if (bm != null) {
                    headerImgStringData = bitmapStreamToBaseStringImg(bm);
                    ivRisk_picture.setImageBitmap(bm);
                    ivRisk_cancel.setVisibility(View.VISIBLE);
                }
            }

            // Compression errors are dropped without a message, leaving the previous picture and
            // payload.
            @Override
            public void onError(Throwable e) {
            }
        }).launch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The camera wrote to fileUri itself, so no intent data is read here.
            case CODE_CAMERA_REQUEST:       //相机
                if (resultCode == RESULT_OK) {
                    compressImage(Uri.fromFile(fileUri));
                }
                break;
            case CODE_GALLERY_REQUEST:      //相册
                // This branch does not check resultCode; results without data, such as a cancelled
                // pick, are skipped by the null check.
                if (hasSdcard()) {
                    if (data != null && data.getData() != null) {
                        // The gallery result is turned into a file path and handed to Luban as a
                        // file:// URI, which Luban can open at any size.
                        String path = PhotoUtils.getPath(mActivity, data.getData());
                        if (!TextUtils.isEmpty(path)) {
                            Uri uri = Uri.fromFile(new File(path));
                            if (uri != null) {
                                compressImage(uri);
                            }
                        }
                    }
                } else {
                    T.showAnimToast(mContext, "没有SD卡");
                }
                break;
            // The assignment screen returns its schedule; mode 4 submits it as an anomaly
            // assignment (1047), other modes as a new patrol record (1035).
            case 4052:
                if (resultCode == RESULT_OK) {
                    dateStart = data.getStringExtra("DateStart");
                    dateEnd = data.getStringExtra("DateEnd");
                    riskTime = data.getStringExtra("RiskTime");
                    weekdays = data.getStringExtra("Weekdays");
                    handleIds = data.getStringExtra("HandleIds");
                    checkType = data.getStringExtra("CheckType");
                    if (riskType == 4) {
                        requestUnusualRiskAppointUrl();
                    } else {
                        requestAddRiskPointUrl();
                    }
                }
                break;
        }
    }

    /**
     * Areas of the user's school, sent as F_DepartmentId; getRiskAreaToData parses the answer.
     */
    public void requestGetRiskAreaUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("F_DepartmentId", commonPreferences.getUserSchoolId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1031, true);
    }

    /**
     * Points under areaId; getRiskAreaPointToData appends the answer to the point lists.
     */
    public void requestGetRiskAreaPointUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("F_DepartmentId", commonPreferences.getUserSchoolId());
        params.put("AreaParentID", areaId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1030, true);
    }

    /**
     * Looks up the area and point for the scanned point id and shows the progress dialog, which
     * getRiskAreaAndPointToData closes.
     */
    public void requestGetRiskAreaAndPointUrl() {
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("InpectPointID", scanCode);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1029, true);
    }

    /**
     * People the current user can hand a record to, parsed by getRiskChargersToData.
     */
    public void requestGetChargersUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1032, true);
    }


    /**
     * Sends the image payload as it stands; the text fields come from canSelectNextStep and the
     * ids from the pickers.
     */
    public void requestAddRiskUrl() {   // 风险的发布
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("RiskType", riskType + "");
        params.put("MainTitle", mainTitle);
        params.put("RiskLever", leverName);
        params.put("RiskAreaID", areaId);
        params.put("AreaSonID", pointId);
        params.put("CheckItems", riskContent);
        params.put("PublishImg", headerImgStringData);
        params.put("ChargeID", chargeId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1033, true);
    }

    public void requestAddRiskPointUrl() {   // 风险的巡检发布
        dialog.show();
        // A payload containing http is treated as a server URL, and the stored taskImage path is
        // sent in its place; any other payload, Base64 or empty, goes out unchanged. The other
        // patrol submissions use the same rule.
        String publishImg = headerImgStringData.contains("http") ? taskImage : headerImgStringData;
        Map<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("RiskType", riskType + "");
        params.put("MainTitle", mainTitle);
        params.put("RiskLever", leverName);
        params.put("RiskAreaID", areaId);
        params.put("AreaSonID", pointId);
        params.put("CheckItems", riskContent);
        params.put("PublishImg", publishImg);
        params.put("checkType", checkType + "");
        params.put("HandleDate1", dateStart);
        params.put("HandleDate2", dateEnd);
        params.put("HandleTimes", riskTime);
        params.put("HandleIDs", handleIds);
        params.put("Weekdays", weekdays);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1035, true);
    }

    public void requestTransferUnusualRiskUrl() {   // 巡检复查的转负责人发布
        dialog.show();
        // The type is rebuilt from the releaseTitle text: 风险 gives 1, 危险 2, 隐患 3, and any other
        // text keeps 1. LastRiskID links the new record to the one being handled.
        int releaseType = 1;
        if (releaseTitle.equals("风险")) {
            releaseType = 1;
        } else if (releaseTitle.equals("危险")) {
            releaseType = 2;
        } else if (releaseTitle.equals("隐患")) {
            releaseType = 3;
        }
        String publishImg = headerImgStringData.contains("http") ? taskImage : headerImgStringData;
        Map<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("RiskType", releaseType + "");
        params.put("MainTitle", mainTitle);
        params.put("RiskLever", leverName);
        params.put("RiskAreaID", areaId);
        params.put("AreaSonID", pointId);
        params.put("CheckItems", riskContent);
        params.put("PublishImg", publishImg);
        params.put("ChargeID", chargeId);  // 转负责人
        params.put("LastRiskID", itemBean.getID());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1046, true);
    }

    /**
     * Same type mapping and image rule as the transfer call, plus the schedule from the assignment
     * screen and the LastRiskID link.
     */
    public void requestUnusualRiskAppointUrl() {   // 巡检复查的指派发布
        dialog.show();
        int releaseType = 1;
        if (releaseTitle.equals("风险")) {
            releaseType = 1;
        } else if (releaseTitle.equals("危险")) {
            releaseType = 2;
        } else if (releaseTitle.equals("隐患")) {
            releaseType = 3;
        }
        String publishImg = headerImgStringData.contains("http") ? taskImage : headerImgStringData;
        Map<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("RiskType", releaseType + "");
        params.put("MainTitle", mainTitle);
        params.put("RiskLever", leverName);
        params.put("RiskAreaID", areaId);
        params.put("AreaSonID", pointId);
        params.put("CheckItems", riskContent);
        params.put("PublishImg", publishImg);
        params.put("checkType", checkType + "");
        params.put("HandleDate1", dateStart);
        params.put("HandleDate2", dateEnd);
        params.put("HandleTimes", riskTime);
        params.put("HandleIDs", handleIds);
        params.put("Weekdays", weekdays);
        params.put("LastRiskID", itemBean.getID());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(1047, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1029:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getAreaAndPointUrl);
                break;
            case 1030:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getRiskAreaPointUrl);
                break;
            case 1031:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getRiskAreaUrl);
                break;
            case 1032:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.getChargersUrl);
                break;
            case 1033:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestAddRiskUrl);
                break;
            case 1035:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestAddRiskAppointUrl);
                break;
            case 1046:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestUnusualTransferUrl);
                break;
            case 1047:
                action.requestTunaiCardPostHttpData(asyncResult, requestMap, CommonUrl.requestUnusualAssignedUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object objData) {
        switch (requestCode) {
            case 1029:
                getRiskAreaAndPointToData(objData.toString());
                break;
            case 1030:
                getRiskAreaPointToData(objData.toString());
                break;
            case 1031:
                getRiskAreaToData(objData.toString());
                break;
            case 1032:
                getRiskChargersToData(objData.toString());
                break;
            case 1033:
                addRiskResultToData(objData.toString());
                break;
            case 1035:
                addRiskPointResultToData(objData.toString());
                break;
            case 1046:
                addRiskResultToData(objData.toString());
                break;
            case 1047:
                addRiskPointResultToData(objData.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int statusCode, Object obj) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 获取风险区域
     */
    public void getRiskAreaToData(String result) {
        // The lists are rebuilt only on status 1; other statuses keep the old entries. The
        // progress dialog is closed after parsing, whatever the outcome.
        try {
            if (!TextUtils.isEmpty(result)) {
                RiskAreaModel listModel = JsonMananger.jsonToBean(result, RiskAreaModel.class);
                if (listModel != null) {
                    if (listModel.getStatus() == 1) {
                        listArea.clear();
                        listAreaName.clear();
                        for (RiskAreaModel.DataBean dataBean : listModel.getData()) {
                            listArea.add(dataBean);
                            listAreaName.add(dataBean.getAreaName());
                            // In mode 4 the record's area is matched by name, not by id; a match
                            // sets areaId, updates the label and fetches its points. Example: for
                            // record area A among entries A and B, A's id is chosen.
                            if (riskType == 4 && dataBean.getAreaName().equals(itemBean.getRiskArea())) {
                                areaId = dataBean.getID();
                                tvRisk_area.setText(dataBean.getAreaName());
                                if (isUnusualRiskFirst) {
                                    requestGetRiskAreaPointUrl();
                                }
                            }
                        }
                    }
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
        dialog.dismiss();
    }

    /**
     * 获取点位
     */
    public void getRiskAreaPointToData(String result) {
        // Closes the dialog first, since this answer may follow either an area pick or the mode 4
        // area match.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            if (!TextUtils.isEmpty(result)) {
                RiskAreaPointModel listModel = JsonMananger.jsonToBean(result, RiskAreaPointModel.class);
                if (listModel != null) {
                    if (listModel.getStatus() == 1) {
                        for (RiskAreaPointModel.DataBean dataBean : listModel.getData()) {
                            listPoint.add(dataBean);
                            listPointName.add(dataBean.getAreaName());
                            if (riskType == 4 && isUnusualRiskFirst) {
                                // The record's point is matched by name, and only when the record
                                // names one.
                                if (!TextUtils.isEmpty(itemBean.getSonArea()) && dataBean.getAreaName().equals(itemBean.getSonArea())) {
                                    pointId = dataBean.getID();
                                    tvRisk_point.setText(dataBean.getAreaName());
                                }
                            }
                        }
                    }
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 获取区域点位
     */
    public void getRiskAreaAndPointToData(String result) {
        // The dialog is closed before parsing, since this answer ends the scan lookup started in
        // initView.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                RiskAreaAndPointModel listModel = JsonMananger.jsonToBean(result, RiskAreaAndPointModel.class);
                if (listModel != null) {
                    llRisk_main.setVisibility(View.VISIBLE);
                    // Only the first entry is used; a blank area or point name leaves that id
                    // unchanged.
                    if (listModel.getStatus() == 1 && listModel.getData().size() > 0) {
                        RiskAreaAndPointModel.DataBean dataBean = listModel.getData().get(0);
                        if (!TextUtils.isEmpty(dataBean.getAreaName())) {
                            tvRisk_area.setText(dataBean.getAreaName());
                            areaId = dataBean.getAreaID();
                        }
                        if (!TextUtils.isEmpty(dataBean.getPointName())) {
                            tvRisk_point.setText(dataBean.getPointName());
                            pointId = dataBean.getPointID();
                        }
                        // A scan that resolves only an area hides the point row.
                        if (pointId.equals("")) {
                            llRisk_point.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showAnimToast(listModel.getMessage());
                    }
                }
                // Runs after any non-empty answer, so a scan that gives no area disables
                // submission.
                checkScanCodeIsAreaId();
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void checkScanCodeIsAreaId() {
        // Applies only in scan mode; hides the tabs, person row and release button so nothing can
        // be sent without an area.
        if (!scanCode.equals("") && areaId.equals("")) {
            showOneDialog("无效的风险区域~");
            llRisk_transfer.setVisibility(View.GONE);
            llRisk_person.setVisibility(View.GONE);
            tvRisk_release.setVisibility(View.GONE);
        }
    }

    /**
     * 获取负责人
     */
    public void getRiskChargersToData(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                RiskChargersModel listModel = JsonMananger.jsonToBean(result, RiskChargersModel.class);
                if (listModel != null) {
                    // Names are added in the same order as listChargers, so the picker's position
                    // finds the matching user id.
                    if (listModel.getStatus() == 1) {
                        listChargers.clear();
                        listChargersName.clear();
                        for (RiskChargersModel.DataBean dataBean : listModel.getData()) {
                            listChargers.add(dataBean);
                            listChargersName.add(dataBean.getF_RealName());
                        }
                    }
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 添加风险
     */
    public void addRiskResultToData(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    // Status 1 shows a success toast, returns RESULT_OK and closes; any other
                    // status shows the server message and keeps the form for another try.
                    if (statusMessage.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimToast(statusMessage.getMessage());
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
     * 添加巡检
     */
    public void addRiskPointResultToData(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    // Unlike the plain handler, the server message is shown for every status, and
                    // only status 1 closes the screen.
                    ToastUtils.showAnimToast(statusMessage.getMessage());
                    if (statusMessage.getStatus() == 1) {
                        setResult(RESULT_OK);
                        finish();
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
     * 刷新数据
     */
    public void onLoadDataRefresh() {
        // The progress dialog opened here is closed by the area response or by a failure.
        dialog.show();
        onLoadData();
    }

    /**
     * Both requests are issued back to back; the charger answer does not close the dialog.
     */
    public void onLoadData() {
        requestGetChargersUrl();
        requestGetRiskAreaUrl();
    }
}
