/*
 * Runs the login screen under Robolectric against the stub server and checks three outcomes. A
 * correct password opens the main screen and saves the user's details in CommonPreferences. A
 * wrong password shows the server's refusal, and an empty one is refused on the device; in both
 * refusal cases the stored user id must stay empty.
 */
package com.norridor.douprehos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norridor.douprehos.EduController.MainController.LoginActivity;
import com.norridor.douprehos.EduController.MainController.MainActivity;
import com.norridor.douprehos.EduUtils.CommonPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

    @Test
    public void loginSavesTheServersUserAndOpensMain() {
        Intent main = login("banzhuren", "123456");
        // The returned Intent must target MainActivity, and the preference reads below confirm
        // what the login saved.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        CommonPreferences preferences = new CommonPreferences(RuntimeEnvironment.getApplication());
        assertEquals("u4", preferences.getUserId());
        assertEquals("4", preferences.getUserType());
        assertEquals("刘老师", preferences.getUserRealName());
        assertEquals("S1", preferences.getUserSchoolId());
        assertTrue(preferences.getIsLoginTag());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity activity = submitLogin("banzhuren", "wrong");
        // The refusal arrives only with the server's reply, so the toast is polled rather than
        // read at once.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", new CommonPreferences(activity).getUserId());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity activity = submitLogin("banzhuren", "");
        // This is read straight after submit with no waiting, so the empty-password check must run
        // before any request is sent.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals("", new CommonPreferences(activity).getUserId());
    }
}
