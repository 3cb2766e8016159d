/*
 * Abstract JUnit base that gives each test a fresh device from AppHost with a wiped SD card. It
 * provides helpers to store the bundled menus, start MainActivity, tap home menus and click views,
 * and a teardown that waits for the app's own threads. The helpers drive the main looper
 * themselves, through idle or settle, because Robolectric runs main-thread work only when the
 * looper is driven.
 */
package com.lorbenix.app.android.wxll;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.lorbenix.app.android.wxll.activity.MainActivity;
import com.lorbenix.app.android.wxll.util.Util;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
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

    /**
     * A relative path, so it lives under target in the working directory; every test uses the same
     * folder, as AppHost.prepare requires.
     */
    protected static final File SDCARD = new File("target/test-sdcard");

    protected Application app;
    /** The uncaught-exception handler the Application installed. */
    protected Thread.UncaughtExceptionHandler installedHandler;

    @Before
    public void prepareDevice() throws Exception {
        installedHandler = Thread.getDefaultUncaughtExceptionHandler();
        // FCHandler ends the process on any uncaught exception: keep a stray thread from ending the test JVM.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Deleted before prepare, which creates the folder again with mkdirs.
        AppHost.deleteTree(SDCARD);
        app = AppHost.prepare(SDCARD);
    }

    /**
     * Lets the app's background downloads and saves end, so none writes into the next test's
     * sdcard. Threads that only wait in a looper (the toasts' threads) are not work.
     */
    @After
    public void letBackgroundWorkEnd() throws InterruptedException {
        Thread self = Thread.currentThread();
        // Waits until no other thread is running app code outside a Looper. After 15 s the false
        // result is ignored, so a slow thread does not fail the test.
        waitFor(15000, () -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != self
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.lorbenix"))
                && Arrays.stream(t.getValue()).noneMatch(f -> f.getClassName().equals("android.os.Looper"))));
    }

    /** Stores the bundled menus the way WelcomeActivity does on first run. */
    protected void storeBundledMenus() {
        // Reads the two bundled JSON assets and stores each under its own key.
        Util.setSharedMenuJson(app, Util.getFromAssets("home_menu.json", app), "homeMenu");
        Util.setSharedMenuJson(app, Util.getFromAssets("home_vp.json", app), "homeVp");
    }

    /** Starts MainActivity with the bundled menus stored and lets its start-up settle. */
    protected ActivityController<MainActivity> startMain() throws Exception {
        storeBundledMenus();
        Intent intent = new Intent(app, MainActivity.class).putExtra("isFromLead", false);
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppHost.settle(10000);
        return main;
    }

    /** Taps the home menu with this name, as a user would (going back home first if needed). */
    public static void tapMenu(MainActivity main, String name) {
        // A visible btn_back_vp means the home menus are not on screen, so the helper goes back
        // first.
        View back = main.findViewById(R.id.btn_back_vp);
        if (back.getVisibility() == View.VISIBLE) {
            click(back);
        }
        GridView grid = main.findViewById(R.id.home_menus);
        for (int i = 0; i < grid.getCount(); i++) {
            // Matches only adapter items equal to the name string.
            if (name.equals(grid.getAdapter().getItem(i))) {
                // getChildAt(i) is the i-th child on screen, which matches position i only while
                // the grid is scrolled to its top; the position is also passed as the item id.
                grid.performItemClick(grid.getChildAt(i), i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no home menu " + name);
    }

    protected static void click(View view) {
        view.performClick();
        // Runs what the click posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits (main looper running) until the condition holds, at most maxMillis. */
    protected static boolean waitFor(long maxMillis, java.util.function.BooleanSupplier condition)
            throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        // The condition is checked before any looper run, so a condition that already holds
        // returns at once; a timeout returns false instead of throwing.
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
