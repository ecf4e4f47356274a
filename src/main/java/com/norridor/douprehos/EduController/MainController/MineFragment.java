/*
 * Builds the profile tab: a header with avatar, name, phone and superior name, and a 4-column grid
 * of menu entries whose titles and icons depend on the stored user type. Each grid entry opens
 * another screen by matching its title text. Tapping the avatar asks for camera and storage
 * permissions and then offers camera or gallery. Either source is cropped into a fixed file, read
 * back as a bitmap, encoded to a string and posted under request code 1006. A successful reply
 * stores the new avatar URL in preferences and reloads it into the header. The header text is
 * refreshed in every onResume.
 */
package com.norridor.douprehos.EduController.MainController;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseFragment;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.BaseViewHolder;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.CommonAdapter;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.EduController.HomePageControler.NoticeController.NoticeListActivity;
import com.norridor.douprehos.EduController.MineController.BasicSetController.BasicSetActivity;
import com.norridor.douprehos.EduController.MineController.BasicSetController.FeedBackActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.MyRiskListActivity;
import com.norridor.douprehos.EduController.MineController.RiskManagerController.RiskHandleActivity;
import com.norridor.douprehos.EduController.MineController.SafeInspectionController.SafeInspectionActivity;
import com.norridor.douprehos.EduController.MineController.WorkReportController.WorkReopotActivity;
import com.norridor.douprehos.EduController.ReleaseInfoController.HealthReportController.SchoolHealthSituationActivity;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.CommonModel.StatusMessage;
import com.norridor.douprehos.EduUtils.CommonUrl;
import com.norridor.douprehos.EduUtils.DialogToast.T;
import com.norridor.douprehos.EduUtils.PhotoUtils;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

@SuppressLint("SetTextI18n")
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled by xUtils view injection from fragment_mine; these fields must not be used before the
     * base fragment has injected the layout.
     */
    @ViewInject(R.id.rvMine_part)
    private RecyclerView rvMine_part;
    @ViewInject(R.id.ivMine_head)
    public ImageView ivMine_head;
    @ViewInject(R.id.tvTop_tittle)
    public TextView tvTop_tittle;
    @ViewInject(R.id.tvMine_name)
    public TextView tvMine_name;
    @ViewInject(R.id.tvMine_phone)
    public TextView tvMine_phone;
    @ViewInject(R.id.llMine_higher)
    public LinearLayout llMine_higher;
    @ViewInject(R.id.tvMine_higher)
    public TextView tvMine_higher;
    @ViewInject(R.id.bg_line)
    public View bg_line;

    /**
     * Holds the titles currently shown in the grid and is replaced by a fixed-size Arrays.asList
     * view in initUserDataViews. The item click switch compares these exact strings, so renaming a
     * title also needs the matching case label changed.
     */
    private List listName = new ArrayList<>();
    /**
     * Each title array is parallel to the icon array below it: convert reads the icon at the same
     * adapter position. Their lengths and order must stay equal (6, 6 and 5 entries for the three
     * user-type groups).
     */
    private String[] tittleName1 = new String[]{"我的发布", "院内健康", "通知管理", "工作汇报", "意见反馈", "基础设置"};
    private int[] imgName1 = {R.drawable.mine_release, R.drawable.mine_health, R.drawable.mine_notice_manager, R.drawable.mine_work_report, R.drawable.mine_feedback, R.drawable.mine_set};

    private String[] tittleName2 = new String[]{"我的发布", "风险处理", "工作汇报", "通知管理", "意见反馈", "基础设置"};
    private int[] imgName2 = {R.drawable.mine_release, R.drawable.mine_risk_treatment, R.drawable.mine_work_report, R.drawable.mine_notice_manager, R.drawable.mine_feedback, R.drawable.mine_set};

    private String[] tittleName3 = new String[]{"我的发布", "安全巡检", "工作汇报", "意见反馈", "基础设置"};
    private int[] imgName3 = {R.drawable.mine_release, R.drawable.mine_safe, R.drawable.mine_work_report, R.drawable.mine_feedback, R.drawable.mine_set};

    /**
     * Set from preferences in initUserDataViews and read again inside convert, so both places must
     * split the types the same way.
     */
    private int userType = 1;

    private static final int GO_LOGIN = 4005;

    /**
     * The string paths and the File fields below point at the same two files under the external
     * /image folder. The Files serve as camera output and crop target, and the strings are passed
     * to updateFileFromDatabase after an upload succeeds.
     */
    @SuppressLint("SdCardPath")
    private String fileCropUriPath = Environment.getExternalStorageDirectory().getPath() + "/image/cropphoto.jpg";
    @SuppressLint("SdCardPath")
    private String fileUriPath = Environment.getExternalStorageDirectory().getPath() + "/image/photo.jpg";
    private File fileUri = new File(PhotoUtils.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image"), "/photo.jpg");
    private File fileCropUri = new File(PhotoUtils.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image"), "/cropphoto.jpg");

    /**
     * The two request codes (0xa1 = 161, 0xa0 = 160) must differ from PhotoUtils.REQUEST_CROP (69)
     * and GO_LOGIN (4005), because onActivityResult switches on all four.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    /**
     * Set in the gallery and camera branches just before cropping, and read back in the
     * REQUEST_CROP branch. The crop result is therefore only found if one of those branches ran
     * first in this instance.
     */
    private Uri cropImageUri;
    private Uri imageUri;
    private Bitmap bm;
    /**
     * Encoded cropped avatar, filled just before request 1006 and read by fixPostImageDataInfo
     * when the request body is built.
     */
    private String headerImgStringData = "";
    /**
     * The fragment found in MainActivity's contentLayout, passed to every PhotoUtils launcher.
     */
    private Fragment mineFragment;


    /**
     * The menu must be built before the avatar click is wired, and both run once per view
     * creation. The header text is left to onResume.
     */
    @Override
    public void initView(View view) {
        tvTop_tittle.setText("个人中心");
        bg_line.setVisibility(View.GONE);

        initUserDataViews();
        initViewListener();
    }

    private void initViewListener() {

        View[] v1 = {ivMine_head};
        for (int i = 0; i < v1.length; i++) {
            v1[i].setOnClickListener(this);
        }

        // Casts the context to MainActivity, so this fragment assumes that activity as its host;
        // any other host throws ClassCastException.
        FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
        mineFragment = fragmentManager.findFragmentById(R.id.contentLayout);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivMine_head) {

            // All three permissions are requested together. The photo dialog opens only if all are
            // granted; otherwise a toast is shown and nothing else happens.
            requestPermissions(mContext, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, new RequestPermissionCallBack() {
                @Override
                public void granted() {
                    showPhotoDialog();
                }

                @Override
                public void denied() {
                    ToastUtils.showAnimToast("权限不足");
                }
            });

        }
    }

    private void initUserDataViews() {

        // Integer.parseInt throws NumberFormatException on a null or non-numeric stored type. The
        // three branches cover every int: for example "2" takes set 1, "3" takes set 2 and "5"
        // takes set 3.
        userType = Integer.parseInt(commonPreferences.getUserType());
        if (userType < 3) {
            listName = Arrays.asList(tittleName1);
        } else if (userType == 3) {
            listName = Arrays.asList(tittleName2);
        } else if (userType > 3) {
            listName = Arrays.asList(tittleName3);
        }
        initPartViews();
    }

    private void initPartViews() {

        // The adapter's data is listName. convert repeats the userType split to pick the matching
        // icon array. For example, with type 4 at position 1 it draws imgName3[1] beside
        // tittleName3[1].
        CommonAdapter<String> adapter = new CommonAdapter<String>(mContext, R.layout.item_mine_order, listName) {
            @Override
            public void convert(BaseViewHolder viewHolder, final int position) {

                if (userType < 3) {
                    viewHolder.setImageResource(R.id.ivMine_img, imgName1[position]);
                } else if (userType == 3) {
                    viewHolder.setImageResource(R.id.ivMine_img, imgName2[position]);
                } else if (userType > 3) {
                    viewHolder.setImageResource(R.id.ivMine_img, imgName3[position]);
                }

                viewHolder.setTitleText(R.id.tvMine_tittle, listName.get(position).toString());

            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {

                // Dispatch goes by title text, not position, so a title opens the same screen in
                // every user-type layout. A title with no case does nothing.
                String listType = listName.get(position).toString();
                switch (listType) {
                    case "我的发布":
                        startActivity(new Intent(mContext, MyRiskListActivity.class));
                        break;
                    case "院内健康":
                        startActivity(new Intent(mContext, SchoolHealthSituationActivity.class));
                        break;
                    case "通知管理": {
                        Intent noticeIntent = new Intent(mContext, NoticeListActivity.class);
                        noticeIntent.putExtra("TypeFrom", 0);
                        startActivity(noticeIntent);
                    }
                    break;
                    case "工作汇报":
                        startActivity(new Intent(mContext, WorkReopotActivity.class));
                        break;
                    case "意见反馈":
                        startActivity(new Intent(mContext, FeedBackActivity.class));
                        break;
                    case "基础设置": {
                        Intent intent = new Intent(mContext, BasicSetActivity.class);
                        // Started for result so that GO_LOGIN in onActivityResult can react when
                        // settings returns RESULT_OK.
                        startActivityForResult(intent, GO_LOGIN);
                    }
                    break;
                    case "风险处理":
                        startActivity(new Intent(mContext, RiskHandleActivity.class));
                        break;
                    case "安全巡检": {
                        Intent intent = new Intent(mContext, SafeInspectionActivity.class);
                        intent.putExtra("ScanningCode", "");
                        startActivity(intent);
                    }
                    break;
                }
            }
        });

        // Four columns laid out vertically: a 6-entry menu fills one row of 4 and a second row of
        // 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvMine_part.setLayoutManager(gridLayoutManager);
        rvMine_part.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    private Dialog photoDialog;

    private void showPhotoDialog() {

        @SuppressLint("InflateParams")
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.popup_head_photo, null);
        // The dialog is built once and reused. Later calls skip the setup and only show it again.
        if (photoDialog == null) {
            // Bottom-sheet style: screen width, bottom gravity, and dismissed by touching outside.
            photoDialog = new Dialog(mContext, R.style.BottomDialog);
            photoDialog.setContentView(inflate);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels; // match the screen width
            inflate.setLayoutParams(layoutParams);
            photoDialog.setCanceledOnTouchOutside(true);
            photoDialog.getWindow().setGravity(Gravity.BOTTOM);
            photoDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        }
        photoDialog.show();

        inflate.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
            }
        });

        inflate.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
                // Passes fileUri as the photo target with CODE_CAMERA_REQUEST, which
                // onActivityResult matches to crop that same file.
                PhotoUtils.takePictureFragment(mineFragment, mActivity, fileUri, CODE_CAMERA_REQUEST);
            }
        });

        inflate.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
                // The chosen image comes back as CODE_GALLERY_REQUEST, with its Uri in the result
                // Intent's data.
                PhotoUtils.openPicFragment(mineFragment, CODE_GALLERY_REQUEST);
            }
        });

    }

    public static boolean hasSdcard() {
        // True only for state MEDIA_MOUNTED. A read-only mount reports MEDIA_MOUNTED_READ_ONLY and
        // so counts as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The photo flow chains three results: a camera or gallery result starts a crop, and the
        // crop result starts the upload. GO_LOGIN handles the settings screen's result separately.
        switch (requestCode) {
            case CODE_GALLERY_REQUEST:
                // The gallery branch does not check resultCode. When data or its Uri is null,
                // nothing is cropped.
                if (hasSdcard()) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    Uri newUri;
                    if (data != null && data.getData() != null) {
                        newUri = data.getData();
                        // The picked Uri is turned into a path and parsed back into a Uri. An
                        // empty or null path skips the crop.
                        String path = PhotoUtils.getPath(mContext, newUri);
                        if (!TextUtils.isEmpty(path)) {
                            newUri = Uri.parse(path);
                            if (newUri != null) {
                                PhotoUtils.cropImageUriFragment(mineFragment, mContext, newUri, cropImageUri);
                            }
                        }
                    }
                } else {
                    T.showAnimToast(mContext, "没有SD卡");
                }
                break;
            case CODE_CAMERA_REQUEST:
                // A cancelled camera leaves the photo file unused.
                if (resultCode == Activity.RESULT_OK) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    imageUri = Uri.fromFile(fileUri);
                    PhotoUtils.cropImageUriFragment(mineFragment, mContext, imageUri, cropImageUri);

                }
                break;
            // result of the crop screen
            case PhotoUtils.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // A null bitmap stops the flow silently. Otherwise the bitmap is encoded into
                    // headerImgStringData before request 1006 reads it.
                    bm = PhotoUtils.getBitmapFromUri(cropImageUri, mContext);
                    if (bm != null) {
                        headerImgStringData = PhotoUtils.bitmapStreamToBaseStringImg(bm);
                        request(1006, true);
                    }
                }
                break;
            case GO_LOGIN:
                // RESULT_OK from settings opens the login screen and finishes MainActivity, which
                // ends this fragment's host.
                if (resultCode == Activity.RESULT_OK) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    ((MainActivity) getActivity()).finish();
                }
                break;
        }
    }

    /**
     * Shows the loading dialog as a side effect, which is later closed by jsonToHeaderAdvBeanData
     * or onFailure. The user id and encoded avatar are wrapped into a single "data" entry as JSON.
     */
    public HashMap<String, String> fixPostImageDataInfo() {

        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("Avatar", headerImgStringData);

        HashMap<String, String> params = new HashMap<>();
        params.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        return params;
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        // Only code 1006 is handled. The request body is built here, at send time, from the
        // current headerImgStringData.
        if (what == 1006) {
            this.action.requestTunaiCardPostHttpData(asyncResult, fixPostImageDataInfo(), CommonUrl.editAvatarUrl);
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        if (what == 1006) {
            jsonToHeaderAdvBeanData(result.toString());
        }
    }

    /**
     * Ignores what and error: any failure closes the loading dialog and shows the network error
     * text.
     */
    @Override
    public void onFailure(int what, int error, Object result) {
        dialog.dismiss();
        T.showAnimErrorToast(mContext, getResources().getString(R.string.network_error));
    }

    @SuppressLint("SetTextI18n")
    public void jsonToHeaderAdvBeanData(String jsonData) {

        // Dismissing first closes the loading dialog on every path, including the parse exception.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(jsonData, StatusMessage.class);
                if (statusMessage != null) {

                    // Status 1 treats the message as a path appended to the server base URL. A
                    // status of 1 with an empty message changes nothing and shows no toast. Any
                    // other status shows the server message as an error.
                    if (statusMessage.getStatus() == 1) {
                        if (!TextUtils.isEmpty(statusMessage.getMessage())) {
                            commonPreferences.saveUserHeaderImg(EduApplication.APP_SERVER_SUO_URL + statusMessage.getMessage());
                            Picasso.with(mContext).load(commonPreferences.getUserHeaderImg()).placeholder(R.drawable.ic_head).into(ivMine_head);
                            // Both image paths are passed to updateFileFromDatabase only after the
                            // server accepted the avatar.
                            PhotoUtils.updateFileFromDatabase(mContext, fileCropUriPath);
                            PhotoUtils.updateFileFromDatabase(mContext, fileUriPath);
                            T.showAnimSuccessToast(mContext, "修改成功");
                        }

                    } else {
                        T.showAnimErrorToast(mContext, statusMessage.getMessage());
                    }
                } else {
                    T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_failed));
                }
            } else {
                T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_unusual));
        }
    }

    @SuppressLint("SetTextI18n")
    private void initUserInformation() {

        Picasso.with(mContext).load(commonPreferences.getUserHeaderImg()).placeholder(R.drawable.ic_head).into(ivMine_head);
        tvMine_name.setText(commonPreferences.getUserRealName());
        tvMine_phone.setText(commonPreferences.getUserLoginName());
        // Compares the raw stored string with "1". INVISIBLE hides the superior row but keeps its
        // space in the layout.
        if (commonPreferences.getUserType().equals("1")) {
            llMine_higher.setVisibility(View.INVISIBLE);
        } else {
            llMine_higher.setVisibility(View.VISIBLE);
            tvMine_higher.setText(commonPreferences.getHigherName());
        }
    }

    /**
     * Reloading here means name, phone or avatar changes made in other screens appear when the
     * user returns to this tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUserInformation();
    }

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_mine;
    }

}
