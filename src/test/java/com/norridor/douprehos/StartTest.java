/*
 * Walks the first launch from `SplashActivity`. The privacy dialog appears, and its link opens the
 * agreement page. Agreeing stores the consent flag and requests permissions, starting with the
 * camera. Once the grants are reported, a pass view appears, and after three seconds the login
 * screen starts, from which `login` leads to `MainActivity`. Cancelling the dialog instead
 * finishes the splash without storing consent.
 */
package com.norridor.douprehos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.norridor.douprehos.EduController.MainController.LoginActivity;
import com.norridor.douprehos.EduController.MainController.MainActivity;
import com.norridor.douprehos.EduController.MainController.SplashActivity;
import com.norridor.douprehos.EduController.MainController.WebAgreementActivity;
import com.norridor.douprehos.EduUtils.CommonPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartTest extends AppTestCase {

    /**
     * The same three permissions are both granted in the shadow application and reported as
     * granted to the activity.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void splashLeadsThroughPrivacyAndPermissionsToLoginAndMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView content = privacy.findViewById(R.id.tvPrivacy_content);
        // The first ClickableSpan in the dialog text is the agreement link. Calling `onClick`
        // directly replaces tapping the text.
        ClickableSpan link = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0];
        link.onClick(content);
        WebAgreementActivity agreement = open(splash, WebAgreementActivity.class);
        assertEquals("用户隐私协议", ((TextView) agreement.findViewById(R.id.tvTopB_center)).getText().toString());

        click(privacy.findViewById(R.id.tvPrivacy_agree));
        assertTrue(new CommonPreferences(splash).getIsAgreement());
        assertEquals(Manifest.permission.CAMERA, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Permissions are granted in the shadow application before the result arrives, because no
        // system dialog exists under Robolectric.
        shadowOf(splash.getApplication()).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tvSplash_pass).getVisibility());

        // The main looper is advanced three seconds so the splash's delayed move to login fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the assertion rather than pass as 0.
        assertEquals(0, toLogin.getIntExtra("TypeFrome", -1));
        assertTrue(splash.isFinishing());

        Intent toMain = login("xiaozhang", "123456");
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // A successful login as this account stores user id "u1".
        assertEquals("u1", new CommonPreferences(splash).getUserId());
    }

    @Test
    public void cancellingThePrivacyDialogClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvPrivacy_cancel));
        assertTrue(splash.isFinishing());
        assertEquals(false, new CommonPreferences(splash).getIsAgreement());
    }
}
