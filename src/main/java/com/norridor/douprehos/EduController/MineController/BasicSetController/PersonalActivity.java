/*
 * Shows the stored login user's avatar and fields, each read once from CommonPreferences when
 * initView runs.
 */
package com.norridor.douprehos.EduController.MineController.BasicSetController;

import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.R;
import com.squareup.picasso.Picasso;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人信息：显示本地保存的登录用户
 */
@ContentView(R.layout.activity_personal)
public class PersonalActivity extends BaseActivity {

    @ViewInject(R.id.ivPersonal_head)
    private ImageView ivPersonal_head;
    @ViewInject(R.id.tvPersonal_name)
    private TextView tvPersonal_name;
    @ViewInject(R.id.tvPersonal_account)
    private TextView tvPersonal_account;
    @ViewInject(R.id.tvPersonal_type)
    private TextView tvPersonal_type;
    @ViewInject(R.id.tvPersonal_school)
    private TextView tvPersonal_school;

    @Override
    public void initView(String title) {
        super.initView("个人信息");
        // 没有头像时 getUserHeaderImg 为 null，Picasso 只显示占位图
        Picasso.with(mContext).load(commonPreferences.getUserHeaderImg())
                .placeholder(R.drawable.ic_head).into(ivPersonal_head);
        // These values are read once, so changes to the stored user while the screen is open are
        // not shown.
        tvPersonal_name.setText(commonPreferences.getUserRealName());
        tvPersonal_account.setText(commonPreferences.getUserLoginName());
        tvPersonal_type.setText(commonPreferences.getUserType());
        // The school id is shown as stored; it is not looked up as a name.
        tvPersonal_school.setText(commonPreferences.getUserSchoolId());
    }
}
