/*
 * Login screen. A checked click builds the F_Account/F_Password map, serializes it under "data"
 * into requestMap, shows the dialog and calls request(REQUEST_LOGIN, true). request calls
 * doInBackground synchronously, which reads requestMap. The response comes back on the main
 * thread. On status 1 with at least one user, the first user is saved and MainActivity replaces
 * this screen; in every other case the dialog is dismissed and a toast explains the outcome.
 */
package com.norridor.douprehos.EduController.MainController;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduBaseManager.BaseHttpRequest.ConstansUrl;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.EduController.MineController.Model.UserLoginModel;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.HashMap;

/**
 * 登录：账号和密码发往服务器，返回的用户保存在 CommonPreferences 中，然后进入首页
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * Links request, doInBackground and the callbacks for this screen.
     */
    private static final int REQUEST_LOGIN = 1001;

    @ViewInject(R.id.etLogin_name)
    private EditText etLogin_name;
    @ViewInject(R.id.etLogin_password)
    private EditText etLogin_password;
    @ViewInject(R.id.tvLogin_submit)
    private TextView tvLogin_submit;

    @Override
    public void initView(String title) {
        super.initView("登录");
        // 从启动页进入（TypeFrome 0）时没有可返回的页面
        if (getIntent().getIntExtra("TypeFrome", -1) == 0) {
            llTopB_left.setVisibility(View.INVISIBLE);
        }
        tvLogin_submit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                requestLogin();
            }
        });
    }

    private void requestLogin() {
        // The account is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        String name = etLogin_name.getText().toString().trim();
        String password = etLogin_password.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showAnimToast("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showAnimToast("请输入密码");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("F_Account", name);
        map.put("F_Password", password);
        // A field and not a local, because doInBackground reads it during the request call below.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // Dismissed in both onSuccess and onFailure, including the immediate no-network failure.
        dialog.show();
        request(REQUEST_LOGIN, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == REQUEST_LOGIN) {
            // Any other code leaves the url null, which AsyncTaskManager reports through
            // onFailure.
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, ConstansUrl.UserLoginUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        dialog.dismiss();
        try {
            // The result is the response body string.
            UserLoginModel model = JsonMananger.jsonToBean(result.toString(), UserLoginModel.class);
            // Data must hold at least one user; only the first is saved.
            if (model.getStatus() == 1 && model.getData() != null && !model.getData().isEmpty()) {
                commonPreferences.saveLoginUser(model.getData().get(0));
                startActivity(new Intent(mContext, MainActivity.class));
                // Finishing keeps the back key from returning to login.
                finish();
            } else {
                // The server's own message is shown when status is not 1 or no user came back.
                ToastUtils.showAnimErrorToast(model.getMessage());
            }
        } catch (HttpException e) {
            // Reached when the body is empty or is not valid JSON of this model.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }
}
