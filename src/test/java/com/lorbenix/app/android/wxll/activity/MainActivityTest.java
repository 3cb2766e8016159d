/*
 * Exercises MainActivity as a whole. It checks what start-up creates: three pages, the right menu,
 * database rows, two bound services and the unpacked offline package. It also covers the weekly
 * refresh of the base record, navigation through menus, banners and back presses, the right menu's
 * rows with their logged events, and the update agent's download listener. Tests start the
 * activity through startMain and read views, the database, shared settings and Robolectric
 * shadows. The helpers at the end check the second page's list, count progress dialogs and send
 * back presses.
 */
package com.lorbenix.app.android.wxll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.db.DatabaseUtil;
import com.lorbenix.app.android.wxll.info.DBBase;
import com.lorbenix.app.android.wxll.info.SecondMenuInfo;
import com.lorbenix.app.android.wxll.util.Constant;
import com.lorbenix.app.android.wxll.util.Util;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    @Test
    public void startUpBuildsThePagesRightMenuDatabaseAndServices() throws Exception {
        MainActivity main = startMain().get();

        // Three pager pages are used: home at 0, the second-menu list at 1 and the web page at 2,
        // as the navigation tests rely on.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        assertNotNull(main.findViewById(R.id.right_frame).findViewById(R.id.right_menu_about));
        DatabaseUtil db = new DatabaseUtil(app);
        assertEquals("wxll", db.queryBase().getAppKey());
        // The first install record has type "0", unlike the "1" and "2" records the update tests
        // add.
        assertEquals("0", db.queryInstall().get(0).getItype());
        assertEquals(2, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(Util.getSharedIsZip(app));
        assertTrue(new File(Constant.HTML_CACHE_DIR, "zhuangbei.html").exists());
        // A single progress dialog, matching the one unpack done on a first start.
        assertEquals(1, progressDialogsShown());
    }

    /** A failed unpack (a folder stands where one of its pages goes) is tried again on the next start. */
    @Test
    public void offlinePackageIsUnpackedOnlyOnce() throws Exception {
        File page = new File(Constant.HTML_CACHE_DIR, "zhuangbei.html");
        // mkdirs must succeed so that the blocking folder really exists before the first start.
        assertTrue(page.mkdirs());
        // Each start runs a full lifecycle to destroy, so the next startMain builds a new
        // activity.
        startMain().pause().stop().destroy();
        assertFalse(Util.getSharedIsZip(app));

        assertTrue(page.delete());
        startMain().pause().stop().destroy();
        startMain();

        assertTrue(Util.getSharedIsZip(app));
        // Two progress dialogs, one for the failed and one for the successful unpack; the third
        // start shows none.
        assertEquals(2, progressDialogsShown());
    }

    @Test
    public void baseInfoIsSavedAgainOnlyOnceItIsAWeekOld() throws Exception {
        startMain().pause().stop().destroy();
        DatabaseUtil db = new DatabaseUtil(app);
        DBBase base = db.queryBase();
        // Marks the saved record so that any rewrite becomes visible.
        base.setVersion("0.9");
        db.updateBase(base);

        startMain().pause().stop().destroy();
        // Still "0.9": a start within the week leaves the record alone.
        assertEquals("0.9", db.queryBase().getVersion());

        // 8 × 24 × 3600 × 1000 = 691,200,000 ms, eight days, which is past the one-week limit.
        Util.setDBBaseTime(app, System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        startMain();
        assertEquals("1.0.0", db.queryBase().getVersion());
    }

    @Test
    public void menuItemsAndBannersOpenTheWebPageOrTheSecondPage() throws Exception {
        MainActivity main = startMain().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);

        // This menu entry opens the web page at index 2 and loads a URL containing zhuangbei.
        tapMenu(main, "装备大全");
        assertEquals(2, pager.getCurrentItem());
        assertTrue(shadowOf((WebView) main.findViewById(R.id.lorbenix_wv)).getLastLoadedUrl().contains("zhuangbei"));

        tapMenu(main, "武学秘籍");
        // The children come from the server, so the list is polled until it matches.
        assertTrue(waitFor(10000, () -> listsTheServersChildrenOf101(main)));
        assertEquals(1, pager.getCurrentItem());

        ViewPager banners = (ViewPager) main.findViewById(R.id.home_page);
        // Taps the banner currently shown; it also leads to the web page.
        click(banners.getChildAt(banners.getCurrentItem()));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void backGoesToWhereThePageCameFromThenExitsOnASecondPress() throws Exception {
        MainActivity main = startMain().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        tapMenu(main, "武学秘籍");
        assertTrue(waitFor(10000, () -> listsTheServersChildrenOf101(main)));
        ((ListView) main.findViewById(android.R.id.list)).performItemClick(null, 0, 0);

        // Back returns to the list page the web page was opened from.
        back(main);
        assertEquals(1, pager.getCurrentItem());
        click(main.findViewById(R.id.btn_back_vp));
        assertEquals(0, pager.getCurrentItem());
        tapMenu(main, "装备大全");
        // Opened from home, the web page goes back to home.
        back(main);
        assertEquals(0, pager.getCurrentItem());

        // On the home page the first back press only shows a toast; the second one finishes the
        // activity.
        back(main);
        assertTrue(ShadowToast.showedToast("再按一次退出"));
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void rightMenuSlidesInAndEachRowActsAndIsCounted() throws Exception {
        MainActivity main = startMain().get();
        View menu = main.findViewById(R.id.right_frame);
        // The menu stays hidden until btn_showRight is tapped.
        assertFalse(menu.isShown());

        click(main.findViewById(R.id.btn_showRight));
        assertTrue(menu.isShown());
        click(main.findViewById(R.id.right_menu_about));
        assertEquals(About.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.right_menu_more_guides));
        assertEquals(MoreGuidesActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.right_menu_quit));
        assertTrue(main.isFinishing());

        // Each row tap is logged under the MobclickAgent tag, and all three event names must
        // appear.
        String events = ShadowLog.getLogsForTag("MobclickAgent").toString();
        assertTrue(events.contains("r-select5") && events.contains("r-select4") && events.contains("r-select6"));
    }

    @Test
    public void updateAgentsDownloadListenerShowsTheResult() throws Exception {
        startMain();
        // The agent keeps the listener in a private static field, which is read by reflection
        // after MainActivity set it during start-up.
        Field field = UmengUpdateAgent.class.getDeclaredField("sDownloadListener");
        field.setAccessible(true);
        UmengDownloadListener listener = (UmengDownloadListener) field.get(null);

        // Status 1 gives the download-complete toast and 0 the download-failed toast.
        listener.OnDownloadEnd(1);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        listener.OnDownloadEnd(0);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    /** The second page lists the server's children of 武学秘籍 (menu 101). */
    private static boolean listsTheServersChildrenOf101(MainActivity main) {
        // Compares the names in order, so a missing, extra or reordered child fails; an empty list
        // while the fetch is pending just returns false.
        ListView list = (ListView) main.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((SecondMenuInfo) list.getItemAtPosition(i)).getMenuName());
        }
        return names.equals(List.of("基础武学", "高级武学", "绝世神功"));
    }

    /**
     * Counts only ProgressDialog instances among every dialog Robolectric saw shown during the
     * current test.
     */
    private static int progressDialogsShown() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sends both key down and key up, then idles the main looper so that posted work such as
     * toasts and page changes runs before the caller asserts.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
