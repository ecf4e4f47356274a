package com.norridor.douprehos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.EduController.MainController.EduApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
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
        ReflectionHelpers.setStaticField(OnMultiClickListener.class, "lastClickTime", 0L);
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
        throw new AssertionError("timed out");
    }

    /** A click past the app's one-second double-click guard. */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
