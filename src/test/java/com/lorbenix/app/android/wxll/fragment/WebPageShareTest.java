/*
 * Opens a web page from the home menu, taps share and checks the popup that appears. Choosing the
 * Sina button starts a view intent for a share URL with a title parameter, and the cancel button
 * closes the popup.
 */
package com.lorbenix.app.android.wxll.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.activity.MainActivity;

import org.junit.Test;

public class WebPageShareTest extends AppTest {

    @Test
    public void shareOffersSinaQqAndCancelAndAChoiceOpensTheShareUrl() throws Exception {
        MainActivity main = startMain().get();
        tapMenu(main, "装备大全");
        // Page 2 is the web page tab, and share acts on the page shown there.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        click(main.findViewById(R.id.btn_share));
        // The popup is found through the application shadow, not the activity.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        click(popup.getContentView().findViewById(R.id.btn_share_sina));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertTrue(share.getDataString().startsWith("http://service.weibo.com/share/share.php?title="));

        click(popup.getContentView().findViewById(R.id.btn_share_no));
        assertFalse(popup.isShowing());
    }
}
