/*
 * Base for the app's Robolectric tests. Each test launches MainActivity from the package's
 * launcher intent, keeping the controller, the activity and its ProgressWebView in fields, and
 * destroys the activity afterwards unless the test already did. Helpers reach a JavaScript bridge
 * by name, fire onPageStarted directly, and poll for work that finishes on other threads.
 */
package com.cynolia.zaoyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cynolia.zaoyou.views.ProgressWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Starts the app as Android does, from the manifest's launcher intent, and plays the pages. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String SITE = "https://203.0.113.10:8090/app/";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ProgressWebView webview;

    @Before
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cynolia.zaoyou");
        // Fails early if the manifest's launcher is not MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        webview = activity.findViewById(R.id.webview);
    }

    @After
    public void stop() {
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    <B> B bridge(String name) {
        // The cast is unchecked, so a wrong type argument fails only at the caller's assignment.
        return (B) shadowOf(webview).getJavascriptInterface(name);
    }

    void pageStarts(String url) {
        shadowOf(webview).getWebViewClient().onPageStarted(webview, url, null);
    }

    /** For work that ends on another thread. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, about five seconds in all, idling the main looper
        // each time so main-thread work posted from other threads, such as toasts and loadUrl,
        // gets to run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
