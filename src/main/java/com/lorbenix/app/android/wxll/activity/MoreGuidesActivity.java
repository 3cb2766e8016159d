/*
 * Shows a remote download page in a WebView and swaps in a refresh panel, with a one-time toast,
 * when there is no network or loading fails. Each load, including links tapped inside the page,
 * goes through loadUrlByNetOrLocal, which loads the URL and then records a page view through
 * SavePV2DB. A Timer started in onPageStarted checks progress on the main thread after the timeout
 * and shows the error view if the page has barely progressed; onPageFinished and onStop cancel it.
 * Downloads go to other apps through an ACTION_VIEW intent.
 */
package com.lorbenix.app.android.wxll.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.db.SavePV2DB;
import com.lorbenix.app.android.wxll.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 点击此菜单后，启动软件下载页
 * 
 * 
 */
public class MoreGuidesActivity extends Activity implements View.OnClickListener {
    // URL加载超时的时间
    public static final int LOAD_TIME_OUT = 1000 * 10;

    // 页面加载超时的消息
    private static final int MSG_MORE_GUIDES_LOAD_TIME_OUT = 65;

    private WebView mWebView;
    /**
     * Created lazily in startTimer and set back to null in stopTimer, because a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private Timer mTimer;
    // More Guide页面的刷新按钮
    private RelativeLayout mRefresh;
    // More Guide页面的返回按钮
    private ImageView mBack;
    // 此参数用来标记更多攻略没网的提示语是否展现
    private boolean isShowNoNet = true;

    // 统计用的来源名称
    private String mReferName = "right menu";
    // 统计
    private SavePV2DB mSavePV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_guides);
        init();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any pending timeout check so it cannot fire while the page is not visible.
        stopTimer();
    }

    public void init() {
        mWebView = (WebView) findViewById(R.id.more_guide_webview);
        mRefresh = (RelativeLayout) findViewById(R.id.more_guides_refresh);
        mBack = (ImageView) findViewById(R.id.btn_more_guides_back);
        mRefresh.setOnClickListener(this);
        mBack.setOnClickListener(this);

        // Must be set before initWebView, whose first load records a page view through this
        // object.
        mSavePV = SavePV2DB.getInstance(getApplicationContext());

        this.initWebView(mWebView, WebSettings.LOAD_DEFAULT);
    }

    // 初始化WebView
    private void initWebView(WebView webView, int cacheMode) {

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSetting = webView.getSettings();
        webSetting.setCacheMode(cacheMode);
        webSetting.setJavaScriptEnabled(true);

        // The client sends link taps back through loadUrlByNetOrLocal and starts and stops the
        // timeout timer on page start and finish.
        webView.setWebViewClient(new LorbenixWebViewClient());

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // The WebView does not fetch download URLs itself; an app registered for the URL,
                // such as a browser, handles them.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        this.loadUrlByNetOrLocal(mWebView,
                "http://html.guides.example/mobile/moreapk.html",
                "right menu more guides", true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        case R.id.more_guides_refresh:
            // Re-arming the flag lets the no-network toast appear again if the refreshed load is
            // still offline.
            isShowNoNet = true;
            if (mWebView != null) {
                this.loadUrlByNetOrLocal(mWebView,
                        "http://html.guides.example/mobile/moreapk.html",
                        "right menu more guides",
                        true);
            }
            break;

        case R.id.btn_more_guides_back:
            Intent intent = new Intent();
            intent.setClass(MoreGuidesActivity.this, MainActivity.class);
            startActivity(intent);
            MoreGuidesActivity.this.finish();
            MoreGuidesActivity.this.overridePendingTransition(
                    R.anim.push_right_in, R.anim.push_right_out);
            break;

        default:
            break;
        }
    }

    // 由网络或者本地加载URL
    private void loadUrlByNetOrLocal(WebView view, String url, String menuName,
            boolean isFromMenu) {

        if (view != null) {

            try {
                // The stats name is the decoded last path segment, so a URL ending in
                // "/x/a%20b.html" yields "a b.html".
                String htmlNameBase = URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1), "UTF-8");
                // The URL is loaded before the page view is recorded, and the returned load type
                // goes into the record.
                int lType = this.netLoadUrl(view, url);

                mSavePV.setParam(htmlNameBase, mReferName, lType,
                        System.currentTimeMillis(), menuName, isFromMenu);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java runtime must support, so this branch is not
                // expected; if it were taken, the URL would be neither loaded nor recorded.
                e.printStackTrace();
            }
        }
    }

    // 由网络加载URL
    private int netLoadUrl(WebView view, String url) {
        // The URL is loaded whether or not the network is available; without a network, the
        // refresh panel replaces the WebView.
        if (Util.isNetAble(getApplicationContext())) {
            this.hideErrorView();
        } else {
            this.showErrorView();
        }
        view.loadUrl(url);
        // 加载方式：网络
        return 1;
    }

    private void hideErrorView() {

        if (mRefresh != null && mRefresh.getVisibility() != View.GONE) {
            mRefresh.setVisibility(View.GONE);
        }
        // Called on every networked load, so a WebView hidden by an earlier failure becomes
        // visible again once the network returns.
        if (mWebView != null && mWebView.getVisibility() != View.VISIBLE) {
            mWebView.setVisibility(View.VISIBLE);
        }

    }

    private void showErrorView() {
        if (mRefresh != null) {
            mRefresh.setVisibility(View.VISIBLE);
        }
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }

        // The panel is shown on every failure, but the toast appears only once until the refresh
        // button re-arms the flag.
        if (isShowNoNet) {
            isShowNoNet = false;
            Toast.makeText(getApplicationContext(),
                    getApplicationContext().getString(R.string.un_network),
                    500).show();
        }
    }

    // 开启定时器
    private void startTimer() {
        // Reuses the existing Timer, so each page start adds another repeating task to it until
        // stopTimer cancels them all.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        TimerTask r = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer thread, so the check is posted to the handler: the
                // WebView and the timer field are only touched on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 页面的进度不大于20,超时。
                        if (mWebView != null && mWebView.getProgress() < 20) {
                            Message message = new Message();
                            message.what = MSG_MORE_GUIDES_LOAD_TIME_OUT;
                            handler.sendMessage(message);
                            // Cancelling after the first timeout means the error view is triggered
                            // once per load, not every period.
                            stopTimer();
                        }
                    }
                });
            }
        };
        if (mTimer != null) {
            // The first check runs LOAD_TIME_OUT (10 seconds) after the page starts and then
            // repeats every 10 seconds until cancelled.
            mTimer.schedule(r, LOAD_TIME_OUT, LOAD_TIME_OUT);
        }

    }

    // 停止定时器
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

    }

    /**
     * Created during activity construction on the main thread, so handleMessage and the posted
     * timeout checks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case MSG_MORE_GUIDES_LOAD_TIME_OUT:
                MoreGuidesActivity.this.showErrorView();
                break;

            default:
                break;
            }
        }

    };

    private class LorbenixWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A reported load error swaps the WebView for the refresh panel and may show the
            // no-network toast.
            showErrorView();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 统计用
            loadUrlByNetOrLocal(view, url, "right menu more guides", true);
            // Every in-page link is also recorded for stats under the same menu name. It was
            // loaded above, so the WebView loads nothing more.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The timeout is armed only when online; offline, netLoadUrl has already shown the
            // error view.
            if (Util.isNetAble(getApplicationContext())) {
                startTimer();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Finishing a page cancels the timer, so a page that loads within the timeout never
            // triggers the error view.
            stopTimer();
        }
    }

}
