/*
 * Drives MainActivity's app-update flow against the stub backend. It covers the version check at
 * start, the update dialog, the apk download with its progress row, the confirmation asked on a
 * mobile network, cancelling by the stop icon, and the already-latest case. Each test starts
 * MainActivity through startMain and then reads dialogs, views, files and install records. The
 * shared helpers wait for a dialog by its title, wait for the install intent, and count install
 * records of type "1".
 */
package com.lorbenix.app.android.wxll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ProgressBar;

import com.lorbenix.app.android.wxll.AppHost;
import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.db.DatabaseUtil;
import com.lorbenix.app.android.wxll.util.Constant;
import com.lorbenix.app.android.wxll.util.Util;

import java.io.File;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AppUpdateTest extends AppTest {

    private MainActivity main;

    /** Not a field: Constant must not load before the base class has mounted the sdcard. */
    private static File apk() {
        return new File(Constant.APK_CACHE_DIR, "wxll_1.1.0.apk");
    }

    /**
     * Accepts null because it is fed getLatestAlertDialog, which is null before any dialog is
     * shown; String.valueOf turns the CharSequence title into a String that equals() can compare.
     */
    private static String title(AlertDialog dialog) {
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    /**
     * Fails, with the expected title as the message, if the latest alert dialog does not carry
     * that title within 10 s; an older dialog with another title keeps it waiting.
     */
    private static AlertDialog dialog(String title) throws InterruptedException {
        assertTrue(title, waitFor(10000, () -> title.equals(title(ShadowAlertDialog.getLatestAlertDialog()))));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Waits up to 10 s for any started activity and then takes it off the queue, so a later call
     * sees the next one.
     */
    private Intent awaitInstallIntent() throws InterruptedException {
        assertTrue(waitFor(10000, () -> shadowOf(app).peekNextStartedActivity() != null));
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Install records of type "1": exactly one is expected after a finished apk download and none
     * after a cancel.
     */
    private long installRows() {
        return new DatabaseUtil(app).queryInstall().stream().filter(r -> "1".equals(r.getItype())).count();
    }

    @Test
    public void newerVersionOnWifiDownloadsWithProgressThenAsksToInstall() throws Exception {
        main = startMain().get();
        AlertDialog update = dialog("发现新版本");
        assertEquals("新增活动公告与江湖排行；修复离线阅读问题", shadowOf(update).getMessage().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.right_have_new).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_app_update).getVisibility());

        // With the network left as the base setup leaves it, accepting goes straight to the
        // download with no further confirmation.
        click(update.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent install = awaitInstallIntent();

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk().getAbsolutePath(), install.getData().getPath());
        // The cached apk must be complete, so its length equals that of the file the stub backend
        // serves.
        assertEquals(new File("stubs/backend/data/site/app/wxll_1.1.0.apk").length(), apk().length());
        // The record may be written after the install intent is sent, so it is polled for.
        assertTrue(waitFor(5000, () -> installRows() == 1));
        // Lets the last progress update and the hiding of the row reach the UI before they are
        // checked.
        AppHost.settle(1000);
        assertEquals(100, ((ProgressBar) main.findViewById(R.id.right_menu_app_progress)).getProgress());
        assertEquals(View.GONE, main.findViewById(R.id.right_menu_downapp).getVisibility());
    }

    /** The user left before the version reply came: no dialog is shown on the finished screen. */
    @Test
    public void versionReplyAfterTheUserLeftShowsNoDialog() throws Exception {
        // The activity is built directly here rather than through startMain, with the bundled
        // menus stored first.
        storeBundledMenus();
        // created (the version check is sent) and left at once
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).create().get().finish();
        // Gives the version reply time to arrive and be handled by the already finished activity.
        AppHost.settle(5000);

        // assertNotEquals also passes when no dialog was shown at all.
        assertNotEquals("发现新版本", title(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void onMobileNetworkTheDownloadWaitsForConfirmation() throws Exception {
        startMain();
        // Switched after start but before accepting, so the mobile type is in force when the
        // download is asked for.
        AppHost.setNetwork(ConnectivityManager.TYPE_MOBILE);

        click(dialog("发现新版本").getButton(AlertDialog.BUTTON_POSITIVE));
        AlertDialog confirm = dialog("下载消耗较多流量");
        // The pause gives a download, had one started, time to create the file; the file's absence
        // shows that nothing is fetched before confirming.
        AppHost.settle(1000);
        assertFalse(apk().exists());

        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(apk().getAbsolutePath(), awaitInstallIntent().getData().getPath());
    }

    /** The apk request is held back (through the JDK's response cache hook) until the stop icon is tapped. */
    @Test
    public void stopIconCancelsTheDownload() throws Exception {
        // Counted down only after the stop icon is tapped, which releases the held apk request.
        CountDownLatch tapped = new CountDownLatch(1);
        // HttpURLConnection consults the default ResponseCache before fetching. Here get() blocks
        // an .apk request for up to 10 s on the latch, then returns null so that the real fetch
        // goes ahead.
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                try {
                    if (uri.getPath().endsWith(".apk")) {
                        tapped.await(10, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared.
                    Thread.currentThread().interrupt();
                }
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection conn) {
                return null;
            }
        });
        try {
            main = startMain().get();
            click(dialog("发现新版本").getButton(AlertDialog.BUTTON_POSITIVE));
            View progress = main.findViewById(R.id.right_menu_downapp);
            assertEquals(View.VISIBLE, progress.getVisibility());

            // Stop is tapped while the request is still held and is released only afterwards, so
            // the cancel is in place before any byte arrives.
            click(main.findViewById(R.id.iv_right_menu_app_stop));
            tapped.countDown();

            assertTrue(waitFor(10000, () -> progress.getVisibility() == View.GONE));
            AppHost.settle(1000);
            // A cancelled download must not lead to an install intent, a cached file or an install
            // record.
            assertNull(shadowOf(app).peekNextStartedActivity());
            assertFalse(apk().exists());
            assertEquals(0, installRows());
        } finally {
            // The cache is process-wide, so resetting it keeps the hook from holding requests in
            // later tests.
            ResponseCache.setDefault(null);
        }
    }

    @Test
    public void noNewerVersionToastsAlreadyLatestFromTheRightMenu() throws Exception {
        // The installed version and the stored content version are set to those the stub server
        // offers, so neither the app check nor the content check finds anything newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        Util.setSharedContentVersionNum(app, 20131201001L);
        main = startMain().get();
        // The automatic check at start shows no toast; only a check asked for from the right menu
        // does.
        assertFalse(ShadowToast.showedToast("当前已是最新版本"));

        click(main.findViewById(R.id.right_menu_update_app));

        assertTrue(waitFor(10000, () -> ShadowToast.showedToast("当前已是最新版本")));
        assertFalse("发现新版本".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
        // Both badges end up INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_app_update).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.right_have_new).getVisibility());
    }
}
