package com.lorbenix.app.android.wxll;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lorbenix.app.android.wxll.activity.MainActivity;
import com.lorbenix.app.android.wxll.util.Util;

import java.io.File;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests: a prepared device (AppHost) with an empty sdcard. The jobs that talk to a
 * server need the backend stand-in running (.ci/run starts it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final File SDCARD = new File("target/test-sdcard");

    protected Application app;
    /** The uncaught-exception handler the Application installed. */
    protected Thread.UncaughtExceptionHandler installedHandler;

    @Before
    public void prepareDevice() throws Exception {
        installedHandler = Thread.getDefaultUncaughtExceptionHandler();
        // FCHandler ends the process on any uncaught exception: keep a stray thread from ending the test JVM.
        Thread.setDefaultUncaughtExceptionHandler(null);
        AppHost.deleteTree(SDCARD);
        app = AppHost.prepare(SDCARD);
    }

    /** Stores the bundled menus the way WelcomeActivity does on first run. */
    protected void storeBundledMenus() {
        Util.setSharedMenuJson(app, Util.getFromAssets("home_menu.json", app), "homeMenu");
        Util.setSharedMenuJson(app, Util.getFromAssets("home_vp.json", app), "homeVp");
    }

    /** Starts MainActivity with the bundled menus stored and lets its start-up settle. */
    protected ActivityController<MainActivity> startMain() throws Exception {
        storeBundledMenus();
        Intent intent = new Intent(app, MainActivity.class).putExtra("isFromLead", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppHost.settle(10000);
        return main;
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits (main looper running) until the condition holds, at most maxMillis. */
    protected static boolean waitFor(long maxMillis, java.util.function.BooleanSupplier condition)
            throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return true;
    }
}
