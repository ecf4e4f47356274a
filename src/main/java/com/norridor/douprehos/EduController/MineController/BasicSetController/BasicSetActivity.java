/*
 * Settings screen whose logout clears the stored user and finishes with RESULT_OK.
 */
package com.norridor.douprehos.EduController.MineController.BasicSetController;

import android.view.View;
import android.widget.TextView;

import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置：退出登录后返回 RESULT_OK，由调用方打开登录页并关闭首页
 */
@ContentView(R.layout.activity_basic_set)
public class BasicSetActivity extends BaseActivity {

    @ViewInject(R.id.tvBasicSet_logout)
    private TextView tvBasicSet_logout;

    @Override
    public void initView(String title) {
        super.initView("设置");
        tvBasicSet_logout.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Cleared before finishing, so the caller already sees a logged-out state when it
                // handles the result.
                commonPreferences.clearLoginUser();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
