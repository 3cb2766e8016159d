/*
 * Drives the content-package update that MainActivity offers once the app update has been put off.
 * It covers the badge, the confirmation dialog, and downloading and unzipping the packages into
 * the guide cache. It also checks the stored content version, the install records of type "2", and
 * the failure path. openContentUpdate brings each test to the content dialog, and dialog() finds
 * dialogs by their message.
 */
package com.lorbenix.app.android.wxll.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;

import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.db.DatabaseUtil;
import com.lorbenix.app.android.wxll.util.Constant;
import com.lorbenix.app.android.wxll.util.Util;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ContentUpdateTest extends AppTest {

    private MainActivity main;

    /**
     * Matches the latest alert dialog's message rather than its title, waiting up to 10 s; the
     * null check keeps shadowOf from being given a missing dialog.
     */
    private static AlertDialog dialog(String message) throws InterruptedException {
        assertTrue(message, waitFor(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Starts, puts the app update off (the content check follows it), waits for the badge, taps the menu row. */
    private AlertDialog openContentUpdate() throws Exception {
        main = startMain().get();
        click(dialog("新增活动公告与江湖排行；修复离线阅读问题").getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(waitFor(10000, () -> main.findViewById(R.id.iv_content_update).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, main.findViewById(R.id.right_have_new).getVisibility());
        click(main.findViewById(R.id.right_menu_update_content));
        return dialog("新增活动公告与绝世神功离线页");
    }

    /**
     * Install records of type "2", one for each content package stored.
     */
    private long installRows() {
        return new DatabaseUtil(app).queryInstall().stream().filter(r -> "2".equals(r.getItype())).count();
    }

    @Test
    public void packagesAreDownloadedUnzippedIntoTheGuideCacheAndRecorded() throws Exception {
        click(openContentUpdate().getButton(AlertDialog.BUTTON_POSITIVE));

        // The update counts as done once the stored version reaches the newer package's number and
        // the badge is hidden again.
        assertTrue(waitFor(15000, () -> Util.getSharedContentVersionNum(app) == 20131201001L
                && main.findViewById(R.id.iv_content_update).getVisibility() == View.INVISIBLE));
        // the packages hold no records for their folders, and pic/ is new
        for (String page : new String[] {"20131101001/wxll_cache/xinshou.html", "20131201001/wxll_cache/huodong.html",
                "20131201001/wxll_cache/juexue.html", "20131201001/wxll_cache/pic/juexue.png"}) {
            // Drops the package folder from the path, so "20131201001/wxll_cache/huodong.html"
            // becomes wxll_cache/huodong.html under ZIP_CACHE_DIR; that file is compared byte for
            // byte with the stub file.
            File unzipped = new File(Constant.ZIP_CACHE_DIR, page.substring(page.indexOf('/') + 1));
            assertArrayEquals(page, Files.readAllBytes(new File("stubs/backend/data/content", page).toPath()),
                    Files.readAllBytes(unzipped.toPath()));
        }
        // The two packages, 20131101001 and 20131201001, give two records.
        assertEquals(2, installRows());
        assertEquals(100, ((ProgressBar) main.findViewById(R.id.right_content_progressbar)).getProgress());
        assertEquals(View.GONE, main.findViewById(R.id.right_menu_downbar).getVisibility());

        // A second check now finds nothing newer and only shows a toast.
        click(main.findViewById(R.id.right_menu_update_content));
        assertTrue(waitFor(10000, () -> ShadowToast.showedToast("当前已是最新资源")));
    }

    /** The packages can't be stored: a file sits where the content folder goes. */
    @Test
    public void failedDownloadToastsUpdateFailedAndKeepsTheVersion() throws Exception {
        File contentDir = new File(Constant.CONTENT_CACHE_DIR);
        // The parent folder must exist for createNewFile, whose true result also proves that
        // nothing stood there before.
        contentDir.getParentFile().mkdirs();
        assertTrue(contentDir.createNewFile());

        click(openContentUpdate().getButton(AlertDialog.BUTTON_POSITIVE));

        assertTrue(waitFor(15000, () -> ShadowToast.showedToast("更新失败")));
        // After the failure the progress row is hidden and the menu row stays usable.
        assertTrue(waitFor(5000, () -> main.findViewById(R.id.right_menu_downbar).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, main.findViewById(R.id.right_menu_update_content).getVisibility());
        // The content version stays at its starting value, and no record or page is written.
        assertEquals(20130525001L, Util.getSharedContentVersionNum(app));
        assertEquals(0, installRows());
        assertFalse(new File(Constant.HTML_CACHE_DIR, "huodong.html").exists());
    }
}
