/*
 * Checks what PushService does with the messages the server returns. A message with a URL becomes
 * a notification whose tap opens that URL in MainActivity's web page, and an update message shows
 * a toast. poll creates the service, calls the polling method directly and waits until the saved
 * message id reaches the expected one. The saved id decides which message comes next, so setting
 * it to 1 makes the poll reach message 2.
 */
package com.lorbenix.app.android.wxll.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.activity.MainActivity;
import com.lorbenix.app.android.wxll.db.DatabaseUtil;
import com.lorbenix.app.android.wxll.info.DBBase;
import com.lorbenix.app.android.wxll.util.Util;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The backend stand-in's messages.json holds message 1 (type 2, a url) and message 2 (type 0). */
public class PushServiceTest extends AppTest {

    /** Polls once, the way the service's timer does 5 s after start (called here to skip the wait). */
    private void poll(long expectedId) throws Exception {
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
        try {
            push.get().getPushMessageFromService();
            // The id is saved by work that the call starts in the background, hence the wait.
            assertTrue("message id saved", waitFor(5000, () -> Util.getSharedPushMessageID(app) == expectedId));
        } finally {
            // Destroyed in finally, so no service outlives the test even when the wait fails.
            push.destroy();
        }
    }

    @Test
    public void messageNotifiesAndItsTapOpensItsUrlInTheWebPage() throws Exception {
        ActivityController<MainActivity> main = startMain(); // saves the base info, then binds the service
        poll(1);

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(R.layout.notify_view, notification.contentView.getLayoutId());
        // The intent saved in the PendingIntent is the one a tap on the notification would send.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Delivered through newIntent to the running activity, as a tap would deliver it.
        main.newIntent(tap);

        WebView web = main.get().findViewById(R.id.lorbenix_wv);
        assertEquals("http://wxll.m.guideapp.example/huodong", shadowOf(web).getLastLoadedUrl());
        assertEquals(2, ((ViewPager) main.get().findViewById(R.id.pager)).getCurrentItem());
    }

    /** A type 0/1 message: its id is saved and its toast leaves no thread looping. */
    @Test
    public void updateMessageShowsTheToastAndSavesItsId() throws Exception {
        // The base row is inserted by hand because this test does not start MainActivity, which is
        // what saves it otherwise.
        new DatabaseUtil(app).insertBase(new DBBase("c1", "t1", "wxll", "1", "1.0.0", "lorbenix", "d", "480*800",
                "15", null, null));
        // Marks message 1 as already seen, so this poll reaches message 2, a type 0 message.
        Util.setSharedPushMessageID(app, 1);

        poll(2);

        assertTrue(waitFor(2000, () -> ShadowToast.showedToast("您使用的不是最新版本，更多精彩请到游戏助手中下载最新版本^_^")));
        // Every frame of every live thread is checked for PushService's nested or anonymous
        // classes (names with "$"), so a thread left looping after the toast makes the wait fail.
        assertTrue(waitFor(2000, () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().startsWith(PushService.class.getName() + "$"))));
    }
}
