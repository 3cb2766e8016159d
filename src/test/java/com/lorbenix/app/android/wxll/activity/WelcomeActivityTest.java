/*
 * Checks where the splash screen leads once it ends and what it copies on a first run. Each test
 * builds the activity and lets the splash delay and the background copying run through
 * AppHost.settle. It then reads the one activity started from the application shadow. A flag
 * written through Util decides whether that activity is the lead page or the main page.
 */
package com.lorbenix.app.android.wxll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorbenix.app.android.wxll.AppHost;
import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.util.Constant;
import com.lorbenix.app.android.wxll.util.Util;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WelcomeActivityTest extends AppTest {

    /**
     * Runs the splash to its end, requires that the splash finished itself, and returns the intent
     * it started, or null if it started none.
     */
    private Intent launch() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Five seconds of settling covers the splash delay and the asset copying it starts.
        AppHost.settle(5000);
        assertTrue(welcome.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunCopiesMenusAndBannerThenShowsLead() throws Exception {
        Intent next = launch();

        assertEquals(Util.getFromAssets("home_menu.json", app), Util.getSharedMenuJson(app, "homeMenu"));
        assertEquals(Util.getFromAssets("home_vp.json", app), Util.getSharedMenuJson(app, "homeVp"));
        // The banner picture is written to the image cache dir under Constant.HOME_VP_1, and a
        // non-empty file shows that the copy completed.
        assertTrue(new File(Constant.NATIVE_IMAGE_CACHE_DIR, Constant.HOME_VP_1).length() > 0);
        assertEquals(LeadActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashBeforeItEndsOpensNoPage() throws Exception {
        // back before the splash is first drawn, which starts its animation and the copying
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).create();
        welcome.get().onBackPressed();
        welcome.start().resume().visible();
        AppHost.settle(5000);

        // Null means no activity was started at all, neither the lead page nor the main page.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void afterTheLeadPageGoesStraightToMain() throws Exception {
        // Marks the lead page as already shown, which sends the splash straight to MainActivity.
        Util.setSharedLeadIsShow(app, true);

        Intent next = launch();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes this fail when the extra is missing, so the extra must be
        // present and false.
        assertFalse(next.getBooleanExtra("isFromLead", true));
    }
}
