/*
 * Drives MoreGuidesActivity under Robolectric, once with the network on and once with it off, and
 * checks what the activity shows and starts. The online test reads the last loaded URL from the
 * WebView's shadow. It then calls the WebViewClient and the DownloadListener the activity
 * installed, and takes started intents from the application shadow in the order they were queued.
 * The offline test counts toasts to show that only the first load and the refresh button report
 * the missing network, and that links in the page do not.
 */
package com.lorbenix.app.android.wxll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lorbenix.app.android.wxll.AppHost;
import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class MoreGuidesActivityTest extends AppTest {

    @Test
    public void loadsTheMoreAppsPageHandsDownloadsToABrowserAndGoesBackToMain() {
        MoreGuidesActivity more = Robolectric.buildActivity(MoreGuidesActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) more.findViewById(R.id.more_guide_webview));

        // The page is loaded during setup, so it is the last URL before any link is followed.
        assertEquals("http://html.guides.example/mobile/moreapk.html", web.getLastLoadedUrl());
        assertEquals(View.GONE, more.findViewById(R.id.more_guides_refresh).getVisibility());
        // a link in the page is loaded once, by the app: the WebView loads nothing more
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(more.findViewById(R.id.more_guide_webview),
                "http://html.guides.example/mobile/b.html"));
        assertEquals("http://html.guides.example/mobile/b.html", web.getLastLoadedUrl());
        // Only the URL is used here; the user agent, disposition and MIME type are empty and the
        // length is zero.
        web.getDownloadListener().onDownloadStart("http://files.example/app/a.apk", "", "", "", 0);
        // Each call removes the intent it returns, so the back-button check below sees the next
        // activity started, not this one.
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://files.example/app/a.apk", download.getDataString());

        click(more.findViewById(R.id.btn_more_guides_back));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(more.isFinishing());
    }

    @Test
    public void offlineShowsTheErrorViewAndOneToastUntilRefreshIsTapped() {
        // This is set before the activity is built, so its very first load already finds no
        // network.
        AppHost.setNetwork(-1);
        MoreGuidesActivity more = Robolectric.buildActivity(MoreGuidesActivity.class).setup().get();
        WebView webView = (WebView) more.findViewById(R.id.more_guide_webview);

        assertEquals(View.VISIBLE, more.findViewById(R.id.more_guides_refresh).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(1, shadowOf(app).getShownToasts().size());
        // A link followed while offline adds no toast, so the count stays at one.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://html.guides.example/mobile/b.html");
        assertEquals(1, shadowOf(app).getShownToasts().size());

        // Tapping refresh retries the load and, still offline, shows a second toast.
        click(more.findViewById(R.id.more_guides_refresh));
        assertEquals(2, shadowOf(app).getShownToasts().size());
    }
}
