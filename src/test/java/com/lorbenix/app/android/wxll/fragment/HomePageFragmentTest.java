/*
 * Runs MainActivity's home page and checks the menus and banners fetched on start, the banner
 * pager and the pull-to-refresh header. Tests start the activity and then poll with waitFor until
 * background tasks have done their work. That work stores the menu JSON in shared preferences,
 * fills the grid, puts pictures into mAppImages (keyed by full URL) and writes files into the
 * image cache dir. The network is switched through AppHost, and the header's text is read to
 * follow its states. The last test runs HomeVPAsync on its own, with a fragment that was never
 * attached.
 */
package com.lorbenix.app.android.wxll.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbenix.app.android.wxll.AppHost;
import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.activity.MainActivity;
import com.lorbenix.app.android.wxll.async.HomeVPAsync;
import com.lorbenix.app.android.wxll.util.Constant;
import com.lorbenix.app.android.wxll.util.Util;
import com.lorbenix.app.android.wxll.view.NPullToFreshContainer;

import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomePageFragmentTest extends AppTest {

    /**
     * Prefix of the picture URLs the tests look up in mAppImages, which is keyed by full URL.
     */
    private static final String PIC = "http://files.example/pic/";

    /** The server's home menu (six entries, with 活动公告) is stored and drawn. */
    private static boolean serverMenuShown(MainActivity main) {
        // String.valueOf turns a missing menu (null) into the text "null", so while polling the
        // check is false instead of throwing.
        return String.valueOf(Util.getSharedMenuJson(main, "homeMenu")).contains("活动公告")
                && ((GridView) main.findViewById(R.id.home_menus)).getCount() == 6;
    }

    private static String caption(MainActivity main) {
        return ((TextView) main.findViewById(R.id.home_vp_msg)).getText().toString();
    }

    @Test
    public void onlineStartPullsServerMenusAndBannersAndCachesTheirPictures() throws Exception {
        MainActivity main = startMain().get();

        // Polled because the menu, the picture and the cache file arrive from background tasks,
        // and all three must hold at once.
        assertTrue(waitFor(10000, () -> serverMenuShown(main) && main.mAppImages.containsKey(PIC + "menu_101.png")
                && new File(Constant.NATIVE_IMAGE_CACHE_DIR, "banner_105.jpg").length() > 0));
        assertTrue(Util.getSharedMenuJson(app, "homeVp").contains("banner_201.jpg"));
        assertEquals("活动公告", caption(main));
        // the caption is child 0 of the dot group, one dot per banner follows
        assertEquals(1 + 3, ((ViewGroup) main.findViewById(R.id.point_group)).getChildCount());
        // The banner loading view is hidden once the banners are in.
        assertEquals(View.GONE, main.findViewById(R.id.vp_load_page).getVisibility());
        assertTrue(main.mAppImages.containsKey(PIC + "banner_105.jpg"));
    }

    @Test
    public void offlinePullToastsAndClosesTheRefreshAfterASecond() throws Exception {
        MainActivity main = startMain().get();
        assertTrue(waitFor(10000, () -> serverMenuShown(main)));
        NPullToFreshContainer pull = main.findViewById(R.id.home_pull_fresh);
        TextView state = pull.findViewById(R.id.pull_to_refresh_text);

        // The network goes off only after the first load, so only the pull meets the missing
        // network.
        AppHost.setNetwork(-1);
        pull.doRefresh();

        assertTrue(ShadowToast.showedToast("网络连接错误"));
        // Right after the toast the header still shows its refreshing state; it closes only once
        // the main looper runs past one second.
        assertEquals("正在刷新…", state.getText().toString());
        // 1100 ms leaves a margin beyond the one-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("下拉刷新", state.getText().toString());
        assertEquals(View.GONE, pull.findViewById(R.id.pull_to_refresh_progress).getVisibility());
    }

    @Test
    public void pullingTheListDownPastTheHeaderStartsARefresh() throws Exception {
        MainActivity main = startMain().get();
        NPullToFreshContainer pull = main.findViewById(R.id.home_pull_fresh);
        TextView state = pull.findViewById(R.id.pull_to_refresh_text);
        AppHost.setNetwork(-1);

        // Starting at y 200, a 50 px move and then 10 px more keep the pull shorter than the
        // header, so the header stays in its pull state.
        float y = 200;
        touch(pull, MotionEvent.ACTION_DOWN, y);
        touch(pull, MotionEvent.ACTION_MOVE, y += 50);
        touch(pull, MotionEvent.ACTION_MOVE, y += 10);
        assertEquals("下拉刷新", state.getText().toString());
        // Child 0 is taken as the header, and a further move of twice its height carries the pull
        // past the release point.
        touch(pull, MotionEvent.ACTION_MOVE, y += 2 * pull.getChildAt(0).getHeight());
        assertEquals("松开刷新", state.getText().toString());
        // Releasing past that point starts the refresh, which shows the offline toast at once.
        touch(pull, MotionEvent.ACTION_UP, y);

        assertEquals("正在刷新…", state.getText().toString());
        assertTrue(ShadowToast.showedToast("网络连接错误"));
    }

    private static void touch(View view, int action, float y) {
        // x is fixed at 100 and both times are zero, so only y and the action vary; recycle hands
        // the event back to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A banner already on the SD cache is shown from there: not downloaded, not rewritten. */
    @Test
    public void bannerOnTheSdCacheIsNotDownloadedAgain() throws Exception {
        File cached = new File(Constant.NATIVE_IMAGE_CACHE_DIR, "banner_105.jpg");
        // A known picture is written to the cache path before start, so any rewrite would change
        // the bytes compared below.
        cached.getParentFile().mkdirs();
        byte[] picture = app.getAssets().open(Constant.HOME_VP_1).readAllBytes();
        Files.write(cached.toPath(), picture);

        MainActivity main = startMain().get();
        assertTrue(waitFor(10000, () -> serverMenuShown(main) && main.mAppImages.containsKey(PIC + "banner_201.jpg")));
        // Two more seconds of settling, so a late download of banner_105 would have shown up.
        AppHost.settle(2000);

        // Shown from disk, this banner never enters mAppImages, which the downloads fill.
        assertFalse(main.mAppImages.containsKey(PIC + "banner_105.jpg"));
        assertArrayEquals(picture, Files.readAllBytes(cached.toPath()));
        assertTrue(new File(Constant.NATIVE_IMAGE_CACHE_DIR, "banner_201.jpg").length() > 0);
    }

    /** A banner whose picture the collector took from the memory cache is loaded again. */
    @Test
    public void bannerWhosePictureWasCollectedIsLoadedAgain() throws Exception {
        MainActivity main = startMain().get();
        String banner = PIC + "banner_105.jpg";
        File cached = new File(Constant.NATIVE_IMAGE_CACHE_DIR, "banner_105.jpg");
        assertTrue(waitFor(10000, () -> serverMenuShown(main) && main.mAppImages.containsKey(banner) && cached.length() > 0));
        // A SoftReference to null stands for a collected picture: the key stays, but get() returns
        // null.
        main.mAppImages.put(banner, new SoftReference<>(null));
        // Deleting the file as well forces the refresh to download the picture rather than read it
        // from disk.
        assertTrue(cached.delete());

        ((NPullToFreshContainer) main.findViewById(R.id.home_pull_fresh)).doRefresh();

        // get() is non-null only after a new picture has been put under the same key.
        assertTrue(waitFor(10000, () -> main.mAppImages.get(banner).get() != null && cached.length() > 0));
    }

    /** The banner list a refresh brings starts on its first page, and so do the caption and the dots. */
    @Test
    public void refreshedBannersStartOnTheFirstPage() throws Exception {
        MainActivity main = startMain().get();
        assertTrue(waitFor(10000, () -> serverMenuShown(main) && "活动公告".equals(caption(main))));
        ((ViewPager) main.findViewById(R.id.home_page)).setCurrentItem(2, false);
        assertFalse("活动公告".equals(caption(main)));

        ((NPullToFreshContainer) main.findViewById(R.id.home_pull_fresh)).doRefresh();

        assertTrue(waitFor(10000, () -> "活动公告".equals(caption(main))));
        // Child 0 of the dot group is the caption, so child 1 is the first banner's dot.
        ImageView firstDot = (ImageView) ((ViewGroup) main.findViewById(R.id.point_group)).getChildAt(1);
        assertEquals(R.drawable.home_page_point_active, shadowOf(firstDot.getDrawable()).getCreatedFromResId());
    }

    /** The user quit while a banner was downloading: its page is drawn without the detached fragment. */
    @Test
    public void bannerDownloadEndingAfterTheHomePageIsGoneStillDrawsIt() throws Exception {
        View page = new View(app);
        // The fragment is new and never attached and the second argument is null, and even so the
        // page's background is set.
        new HomeVPAsync(new HomePageFragment(), null, page, new HashMap<>()).execute(PIC + "banner_201.jpg");

        assertTrue(waitFor(10000, () -> page.getBackground() != null));
    }

}
