/*
 * Checks the second-level list that opens when a home menu entry is tapped. Its items come from
 * the server and are stored in shared preferences under the menu's id, with stored or bundled JSON
 * as the fallback. start waits for the six-entry menu before any tap, list and listShows read the
 * ListView that MainActivity shows, and badge reads the visibility of a row's hot or new mark. The
 * offline test builds a second MainActivity after destroying the first, so it can only use what
 * was stored.
 */
package com.lorbenix.app.android.wxll.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbenix.app.android.wxll.AppHost;
import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.activity.MainActivity;
import com.lorbenix.app.android.wxll.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SecondPageFragmentTest extends AppTest {

    private MainActivity main;

    /** Starts online and waits for the server's home menu (the first one with 江湖排行). */
    private ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        main = controller.get();
        // Taps are matched by menu name, so they must wait until the six-entry menu is in the
        // grid.
        assertTrue(waitFor(10000, () -> ((GridView) main.findViewById(R.id.home_menus)).getCount() == 6));
        return controller;
    }

    private ListView list() {
        return main.findViewById(android.R.id.list);
    }

    private boolean listShows(String... names) {
        // Both the adapter count and the number of drawn rows must match, so a list still laying
        // out returns false and waitFor keeps polling.
        if (list().getCount() != names.length || list().getChildCount() != names.length) {
            return false;
        }
        for (int i = 0; i < names.length; i++) {
            // Names are compared row by row, so the same names in another order do not match.
            TextView name = list().getChildAt(i).findViewById(R.id.second_item_tv);
            if (!names[i].equals(name.getText().toString())) {
                return false;
            }
        }
        return true;
    }

    private int badge(int row, int id) {
        return list().getChildAt(row).findViewById(id).getVisibility();
    }

    @Test
    public void onlineListIsStoredAndTappingANewItemClearsItsBadgeAndOpensItsPage() throws Exception {
        start();

        tapMenu(main, "武学秘籍");
        assertTrue(waitFor(10000, () -> listShows("基础武学", "高级武学", "绝世神功")));
        assertTrue(Util.getSharedMenuJson(app, "101").contains("绝世神功"));
        assertEquals(View.VISIBLE, badge(1, R.id.second_hot_iv));
        assertEquals(View.GONE, badge(0, R.id.second_new_iv));
        assertEquals(View.VISIBLE, badge(2, R.id.second_new_iv));

        // Clicks the third row, with position and id both 2.
        list().performItemClick(list().getChildAt(2), 2, 2);
        AppHost.settle(2000);

        // Page 2 of the main pager holds the WebView, which loads the item's link.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        WebView web = main.findViewById(R.id.lorbenix_wv);
        assertEquals("http://wxll.m.guideapp.example/juexue", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, badge(2, R.id.second_new_iv));
        // The cleared badge is also remembered: the new flag for "1013" under menu "101" is now
        // false.
        assertFalse(Util.getSharedIsNew(app, "101", "1013"));
    }

    @Test
    public void emptyServerReplyFallsBackToTheBundledList() throws Exception {
        start();

        tapMenu(main, "门派介绍");

        assertTrue(waitFor(10000, () -> listShows("少林", "武当")));
        // An empty reply leaves the bundled 103.json as both the list shown and the stored copy.
        assertEquals(Util.getFromAssets("103.json", app), Util.getSharedMenuJson(app, "103"));
    }

    /** Offline, a fresh start reads the list stored online; with nothing stored, the error page. */
    @Test
    public void offlineUsesTheStoredListAndWithNothingShowsTheErrorPageWhoseTapRetries() throws Exception {
        ActivityController<MainActivity> online = start();
        tapMenu(main, "武学秘籍");
        assertTrue(waitFor(10000, () -> listShows("基础武学", "高级武学", "绝世神功")));
        // The first activity is destroyed before the offline start, so the second one can only
        // read what the first one stored.
        online.pause().stop().destroy();

        AppHost.setNetwork(-1);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        AppHost.settle(5000);
        tapMenu(main, "武学秘籍");
        AppHost.settle(2000);
        assertTrue(listShows("基础武学", "高级武学", "绝世神功"));

        // This menu was never opened online, so nothing is stored for it and the error view
        // appears.
        tapMenu(main, "江湖排行");
        AppHost.settle(3000);
        View error = main.findViewById(R.id.second_refresh_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(ShadowToast.showedToast("网络连接错误"));

        // The network is back on before the tap, so the retry gets the server's list and hides the
        // error view.
        AppHost.setNetwork(ConnectivityManager.TYPE_WIFI);
        click(error);
        assertTrue(waitFor(10000, () -> listShows("战力排行", "财富排行")));
        assertEquals(View.GONE, error.getVisibility());
    }
}
