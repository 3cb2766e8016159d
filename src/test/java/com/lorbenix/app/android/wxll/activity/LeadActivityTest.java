/*
 * Checks the lead screen's start button: it stores the lead-shown flag, finishes the lead screen
 * and starts MainActivity. When MainActivity is built from that same intent, it shows the lead
 * cover instead of the usual load page.
 */
package com.lorbenix.app.android.wxll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LeadActivityTest extends AppTest {

    @Test
    public void startSavesTheFlagAndOpensMainWithTheLeadCover() throws Exception {
        LeadActivity lead = Robolectric.buildActivity(LeadActivity.class).setup().get();

        click(lead.findViewById(R.id.startBtn));

        assertTrue(Util.getSharedLeadIsShow(app));
        assertTrue(lead.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        storeBundledMenus();
        // Built from the exact intent LeadActivity sent, so whatever it carries reaches
        // MainActivity; the menus are stored first because startMain is not used here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.vp_load_page_lead).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.vp_load_page_n).getVisibility());
    }
}
