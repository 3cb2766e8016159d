/*
 * Shows guide pages in a progress WebView and picks, for each URL, between a cached local HTML
 * copy and the network copy, recording a page view for every load. Menu loads
 * (loadURL/setLoadUrl), reloads from the bottom bar and link taps caught by the WebViewClient all
 * go through loadUrlByNetOrLocal, which calls localLoadUrl or netLoadUrl. Page start and finish
 * callbacks drive the shared isLoading flag, the back/forward/refresh buttons and a Timer whose
 * task posts to the main-thread handler to show the error view. onCreateView must run before any
 * load, because the WebView, buttons and download helper are set up there.
 */
package com.lorbenix.app.android.wxll.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.db.SavePV2DB;
import com.lorbenix.app.android.wxll.downhelper.FileDownloadHelper;
import com.lorbenix.app.android.wxll.util.Constant;
import com.lorbenix.app.android.wxll.util.HtmlUtil;
import com.lorbenix.app.android.wxll.util.Util;
import com.lorbenix.app.android.wxll.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载网页的fragment，带底部操作栏和分享弹窗
 */
public class WebPageFragment extends Fragment implements View.OnClickListener{
	/** webView显示的WebView */
	private ProgressWebView mWebView;
	 /** 父页面的id */
	private int mParentID;

	public int getParentID() {
		return mParentID;
	}

	public void setParentID(int parentID) {
		this.mParentID = parentID;
	}
	private String mLoadUrl;

	public String getLoadUrl() {
		return mLoadUrl;
	}

	/**
	 * Stores the URL and loads it at once through loadURL, so any no-network toast for this load
	 * is suppressed.
	 */
	public void setLoadUrl(String loadUrl, String menuName) {
		this.mLoadUrl = loadUrl;
		loadURL(mLoadUrl,menuName);
	}

	/**检测网络出错，显示页面*/
	private RelativeLayout mRefresh;
		
	/** popWindow里面的view */
	private View mPopView;
	/** 显示分享的popWindow */
	private PopupWindow mPopupWindow;

	private Timer mTimer;

	/** 统计页面 */
	private SavePV2DB mSavePV;
	/**
	 * Ten seconds in milliseconds, used by startTimer as both the first delay and the repeat
	 * period.
	 */
	public static final int LOAD_TIME_OUT = 1000 * 10;
			
	/**
	 * Name of the previously loaded page, passed as the referrer of the next page-view record; it
	 * becomes the current page name after each load.
	 */
	private String mReferName = "no refer";
	/**
	 * Gates the no-network toast in showErrorView: loadURL clears it and a tap on the error layout
	 * sets it again.
	 */
	private boolean  isShowNoNet = true;
	private boolean isLoading = false;


	/** 错误提示栏 */
	private Toast mToast;
	
	/** 底部分享栏 */
	private LinearLayout mBottomLayout;

	private ImageView mUpdateIcon,mBtnPre,mBtnNext,mBtnRefresh;
	private FileDownloadHelper mDownloadHelper;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The page-view store must exist before any load, since loadUrlByNetOrLocal calls it
		// without a null check.
		mSavePV = SavePV2DB.getInstance(getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webfragment, container, false);

		mRefresh = (RelativeLayout) view.findViewById(R.id.lorbenix_rl_refresh);
		mRefresh.setOnClickListener(this);
		
		mWebView = (ProgressWebView) view.findViewById(R.id.lorbenix_wv);

		// Inflated with no parent because it becomes the content of a separate PopupWindow, not of
		// the fragment layout.
		mPopView = inflater.inflate(R.layout.share_pop, null);
		initPopView(mPopView);

		initView(view);
		// Runs after the views are found, because initWebView configures the mWebView set above.
		init();
		return view;
	}

	/** 分享popView的view */
	private void initPopView(View popView) {
		// Created without the focusable flag; showSharePopWindow turns focus on each time it is
		// shown.
		mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Button btnShareSina = (Button) popView.findViewById(R.id.btn_share_sina);
		Button btnShareQQ = (Button) popView.findViewById(R.id.btn_share_qq);
		Button btnShareNo = (Button) popView.findViewById(R.id.btn_share_no);

		btnShareSina.setOnClickListener(this);
		btnShareQQ.setOnClickListener(this);
		btnShareNo.setOnClickListener(this);
	}

	private void initView(View view) {
		
		mBottomLayout = (LinearLayout) view.findViewById(R.id.botton_layout);

		mUpdateIcon = (ImageView) view.findViewById(R.id.right_have_new);
		
		mBtnPre = (ImageView) view.findViewById(R.id.btn_pre);
		mBtnNext = (ImageView) view.findViewById(R.id.btn_next);
		ImageView btnShare = (ImageView) view.findViewById(R.id.btn_share);
		mBtnRefresh = (ImageView) view.findViewById(R.id.btn_refresh);

		mBtnPre.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		mBtnRefresh.setOnClickListener(this);
	}
	public void init(){
		mDownloadHelper = new FileDownloadHelper();
		initWebView(mWebView,WebSettings.LOAD_DEFAULT);
	}
	@Override
	public void onStop() {
		super.onStop();
		// Cancels the timeout check so it cannot report an error while the fragment is stopped.
		stopTimer();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes an open share popup so its window does not outlive the fragment's views.
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
	// -----------------------------------webViewSetting-----------------

	/**
	 * @param cacheMode
	 * 	         缓存模式，-1:遵循缓存机制
	 */
	private void initWebView(ProgressWebView webView, int cacheMode) {
		// scroll bar的绘制样式,这里为覆盖在内容之上
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		// init passes WebSettings.LOAD_DEFAULT here.
		settings.setCacheMode(cacheMode);
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new LorbenixWebViewClient());
		
		// Downloads are not handled by the WebView; the URL is handed to whatever app handles an
		// ACTION_VIEW intent for it.
		webView.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				//替换为打开浏览器实现下载
				 Uri uri = Uri.parse(url);    
	             Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	             startActivity(intent);
			}
		});
	}
	/** 获取mWebView */
	public ProgressWebView getWebView() {
		return this.mWebView;
	}
	
	
	/**
	 * The cache file name is the last path segment, URL-decoded and suffixed with HTML_SUF when it
	 * lacks it; for ".../Sword%20Guide" it is "Sword Guide" plus the suffix.
	 */
	private void loadUrlByNetOrLocal(WebView view,String url,String menuName,boolean isFromMenu){
		if(view != null){
			try {
				String htmlNameBase = URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1),"UTF-8").trim();
				String htmlName;
				if(!htmlNameBase.endsWith(Constant.HTML_SUF)){
					htmlName = htmlNameBase + Constant.HTML_SUF;
				}else{
					htmlName = htmlNameBase;
				}
				// The canonical-path check keeps a decoded name with "../" from pointing outside
				// the cache directory; such a name is treated as not cached and loaded from the
				// network.
				boolean isExist = isInCacheDir(htmlName) && HtmlUtil.isFileExist(Constant.HTML_CACHE_DIR, htmlName);
				int loadType;

				if(isExist){
					// A result of -1 fails the age test below, so the local copy is used.
					long fileLastModified = HtmlUtil.getFileLastModified(Constant.HTML_CACHE_FILE_DIR + htmlName);
					// 本地缓存超过3天视为过期
					if(fileLastModified != -1 && System.currentTimeMillis() - fileLastModified > Constant.PAST_TIME){
						// A stale copy is replaced by the network page only when the network is
						// up; offline, the stale local copy is still shown.
						if(Util.isNetAble(getActivity())){
							loadType =  netLoadUrl(view,url);
						}else{
							loadType = localLoadUrl(view,htmlName);
						}
					}else{
						loadType = localLoadUrl(view,htmlName);
					}
				}else{
					loadType = netLoadUrl(view,url);
				}
				
				// loadType is 0 for a local load and 1 for a network load; the page name then
				// becomes the referrer of the next record.
				mSavePV.setParam(htmlNameBase,mReferName,loadType,System.currentTimeMillis(),menuName,isFromMenu);
				mReferName = htmlNameBase;
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}		
	}
	/**
	 * Both paths are canonical and the base gets a trailing separator, so a sibling such as
	 * "cache2" does not pass as being inside "cache"; an IOException counts as outside.
	 */
	private static boolean isInCacheDir(String htmlName) {
		try {
			File base = new File(Constant.HTML_CACHE_DIR).getCanonicalFile();
			File file = new File(base, htmlName).getCanonicalFile();
			String basePath = base.getPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	private int localLoadUrl(WebView view,String htmlName){
		hideErrorView();
		String localUrl = Constant.LOAD_BASE_DIR + Constant.HTML_CACHE_DIR + "/" + htmlName;
		if (localUrl.contains("file:////")) {
			localUrl = localUrl.replace("file:////","file:///");
		}
		view.loadUrl(localUrl);
		// 0 marks a local load in the page-view record.
		return 0;
	}
	
	private int netLoadUrl(WebView view,String url){
		// The page is loaded even when offline; only the visible layout changes.
		if(Util.isNetAble(getActivity())){
			hideErrorView();
		}else{
			showErrorView();
		}
		
		// Maps a file-scheme link onto the site host, then collapses the double slash the join can
		// leave after "com".
		String netUrl = url.replace("file://", "http://guide.example/");
		if (netUrl.contains("com//")) {
			netUrl = netUrl.replace("com//", "com/");
		}
		view.loadUrl(netUrl);
		// After loading, the page URL is passed to the download helper with the site root.
		loadHtmlResources(netUrl);
		return 1;
	}
	
	// -----------------------------------//webViewSetting-----------------
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_share_sina:
			clickActionAgent("sinaShare");
			// Only the page title is run through Uri.encode, so a space or "&" in it cannot break
			// the query string.
			share("http://service.weibo.com/share/share.php?title="
							+ "我在使用“武侠来了宇宙最全攻略”（http://files.example/app/guide.apk）查看“（"
							+ Uri.encode(getWebTitle()) + "）”很实用，推荐大家使用。");
			break;
		case R.id.btn_share_qq:
			clickActionAgent("qqWeiboShare");
			share("http://share.v.t.qq.com/index.php?c=share&a=index&title="
				+ "我在使用“武侠来了宇宙最全攻略”（http://files.example/app/guide.apk）查看“（"
				+ Uri.encode(getWebTitle()) + "）”很实用，推荐大家使用。");
			break;
		case R.id.btn_share_no:
			clickActionAgent("cancelShare");
			if(mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
			break;
			
		// Reloads with WebView.reload, which skips the cache-or-network choice, and turns the
		// no-network toast back on.
		case R.id.lorbenix_rl_refresh:
			hideErrorView();
			if(mWebView != null){
				mWebView.reload();
			}
			isShowNoNet = true;
			break;
		
		case R.id.btn_pre:
			clickActionAgent("back");
			webViewGoBack();
			break;
			
		case R.id.btn_next:
			clickActionAgent("forward");
			webViewGoForward();
			break;

		case R.id.btn_refresh:
			clickActionAgent("refresh");
			// The button acts as stop while loading. isLoading is set by REFRESH_STATE_ACTIVE on
			// page start and cleared by REFRESH_STATE_N on page finish.
			if (isLoading) {
				stopLoading();
			}else{
				webReload();
			}
			break;

		// Toggles the share popup: a second tap closes it.
		case R.id.btn_share:
			clickActionAgent("share");
			if(mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}else{
				showSharePopWindow();
			}
			break;

		default:
			break;
		}

	}
	/**
	 * 设置前进后退按钮背景图片
	 * @param isCanLeft 是否可后退
	 * @param isCanRight 是否可前进
	 */
	public void setBtnPreBackground(boolean isCanLeft,boolean isCanRight){
		// Each button is null-checked, so the call has no effect on views not yet inflated.
		if(mBtnPre != null){
			if (isCanLeft) {
				mBtnPre.setImageResource(R.drawable.btn_bot_canleft_bg);
				mBtnPre.setEnabled(true);
			} else {
				mBtnPre.setImageResource(R.drawable.btn_bot_noleft_bg);
				mBtnPre.setEnabled(false);
			}
		}
		
		if(mBtnNext != null){
			if (isCanRight) {
				mBtnNext.setImageResource(R.drawable.btn_bot_canright_bg);
				mBtnNext.setEnabled(true);
			} else {
				mBtnNext.setImageResource(R.drawable.btn_bot_noright_bg);
				mBtnNext.setEnabled(false);
			}
		}
	}
	/**
	 * 
	 * @param refreshState
	 * 	REFRESH_STATE_N 刷新按钮（加载完成）
	 * 	REFRESH_STATE_ACTIVE 停止按钮（加载中）
	 */
	public void setRefreshBackground(int refreshState){
		// Other values are ignored and leave isLoading unchanged.
		switch(refreshState){
		case Constant.REFRESH_STATE_N:
			isLoading = false;
			mBtnRefresh.setImageResource(R.drawable.btn_bot_refresh_bg);
			break;
		case Constant.REFRESH_STATE_ACTIVE:
			isLoading = true;
			mBtnRefresh.setImageResource(R.drawable.btn_bot_refresh_active_bg);
			break;
		default:
			break;
		}
	}
	

	private void showSharePopWindow() {
		clickActionAgent("forward");
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		mPopupWindow.setFocusable(true);
		// The popup gets a background and focus before it is shown at the bottom, centred on the
		// bottom bar.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.showAtLocation(mBottomLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopupWindow.update();
	}
	

	/**
	 * 统计事件
	 */
	private void clickActionAgent(String actionStr) {
		MobclickAgent.onEvent(getActivity(),actionStr);
	}

	/**
	 * Routes link taps through the cache-or-network choice and ties page start and finish to the
	 * buttons and the timeout timer.
	 */
	private  class LorbenixWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			showErrorView();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A tapped link gets no menu name and counts as not from the menu in the page-view
			// record.
			loadUrlByNetOrLocal(view,url,null,false);
			// Buttons are updated right away; onPageFinished updates them again once the new
			// history entry exists.
			webViewCanPreOrNext();
			// The link was loaded above, from the cache or the network: the WebView loads nothing more.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			setRefreshBackground(Constant.REFRESH_STATE_ACTIVE);
			// Offline, no timer runs; netLoadUrl has already shown the error view.
			if (Util.isNetAble(getActivity())){
				startTimer();
			} 
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			setRefreshBackground(Constant.REFRESH_STATE_N);
			webViewCanPreOrNext();
			stopTimer();
		}
	}
	
	/**
	 * Enables the back and forward buttons from the WebView's own history.
	 */
	private void webViewCanPreOrNext(){
		boolean isCanLeft = false;
		boolean isCanRight = false;
		if(mWebView.canGoBack()){
			isCanLeft = true;
		}
		if(mWebView.canGoForward()){
			isCanRight = true;
		}
		setBtnPreBackground(isCanLeft,isCanRight);
	}
	/**
	 * Unlike WebView.reload, this runs the current URL through the cache-or-network choice again
	 * and records another page view with this page as its own referrer; with no URL yet it does
	 * nothing.
	 */
	public void webReload() {
		if(mWebView != null){
			String url = mWebView.getUrl();
			if(url != null){
				loadUrlByNetOrLocal(mWebView, url,null,false);
			}
			
		}
	}
	public String getWebTitle(){
		return mWebView != null ? mWebView.getTitle() : "";
	}
	
	
	
	/**
	 * 调用社交网站分享
	 * 
	 * @param url
	 *            分享的url
	 */
	private void share(String url) {
		try {
			Uri shareUrl = Uri.parse(url);
			if (isCanShareUri(shareUrl)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, shareUrl);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否可以用Http协议打开的url
	 */
	private boolean isCanShareUri(Uri uri) {
		return uri != null && uri.toString().startsWith("http:");
	}
	public void stopLoading() {
		if(mWebView != null){
			mWebView.stopLoading();
		}
	}

	/**
	 * Hides the error layout so the page moved to becomes visible.
	 */
	public void webViewGoBack() {
		if(mWebView != null && mWebView.canGoBack()){
			mWebView.goBack();
			hideErrorView();
		}
	}

	public void webViewGoForward() {
		if(mWebView != null && mWebView.canGoForward()){
			mWebView.goForward();
			hideErrorView();
		}
	}
	/** 错误提示，需要显示错误界面
	 *    状态 1：直接断网
	 *    状态 2：网页加载超时*/
	private void showErrorView(){
		if(mRefresh != null){
			mRefresh.setVisibility(View.VISIBLE);
		}
		if(mWebView != null){
			mWebView.setVisibility(View.GONE);
		}
		
		if (isShowNoNet) {
			showToast(getActivity().getString(R.string.un_network));
		}
	}
	/**错误提示，隐藏错误界面*/
	private void hideErrorView(){
		if(mRefresh != null && mRefresh.getVisibility() != View.GONE){
			mRefresh.setVisibility(View.GONE);
		}
		if(mWebView != null && mWebView.getVisibility() != View.VISIBLE){
			mWebView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Reuses one Toast and cancels the one on screen, so quick repeats replace the message instead
	 * of queuing.
	 */
	private void showToast(String string) {
		cancelToast();
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(string);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
	 * messages are handled there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.WEBVIEW_LOAD_TIMEOUT:
				showErrorView();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The Timer is reused while it exists, so each page start without a finish adds another task
	 * to it; stopTimer cancels them all.
	 */
	private void startTimer() {
		if(mTimer == null){
			mTimer = new Timer();
		}
		//设置10秒的检查，检查WebView开始加载后是否加载超时，超时则显示错误界面
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// This check runs every 10 s, starting 10 s after the page starts. The error is
				// reported only while progress is under 20, and the timer is stopped after the
				// first report. The task runs on the Timer thread, so the check is posted to the
				// handler: the WebView and the timer field are only touched on the main thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mWebView != null && mWebView.getProgress() < 20){
							Message msg = new Message();
							msg.what = Constant.WEBVIEW_LOAD_TIMEOUT;
							// The timeout goes through handleMessage, which shows the error view.
							mHandler.sendMessage(msg);
							stopTimer();
						}
					}
				});
			}
		};
		if(mTimer != null){
			mTimer.schedule(timerTask, LOAD_TIME_OUT, LOAD_TIME_OUT);
		}
	}
	/**
	 * A cancelled Timer cannot schedule tasks again, so the field is cleared and startTimer makes
	 * a new one.
	 */
	private void stopTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Menu loads suppress the no-network toast and are recorded as from the menu with the given
	 * menu name.
	 */
	public void loadURL(String loadUrl,String menuName) {
		isShowNoNet = false;
		loadUrlByNetOrLocal(mWebView,loadUrl,menuName,true);
	}
	
	/** 加载html资源 */
	private void loadHtmlResources(String url){
		if(mDownloadHelper != null){
			// Hands the network URL and the site root to the download helper.
			mDownloadHelper.newDownloadFile(url, "http://guide.example/");
		}
	}
}
