/*
 * Base screen for the app's activities. onCreate lets the window draw into the display cutout,
 * injects the layout and the top-bar views named by the annotations, then builds a presenter, the
 * shared AsyncTaskManager, preferences and a waiting dialog, and sets up the bar with an empty
 * title. Subclasses send work through the request methods, which register this activity as the
 * BaseDataListener, and override the empty onSuccess, onFailure and doInBackground callbacks.
 * requestPermissions and onRequestPermissionsResult form a two-step flow joined by a fixed request
 * code and a stored callback. Taps that no view handles hide the soft keyboard.
 */
package com.norridor.douprehos.EduBaseManager.BaseViewManager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.norridor.douprehos.EduBaseManager.BaseAction.BaseDataListener;
import com.norridor.douprehos.EduBaseManager.BaseAction.BasePresenter;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncTaskManager;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduUtils.CommonPreferences;
import com.norridor.douprehos.EduUtils.DialogToast.SelfOneButtonDialog;
import com.norridor.douprehos.EduUtils.DialogToast.SweetAlertDialog;
import com.norridor.douprehos.EduUtils.StatusBarUtil;
import com.norridor.douprehos.R;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_topbar_back)
public class BaseActivity<T> extends FragmentActivity implements BaseDataListener {

    /**
     * Shared instance from AsyncTaskManager.getInstance, assigned in onCreate; before that, the
     * request and cancel methods do nothing because of their null checks.
     */
    public AsyncTaskManager mAsyncTaskManager;
    protected BasePresenter action;

    protected Context mContext;
    protected Activity mActivity;

    protected RequestParamsModel requestParamsModel;
    protected HashMap<String, String> requestMap;
    protected String requestParams;

    protected CommonPreferences commonPreferences;
    /**
     * Waiting dialog titled with the dialog_wait string, built by initDialog during onCreate; this
     * class never shows it, so showing and dismissing it is left to subclasses.
     */
    protected SweetAlertDialog dialog;

    @ViewInject(R.id.llTopB_bg)
    public LinearLayout llTopB_bg;
    @ViewInject(R.id.llTopB_left)
    public LinearLayout llTopB_left;
    @ViewInject(R.id.tvTopB_center)
    public TextView tvTopB_center;
    @ViewInject(R.id.tvTopB_right)
    public TextView tvTopB_right;

    /**
     * Created on the first showOneDialog call and reused by every later call.
     */
    public SelfOneButtonDialog oneDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The display cutout mode exists only from API 28, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; // 设置使用刘海区域(凹槽)
            getWindow().setAttributes(lp);
        }

        // Must run before initView, which sets a listener on llTopB_left and text on
        // tvTopB_center; the injection also sets the @ContentView layout as the content.
        x.view().inject(this);

        action = new BasePresenter(this);

        // mContext has to be set before initDialog, which builds the dialog from it.
        mContext = this;
        mActivity = this;
        mAsyncTaskManager = AsyncTaskManager.getInstance(this.getApplicationContext());
        commonPreferences = new CommonPreferences(mContext);
        initDialog();

        // Starts with an empty title; a subclass that calls initView again with its own title
        // replaces it and registers the back listener again.
        initView("");
    }

    /**
     * Colours the status bar through StatusBarUtil, makes the left bar area finish this activity,
     * and shows title in the centre text.
     */
    public void initView(String title) {
        StatusBarUtil.setStatusBarMode(this, false, R.color.default_color);
        llTopB_left.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        tvTopB_center.setText(title);
    }

    /**
     * Passes params and requestCode to the shared manager with this activity as listener; the
     * callbacks receive a requestCode, so distinct codes let a subclass tell its requests apart.
     */
    public void request(String params, int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(params, requestCode, this);
        }
    }

    /**
     * Variant without a params string; checkNetwork is forwarded unchanged.
     */
    public void request(int requestCode, boolean checkNetwork) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, checkNetwork, this);
        }
    }

    public void cancelRequest() {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.cancelRequest();
        }
    }

    /**
     * Static, so one timestamp is shared by every instance of this class and its subclasses.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Returns true when at least MIN_CLICK_DELAY_TIME ms have passed since the previous call, and
     * every call resets the timestamp whatever it returns. Example: lastClickTime starts at 0, so
     * the first call returns true; a call 400 ms later returns false; a call 1100 ms after that
     * returns true, because 1100 >= 1000 counted from the 400 ms call.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击空白位置 隐藏软键盘
        if (this.getCurrentFocus() != null && event.getAction() == MotionEvent.ACTION_UP) {
            InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
            return manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    public void showOneDialog(String message) {
        // The dialog is built only once; later calls reuse it, swap the text through
        // setMessageStr, and register the confirm button again so that it dismisses the dialog.
        if (oneDialog == null) {
            oneDialog = new SelfOneButtonDialog(this);
            oneDialog.setMessage(message);
        }
        oneDialog.setMessageStr(message);
        oneDialog.setYesOnclickListener("确定", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                oneDialog.dismiss();
            }
        });
        oneDialog.show();
    }

    public void initDialog() {
        dialog = new SweetAlertDialog(mContext);
        dialog.setTitleText(getResources().getString(R.string.dialog_wait));
    }

    /**
     * No-op defaults for the BaseDataListener callbacks that the request methods register this
     * activity for; subclasses override the ones they need.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and hands this activity to AppManager's finishActivity.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Code for every permission request made here; onRequestPermissionsResult ignores results that
     * arrive under any other code.
     */
    private final int mRequestCode = 1024;
    /**
     * Replaced by each requestPermissions call and read when the result arrives.
     */
    private RequestPermissionCallBack mRequestPermissionCallBack;

    /**
     * Non-cancellable dialog for a denied permission. The positive button opens this app's system
     * details page and finishes the activity. The negative one only dismisses the dialog and
     * reports denied().
     */
    private void showPermissionsSettingDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("权限许可提示")
                .setMessage("需要手动授权否则会导致某些功能无法使用")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI = Uri.parse("package:" + getApplicationContext().getPackageName());
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mRequestPermissionCallBack != null) {
                            mRequestPermissionCallBack.denied();
                        }
                    }
                })
                .setCancelable(false)
                .show();
        // getButton returns the buttons only after show(), which is why the colours are set at the
        // end.
        Button nBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button nBtn02 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nBtn.setTextColor(Color.RED);
        nBtn02.setTextColor(Color.BLACK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder permissionName = new StringBuilder();
        for (String permission : permissions) {
            permissionName.append(permission);
            permissionName.append("\r\n");
        }

        if (requestCode == mRequestCode) {
            boolean granted = true;
            // Stops at the first denied entry. With a callback set, both branches show the
            // settings dialog; without one, the dialog appears only when no rationale would be
            // shown. Example: grantResults {GRANTED, DENIED} stops at index 1, so granted() is not
            // called.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    boolean ensurePermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if (!ensurePermission) {
                        showPermissionsSettingDialog();
                    } else {
                        if (mRequestPermissionCallBack != null) {
                            showPermissionsSettingDialog();
                        }
                    }
                    break;
                }
            }
            // Reached with granted true only when no entry was denied; an empty result array also
            // counts as granted.
            if (granted) {
                if (mRequestPermissionCallBack != null) {
                    mRequestPermissionCallBack.granted();
                }
            }
        }
    }

    /**
     * 申请权限
     *
     * @param context
     * @param permissions
     * @param requestPermissionCallBack
     */
    public void requestPermissions(Context context, String[] permissions, RequestPermissionCallBack requestPermissionCallBack) {
        // The callback is stored first so that the later result can reach it. context must be an
        // Activity, because it is cast for the rationale check and for the request.
        mRequestPermissionCallBack = requestPermissionCallBack;
        boolean granted = true;
        StringBuilder permissionName = new StringBuilder();
        for (String permission : permissions) {
            permissionName.append(permission);
            permissionName.append("\r\n");
        }

        // Checks in array order and acts only on the first missing permission, but always requests
        // the whole array. Example: with {CAMERA, RECORD_AUDIO} and only CAMERA held, the loop
        // skips CAMERA and requests both.
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                /**
                 * 第一次请求权限时，如果用户拒绝了，下一次请求shouldShowRequestPermissionRationale()返回true 需要手动设置
                 * 如果从来没有申请过，那么shouldShowRequestPermissionRationale()返回值是false
                 */
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
                if (shouldShowRequestPermissionRationale) {
                    // Walks up to the outermost parent so the dialog attaches to the top-level
                    // window when this activity is embedded in another one.
                    Activity activity = this;
                    while (activity.getParent() != null) {
                        activity = activity.getParent();
                    }
                    AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setTitle("权限许可提示")
                            .setMessage("您好！请允许该权限开通否则会影响正常功能的使用")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The request is made only after the user confirms; its result
                                    // comes back to onRequestPermissionsResult under mRequestCode.
                                    ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                                }
                            }).setCancelable(false).show();
                    Button nBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    nBtn.setTextColor(Color.BLACK);
                } else {
                    ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                }
                break;
            }
        }
        // Reached synchronously when every permission is already held, and also for an empty
        // array; no request is made in that case.
        if (granted) {
            mRequestPermissionCallBack.granted();
        }
    }

    /**
     * 权限回调接口
     */
    public interface RequestPermissionCallBack {
        /**
         * 用户已经允许该权限
         */
        void granted();

        /**
         * 用户拒绝这个权限
         */
        void denied();
    }

}
