/*
 * Abstract base for the app's fragments. onCreateView inflates the layout a subclass names and
 * sets up the presenter, the shared AsyncTaskManager, preferences and a waiting dialog.
 * onActivityCreated then injects views and hands the inflated view to initView. Requests go
 * through the manager with this fragment as BaseDataListener, and subclasses override the empty
 * callbacks. Permission handling uses two steps joined by a fixed request code and a stored
 * callback; when no rationale would be shown after a denial, it offers the system settings page
 * and keeps the screen open.
 */
package com.norridor.douprehos.EduBaseManager.BaseViewManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norridor.douprehos.EduBaseManager.BaseAction.BaseDataListener;
import com.norridor.douprehos.EduBaseManager.BaseAction.BasePresenter;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncTaskManager;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduUtils.CommonPreferences;
import com.norridor.douprehos.EduUtils.DialogToast.SweetAlertDialog;
import com.norridor.douprehos.EduUtils.ViewInjectUtils;
import com.norridor.douprehos.R;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment implements BaseDataListener {

    protected BasePresenter action;
    protected Context mContext;
    protected Activity mActivity;
    public AsyncTaskManager mAsyncTaskManager;
    /**
     * Root view from onCreateView, kept so that onActivityCreated can pass it to initView.
     */
    private View view;

    protected RequestParamsModel requestParamsModel;
    protected HashMap<String, String> requestMap;
    protected CommonPreferences commonPreferences;

    /**
     * Waiting dialog built by initDialog; this class never shows it.
     */
    protected SweetAlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(attachLayoutId(), container, false);

        // These fields are set here rather than when the fragment attaches, so they stay null
        // until the view is created, and request calls made before then do nothing.
        mActivity = getActivity();
        mContext = getActivity();
        mAsyncTaskManager = AsyncTaskManager.getInstance(getContext());
        action = new BasePresenter(getActivity());
        commonPreferences = new CommonPreferences(getActivity());
        initDialog();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection runs after the view exists and before initView, so subclasses can use the
        // injected fields inside initView.
        ViewInjectUtils.fragmentInject(BaseFragment.this);
        initView(view);
    }

    /**
     * Passes params and requestCode to the shared manager with this fragment as listener; the code
     * reaches the callbacks, where distinct codes tell requests apart.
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
     * No-op defaults for the BaseDataListener callbacks that the request methods register this
     * fragment for; subclasses override what they need.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {

    }


    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {

    }

    /**
     * Code for every request made here; results that arrive under any other code are ignored apart
     * from the super call.
     */
    private final int mRequestCode = 1024;
    /**
     * Replaced by each requestPermissions call and read when the result arrives.
     */
    private RequestPermissionCallBack mRequestPermissionCallBack;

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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder permissionName = new StringBuilder("");
        for (String permission : permissions) {
            permissionName.append(permission);
            permissionName.append("\r\n");
        }
        if (requestCode == mRequestCode) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                // Only the first denied entry is handled. If shouldShowRequestPermissionRationale
                // is false, a dialog offers the settings page; otherwise denied() is reported at
                // once. Example: grantResults {DENIED, GRANTED} stops at index 0.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    boolean ensurePermission = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i]);
                    if (!ensurePermission) {
                        // Climbs to the outermost parent activity so the dialog attaches to the
                        // top-level window.
                        Activity activity = mActivity;
                        while (activity.getParent() != null) {
                            activity = activity.getParent();
                        }
                        new AlertDialog.Builder(activity)
                                .setTitle("权限许可提示")
                                .setMessage("需要手动授权否则会导致某些功能无法使用")
                                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // Uses a fixed package name when the context reports an
                                        // empty one. In either case the dialog is dismissed, the
                                        // screen stays open and no callback fires.
                                        if (TextUtils.isEmpty(mActivity.getApplicationContext().getPackageName())) {
                                            Uri uri = Uri.fromParts("package", "com.norridor.mypos", null);
                                            if (uri != null) {
                                                intent.setData(uri);
                                                startActivity(intent);
                                            }
                                            dialog.dismiss();
                                        } else {
                                            Uri uri = Uri.fromParts("package", mActivity.getApplicationContext().getPackageName(), null);
                                            if (uri != null) {
                                                intent.setData(uri);
                                                startActivity(intent);
                                            }
                                            dialog.dismiss();
                                        }
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining reports denied() to the stored callback, if
                                        // one is set.
                                        dialog.dismiss();
                                        if (mRequestPermissionCallBack != null) {
                                            mRequestPermissionCallBack.denied();
                                        }
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (mRequestPermissionCallBack != null) {
                                            mRequestPermissionCallBack.denied();
                                        }
                                    }
                                })
                                .setCancelable(false).show();
                    } else if (mRequestPermissionCallBack != null) {
                        mRequestPermissionCallBack.denied();
                    }
                    break;
                }
            }
            // granted() runs only when no entry was denied; an empty result array also counts as
            // granted.
            if (granted) {
                if (mRequestPermissionCallBack != null) {
                    mRequestPermissionCallBack.granted();
                }
            }
        }
    }

    public void requestPermissions(Context context, String[] permissions, RequestPermissionCallBack requestPermissionCallBack) {
        // The callback is stored before any request so that the result can reach it. context must
        // be an Activity, because it is cast for the rationale check.
        mRequestPermissionCallBack = requestPermissionCallBack;
        boolean granted = true;
        StringBuilder permissionName = new StringBuilder("");
        for (String permission : permissions) {
            permissionName.append(permission);
            permissionName.append("\r\n");
        }
        // Scans in array order and acts only on the first missing permission, but always requests
        // the whole array. Example: with {CAMERA, RECORD_AUDIO} and only CAMERA held, both are
        // requested.
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(context, permission); //先判断有没有权限
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                /**
                 * 第一次请求权限时，如果用户拒绝了，下一次请求shouldShowRequestPermissionRationale()返回true 需要手动设置
                 * 如果从来没有申请过，那么shouldShowRequestPermissionRationale()返回值是false
                 */
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
                if (shouldShowRequestPermissionRationale) {
                    Activity activity = mActivity;
                    while (activity.getParent() != null) {
                        activity = activity.getParent();
                    }
                    AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setTitle("权限许可提示")
                            .setMessage("您好！请允许该权限开通否则会影响正常功能的使用")
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming the dialog sends the same whole-array request as
                                    // the direct branch below.
                                    requestPermissions(permissions, mRequestCode);
                                }
                            })
                            .setCancelable(false).show();
                    // The button exists only after show(), so the colour is set afterwards.
                    Button nBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    nBtn.setTextColor(Color.BLACK);
                } else {
                    // 由 Fragment 自己申请，结果才会回到本类的 onRequestPermissionsResult
                    requestPermissions(permissions, mRequestCode);
                }
                break;
            }
        }
        // Runs synchronously when every permission is already held, and also for an empty array;
        // no request is made.
        if (granted) {
            mRequestPermissionCallBack.granted();
        }
    }

    /**
     * mContext must already be set, which onCreateView does before calling this.
     */
    public void initDialog() {
        dialog = new SweetAlertDialog(mContext);
        dialog.setTitleText(getResources().getString(R.string.dialog_wait));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 返回Fragment所使用的布局文件
     *
     * @return 布局对象
     */
    public abstract int attachLayoutId();

    /**
     * 初始化View
     *
     * @param view 创建的View实例
     */
    public abstract void initView(View view);

    /**
     * 初始化数据
     *
     * @throws NullPointerException 空指针
     */
    public void initData() throws NullPointerException {
    }

}
