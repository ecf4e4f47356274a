package com.norridor.douprehos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.EduController.MainController.EduApplication;
import com.norridor.douprehos.EduController.MainController.LoginActivity;
import com.norridor.douprehos.EduController.MainController.MainActivity;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs each test against a fresh in-process stand-in server on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        EduApplication.setServerUrl(server.baseUrl());
        // FileProvider keeps the first test's storage root across tests, and Picasso's singleton the
        // requests in flight of earlier tests, whose server ports a later test may get again
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests finish on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Types the account and password into a new LoginActivity and submits them. */
    protected static LoginActivity submitLogin(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etLogin_name)).setText(account);
        ((EditText) activity.findViewById(R.id.etLogin_password)).setText(password);
        click(activity.findViewById(R.id.tvLogin_submit));
        return activity;
    }

    /** Logs in through LoginActivity against the stand-in; returns the intent it starts. */
    protected static Intent login(String account, String password) {
        LoginActivity activity = submitLogin(account, password);
        waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in (password 123456) and opens the MainActivity that login starts. */
    protected static MainActivity startMain(String account) {
        return Robolectric.buildActivity(MainActivity.class, login(account, "123456")).setup().get();
    }

    /** The next activity the given one started, opened and shown. */
    protected static <A extends Activity> A open(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A click past the app's one-second double-click guards (which read the wall clock). */
    protected static void click(View view) {
        ReflectionHelpers.setStaticField(OnMultiClickListener.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(BaseActivity.class, "lastClickTime", 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
