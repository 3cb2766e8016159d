/*
 * Checks how the web page tab chooses between the network page and a copy saved in the HTML cache
 * dir. It also checks that pages are saved with their stylesheet and images, and covers the error
 * view and the toolbar. start waits for the six-entry menu and for xinshou.html in the cache, so
 * every test begins with that copy on disk. Since the WebView runs nothing, pageStarted adds the
 * last loaded URL to the shadow history and calls onPageStarted, and the tests call onPageFinished
 * themselves. File ages are set with setLastModified to cross the three-day limit.
 */
package com.lorbenix.app.android.wxll.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.lorbenix.app.android.wxll.AppHost;
import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.activity.MainActivity;
import com.lorbenix.app.android.wxll.util.Constant;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Robolectric's WebView loads nothing and calls no WebViewClient callbacks: where a job needs
 * them, the tests play the WebView (history, page started, page finished).
 */
public class WebPageFragmentTest extends AppTest {

    /**
     * Base of the network URLs: a page's URL is HOST plus its name, and its saved copy is that
     * name plus .html.
     */
    private static final String HOST = "http://wxll.m.guideapp.example/";

    private MainActivity main;
    private WebView web;

    private void start() throws Exception {
        main = startMain().get();
        web = main.findViewById(R.id.lorbenix_wv);
        GridView grid = main.findViewById(R.id.home_menus);
        // xinshou.html exists only after the save made at start-up, so waiting for it keeps the
        // tests from racing that download.
        assertTrue(waitFor(10000, () -> grid.getCount() == 6 && cached("xinshou.html").exists()));
    }

    private static File cached(String name) {
        return new File(Constant.HTML_CACHE_DIR, name);
    }

    private static String fileUrl(String name) {
        // The exact URL the fragment loads for a saved copy, used to tell loads from disk apart
        // from network loads.
        return "file://" + cached(name).getPath();
    }

    private static String text(File file) {
        try {
            // A missing or unreadable file gives an empty result, so the endsWith check polled by
            // waitFor is false instead of throwing.
            return Files.readString(file.toPath()).trim();
        } catch (IOException e) {
            return "";
        }
    }

    private String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    private void pageStarted() {
        // The history entry pushed here is what enables the back button in the toolbar test.
        shadowOf(web).pushEntryToHistory(loaded());
        client().onPageStarted(web, loaded(), null);
    }

    @Test
    public void serverOnlyPageLoadsFromTheNetworkAndIsSavedForOfflineReading() throws Exception {
        start();

        tapMenu(main, "活动公告");

        // No copy of this page is saved yet, so the first tap loads it from the network.
        assertEquals(HOST + "huodong", loaded());
        File css = new File(Constant.CSS_CACHE_DIR, Constant.CSS_NAME);
        File image = new File(Constant.IMAGE_CACHE_DIR, "images/jianghu.png");
        // the page is saved last, after its image and stylesheet
        assertTrue(waitFor(10000, () -> text(cached("huodong.html")).endsWith("</html>")));
        // The saved page points at ./images and ./style, the relative paths of the files saved
        // beside it.
        String page = text(cached("huodong.html"));
        assertTrue(page, page.contains("本月登录七天可领取限定兵器") && page.contains("src=\"./images/jianghu.png\"")
                && page.contains("href=\"./style/style.css\""));
        // The saved files are compared against the source files under this directory.
        File site = new File("stubs/backend/data/site");
        // The stylesheet is saved under Constant.CSS_NAME and compared byte for byte, while the
        // image is compared only by length.
        assertArrayEquals(Files.readAllBytes(new File(site, "style/guide.css").toPath()), Files.readAllBytes(css.toPath()));
        assertEquals(new File(site, "images/jianghu.png").length(), image.length());

        AppHost.setNetwork(-1);
        tapMenu(main, "活动公告");
        // Offline, the saved copy is loaded and the error view stays hidden.
        assertEquals(fileUrl("huodong.html"), loaded());
        assertEquals(View.GONE, main.findViewById(R.id.lorbenix_rl_refresh).getVisibility());
    }

    @Test
    public void localCopyOlderThanThreeDaysIsLoadedFromTheNetworkUnlessOffline() throws Exception {
        start();
        File copy = cached("xinshou.html");
        // Four days is 4 × 86,400,000 = 345,600,000 ms, past the three-day limit.
        long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;

        tapMenu(main, "新手指南");
        assertEquals(fileUrl("xinshou.html"), loaded());

        // Ageing the copy to four days sends the next tap to the network.
        assertTrue(copy.setLastModified(fourDaysAgo));
        tapMenu(main, "新手指南");
        assertEquals(HOST + "xinshou", loaded());
        // the network load saves the page again: wait for that, then age it once more
        assertTrue(waitFor(10000, () -> copy.lastModified() > fourDaysAgo + 60000));
        // a link in the page takes the fresh copy, and the WebView loads nothing more
        assertTrue(client().shouldOverrideUrlLoading(web, HOST + "xinshou"));
        assertEquals(fileUrl("xinshou.html"), loaded());

        // The copy is aged again, but offline the old copy is still loaded rather than nothing.
        assertTrue(copy.setLastModified(fourDaysAgo));
        AppHost.setNetwork(-1);
        tapMenu(main, "新手指南");
        assertEquals(fileUrl("xinshou.html"), loaded());
    }

    @Test
    public void offlineShowsTheErrorViewAndATapReloadsThePage() throws Exception {
        start();
        AppHost.setNetwork(-1);

        tapMenu(main, "活动公告");
        View error = main.findViewById(R.id.lorbenix_rl_refresh);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        AppHost.setNetwork(ConnectivityManager.TYPE_WIFI);
        click(error);
        // The tap reloads the WebView instead of loading a URL anew.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /** The load check runs on a java.util.Timer: this test waits the real 10 s. */
    @Test
    public void aLoadStuckUnderTwentyPercentForTenSecondsShowsTheErrorView() throws Exception {
        start();
        tapMenu(main, "活动公告");

        pageStarted();

        View error = main.findViewById(R.id.lorbenix_rl_refresh);
        assertEquals(View.GONE, error.getVisibility());
        // 12 s leaves two seconds past the 10 s check; nothing reports progress or calls
        // onPageFinished, so the load never leaves its starting state.
        assertTrue(waitFor(12000, () -> error.getVisibility() == View.VISIBLE));
    }

    @Test
    public void refreshStopsWhileLoadingAndBackForwardFollowTheHistory() throws Exception {
        start();
        View pre = main.findViewById(R.id.btn_pre);
        View next = main.findViewById(R.id.btn_next);
        View refresh = main.findViewById(R.id.btn_refresh);
        tapMenu(main, "活动公告");
        // Waits for the saved copy, so the later refresh has a file to load.
        assertTrue(waitFor(10000, () -> cached("huodong.html").exists()));

        pageStarted();
        // Between onPageStarted and onPageFinished the page counts as loading, so refresh loads
        // nothing.
        click(refresh);
        assertEquals("no reload while loading", HOST + "huodong", loaded());
        client().onPageFinished(web, loaded());
        // With one history entry there is nothing to go back to.
        assertFalse(pre.isEnabled());

        click(refresh);
        assertEquals("a reload takes the fresh saved copy", fileUrl("huodong.html"), loaded());
        pageStarted();
        client().onPageFinished(web, loaded());
        // There are now two entries, the network page and then the file, so back is enabled and
        // forward is not.
        assertTrue(pre.isEnabled());
        assertFalse(next.isEnabled());

        click(pre);
        // Finish is reported for the URL the WebView holds after going back.
        client().onPageFinished(web, web.getUrl());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(pre.isEnabled());
        assertTrue(next.isEnabled());
        click(next);
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
    }
}
