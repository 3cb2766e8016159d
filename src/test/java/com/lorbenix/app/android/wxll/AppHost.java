/*
 * Static helpers that act on the current Robolectric application. prepare sets up the device
 * before the app starts, setNetwork changes connectivity during a run, settle drives the main
 * looper while background threads post back to it, and deleteTree empties an sdcard folder between
 * runs. Apart from the Robolectric shadows, the only state they touch is SavePV2DB's static
 * instance field.
 */
package com.lorbenix.app.android.wxll;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lorbenix.app.android.wxll.db.SavePV2DB;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Plays Android's part for the app under Robolectric: a device with a SIM, mounted external
 * storage and a network, and a main looper that runs (with its clock) until the app's background
 * work settles. Used by the tests and by StartApp.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Call before the app's classes touch storage: Constant computes its paths once, when it
     * loads. Keep one sdcard folder per JVM, as Constant keeps the first one it sees.
     */
    public static Application prepare(File sdcard) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        sdcard.mkdirs();
        // The absolute form resolves a relative folder against the working directory.
        ShadowEnvironment.setExternalStorageDirectory(sdcard.getAbsoluteFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted before the telephony IDs are set, so the app is allowed to read them.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(TelephonyManager.class);
        // Fixed IDs, so every run sees the same device.
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSubscriberId("460001234567890");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // SavePV2DB is a process-wide singleton: drop the one an earlier application made.
        Field instance = SavePV2DB.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return app;
    }

    /** Connects the device to a network of this type (ConnectivityManager.TYPE_*), or -1 for none. */
    public static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(ConnectivityManager.class);
        // A negative type leaves no active network; any other type gives a connected, available
        // network of that type.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Runs the main looper, advancing its clock with real time, until nothing new has come for
     * half a second or maxMillis have passed.
     */
    public static void settle(long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        int quiet = 0;
        // Stops after five passes in a row that found the looper idle at their start, which takes
        // at least about half a second. A pass that found work resets the count to 0.
        while (quiet < 5 && System.currentTimeMillis() < end) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            // Advances the looper clock by 100 ms so delayed posts fire; the real sleep then gives
            // background threads time to post more work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            quiet = idle ? quiet + 1 : 0;
        }
    }

    public static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, so the same call handles
        // files, folders and missing paths.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
