/*
 * Opens the About activity through Robolectric's full setup lifecycle, taps its back button and
 * checks that this tap finishes the activity.
 */
package com.lorbenix.app.android.wxll.activity;

import static org.junit.Assert.assertTrue;

import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutTest extends AppTest {

    @Test
    public void backButtonClosesTheAboutScreen() {
        About about = Robolectric.buildActivity(About.class).setup().get();

        click(about.findViewById(R.id.btn_about_back));

        assertTrue(about.isFinishing());
    }
}
