package com.norridor.douprehos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.norridor.douprehos.EduController.MainController.LoginActivity;
import com.norridor.douprehos.EduUtils.CommonPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

    private LoginActivity login(String name, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etLogin_name)).setText(name);
        ((EditText) activity.findViewById(R.id.etLogin_password)).setText(password);
        click(activity.findViewById(R.id.tvLogin_submit));
        return activity;
    }

    @Test
    public void loginSavesTheServersUser() {
        LoginActivity activity = login("banzhuren", "123456");
        CommonPreferences preferences = new CommonPreferences(activity);
        waitFor(() -> !preferences.getUserId().isEmpty());
        assertEquals("u4", preferences.getUserId());
        assertEquals("4", preferences.getUserType());
        assertEquals("刘老师", preferences.getUserRealName());
        assertEquals("S1", preferences.getUserSchoolId());
        assertTrue(preferences.getIsLoginTag());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity activity = login("banzhuren", "wrong");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", new CommonPreferences(activity).getUserId());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity activity = login("banzhuren", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals("", new CommonPreferences(activity).getUserId());
    }
}
