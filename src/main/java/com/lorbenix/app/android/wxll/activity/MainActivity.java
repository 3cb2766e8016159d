/*
 * Runs the app's main screen: a pager of home, list and web pages in the centre, a sliding right
 * menu, and the app and content update checks. onCreate adds the fragments, records install and
 * device data, binds two services and starts an app-version request on a worker thread. Each
 * worker thread stores its parsed reply in a field and posts a message; mHandler, on the main
 * thread, turns each message into dialogs, menu icons, progress text or the next step. A finished
 * app check (GET_VERSION_OK) leads into the content check. Clicks from the fragments arrive
 * through the listener interfaces and move the pager between items 0, 1 and 2.
 */
package com.lorbenix.app.android.wxll.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.async.ZipAsyncTask;
import com.lorbenix.app.android.wxll.db.DatabaseUtil;
import com.lorbenix.app.android.wxll.db.SavePV2DB;
import com.lorbenix.app.android.wxll.fragment.HomePageFragment;
import com.lorbenix.app.android.wxll.fragment.RightFragment;
import com.lorbenix.app.android.wxll.fragment.SecondPageFragment;
import com.lorbenix.app.android.wxll.fragment.ViewPageFragment;
import com.lorbenix.app.android.wxll.fragment.WebPageFragment;
import com.lorbenix.app.android.wxll.info.DBBase;
import com.lorbenix.app.android.wxll.info.DBInstall;
import com.lorbenix.app.android.wxll.info.HomeMenuInfo;
import com.lorbenix.app.android.wxll.info.HomeVPInfo;
import com.lorbenix.app.android.wxll.info.SecondMenuInfo;
import com.lorbenix.app.android.wxll.info.UpdateAppInfo;
import com.lorbenix.app.android.wxll.info.UpdateContentInfo;
import com.lorbenix.app.android.wxll.service.PushService;
import com.lorbenix.app.android.wxll.service.UpdateApp;
import com.lorbenix.app.android.wxll.service.UpdateContent;
import com.lorbenix.app.android.wxll.service.UsedService;
import com.lorbenix.app.android.wxll.util.Constant;
import com.lorbenix.app.android.wxll.util.ParserJson;
import com.lorbenix.app.android.wxll.util.Util;
import com.lorbenix.app.android.wxll.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Receives click and pager callbacks from the home, pager, list and right-menu fragments, and
 * answers them by moving the pager and driving the update flow.
 */
public class MainActivity extends BaseActivity implements
		HomePageFragment.HomePageListener,ViewPageFragment.ViewPagerListener,SecondPageFragment.ListItemClickListener,RightFragment.RightItemOnClickListener{

	// 从webview调用标示
	public static final int FROM_WEBVIEW = 1;
	// 从菜单调用标示
	public static final int FROM_MENU = 2;
	// handler消息
	private Handler mHandler = new Handler(){
		// Runs on the main thread, so it may touch the fragments; the worker threads in
		// getServiceAppVersion and getServiceContentVersion only post here. UpdateApp,
		// UpdateContent and ZipAsyncTask are also given mHandler.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//展示更新图标
			case Constant.TOAST_HAVE_NEW_APP_OR_CONTENT:
				// Either flag alone shows the pager's update icon; both must be false to hide it.
				if(isHaveNewApp || isHaveNewContent){
					mViewPageFragment.showUpdateIcon();
				}else{
					mViewPageFragment.hideUpdateIcon();
				}
				break;
			case Constant.GET_VERSION_OK:
				// After an app check started from the right menu, the content check does not
				// follow. isFromRightButton is only ever set to true in this class, so from then
				// on every GET_VERSION_OK stops here.
				if(!isFromRightButton){
					getServiceContentVersion(false);
				}
				break;
			// 更新资源
			case Constant.SHOW_CONTENT_UPDATE_DIALOG:
				updateContent();
				break;
			// 更新应用
			case Constant.SHOW_APP_UPDATE_DIALOG:
				updateApp();
				break;
			// 准备解压
			case Constant.SHOW_UNZIP_DIALOG:
				mRightFragment.setRightZipText();
				break;
			// 准备更新应用新版本
			case Constant.SHOW_DOWNLOAD_APP_DIALOG:
				mRightFragment.setRightDownAppText();
				break;
			// 准备下载资源
			case Constant.SHOW_DOWNLOAD_DIALOG:
				mRightFragment.setRightDownText();
				break;
			//开始更新应用
			case Constant.UPDATE_DOWNLOAD_APP_DIALOG:
				mRightFragment.setRightDownAppProgress(msg);
				break;
			// 开始下载
			case Constant.UPDATE_DOWNLOAD_DIALOG:
				mRightFragment.setRightDownProgress(msg);
				break;
			// 开始解压
			case Constant.UPDATE_UNZIP_DIALOG:
				mRightFragment.setRightZipProgress(msg);
				break;
			//隐藏资源更新进度
			case Constant.HIDE_CONTENT_PROGRESSBAR_DIALOG:
				mRightFragment.hideContentProgress();
				break;
			//有新内容更新
			case Constant.TOAST_HAVE_NEW_CONTENT:
				// The flag is set before the refresh message is posted, because that message is
				// handled later and reads the flag.
				isHaveNewContent = true;
				mHandler.sendEmptyMessage(Constant.TOAST_HAVE_NEW_APP_OR_CONTENT);
				mRightFragment.showContentUpdateIcon();
				break;
			//无新内容更新
			case Constant.TOAST_NOT_HAVE_NEW_CONTENT:
				isHaveNewContent = false;
				mHandler.sendEmptyMessage(Constant.TOAST_HAVE_NEW_APP_OR_CONTENT);
				mRightFragment.hideContentUpdateIcon();
				// showToast stays silent on its very first call, so the first toast after
				// creation, from any case, is not shown.
				showToast("当前已是最新资源");
				break;
			//有新应用更新
			case Constant.TOAST_HAVE_NEW_APP:
				isHaveNewApp = true;
				mHandler.sendEmptyMessage(Constant.TOAST_HAVE_NEW_APP_OR_CONTENT);
				mRightFragment.showAppUpdateIcon();
				break;
			//无新应用更新
			case Constant.TOAST_NOT_HAVE_NEW_APP:
				isHaveNewApp = false;
				mHandler.sendEmptyMessage(Constant.TOAST_HAVE_NEW_APP_OR_CONTENT);
				mRightFragment.hideAppUpdateIcon();
				showToast("当前已是最新版本");
				break;
			//隐藏下载新应用
			case Constant.HIDE_APP_PROGRESSBAR_DIALOG:
				mRightFragment.hideAppProgress();
				break;
			case Constant.CHANGE_TEXT:
				mRightFragment.setContentText("攻略库更新");
				break;
			case Constant.UPDATE_FALSE:
				showToast("更新失败");
				break;
			default:
				break;
			}
		}
	};
	// 推送服务
	private ServiceConnection connPush = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	// 常用服务
	private ServiceConnection connUsed = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	/**
	 * Lets doUnBindService unbind the two services only after doBindService has run.
	 */
	private boolean mIsBound = false;
	private ViewPageFragment mViewPageFragment;
	private HomePageFragment mHomePageFragment;
	private SecondPageFragment mSecondPageFragment;
	private WebPageFragment mWebPageFragment;
	private ProgressWebView mWebView;
	private DatabaseUtil mDBUtil;
	private DBBase mDBBase;
	private SavePV2DB mSavePV;
	private RightFragment mRightFragment;
	private boolean isFromRightButton = false;
	//是否有新应用更新
	private boolean isHaveNewApp = false;
	//是否有新内容更新
	private boolean isHaveNewContent = false;
	/**
	 * Gates showToast: false until the first call, which therefore shows nothing and sets it to
	 * true.
	 */
	private boolean isHaveNewContentToast = false;
	//版本更新
	private UpdateApp mUpdateApp;
	private UpdateAppInfo mUpdateAppInfo;
	private UpdateContent mUpdateContent;
	private UpdateContentInfo mUpdateContentInfo;
	/**
	 * Time of the last back press that showed the exit hint. With the initial 0, the first press
	 * is always more than 2000 ms later.
	 */
	private long exitTime = 0;
	private Toast mToast;
	private String mAppKey;
	//资源当前版本号
	public long mContentVersionNum;
	public HashMap<String, SoftReference<Bitmap>>mAppImages;
	private AlertDialog mContentDialog;
	private AlertDialog mUpdateDialog;
	public String versionName = "";
	/**
	 * Copied from getServiceContentVersion's argument; true only for checks started from the right
	 * menu, and only then does updateContent show its dialog.
	 */
	private boolean isShowDialog = false;
	/**
	 * Segments of the installed and the server version names, as filled by getVersionArr; both
	 * stay all zeros until a check fills them.
	 */
	private int[] mClientVersionNameCode = new int[4];
	private int[] mServiceVersionNameCode = new int[4];
	
	/**
	 * Order matters here: initFragment comes first because handler messages and
	 * getIntentMessageOnNewIntent call into the fragments. mDBUtil must exist before
	 * getNewAppVersion, whose getServiceAppVersion queries it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mAppImages = new HashMap<String, SoftReference<Bitmap>>();
		// 添加view
		initFragment();
		//创建数据库,存入设备信息
		mDBUtil = new DatabaseUtil(getApplicationContext());
		//存储页面浏览量
		mSavePV = SavePV2DB.getInstance(getApplicationContext());
		// 初始化资源更新类
		mUpdateContent = new UpdateContent(getApplicationContext(), mHandler);
		//获取版本：先判断是否有网络连接，若没有，则更新为33，否则，下载更新相关信息
		getNewAppVersion();
		//判断是否是首次安装本客户端，如果是，则存储安装信息
		getIsInstall();
		//存入数据库用户信息配置，用以http请求参数
		setDBBase();
		// 更新检查
		UmengUpdateAgent.update(this);
		//监听是否下载成功
		appDownloadListener();
		doBindService();
		//释放离线资源
		if(!Util.getSharedIsZip(getApplicationContext())){
			// Offline resources are unpacked only while the shared zip flag is false; the task
			// gets a non-cancelable horizontal progress dialog and mHandler.
			new ZipAsyncTask(getApplicationContext(), createDialog(), mHandler).execute();
		}
		//判断如果是通知栏进入
		getIntentMessageOnNewIntent(getIntent());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 动态添加view
	 */
	private void initFragment() {
		// 对主页布局添加view
		mHomePageFragment = new HomePageFragment();
		mSecondPageFragment = new SecondPageFragment();
		mWebPageFragment = new WebPageFragment();
		mViewPageFragment = new ViewPageFragment();
		// The three page fragments are only created here; viewPagerEvent(0) later hands them to
		// mViewPageFragment.
		FragmentManager fm = getSupportFragmentManager();
		//动态添加中心view
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.center_frame, mViewPageFragment);
		transaction.commit();
		//动态添加右边view
		FragmentTransaction right_transaction = getSupportFragmentManager().beginTransaction();
		mRightFragment = new RightFragment();
		// setSecondaryMenu installs the right_frame layout, which supplies the R.id.right_frame
		// container that the next replace fills.
		slidingMenu.setSecondaryMenu(R.layout.right_frame);
		right_transaction.replace(R.id.right_frame, mRightFragment);
		right_transaction.commit();
	}
	
	/**
	 * 初始化应用更新并获取服务器版本号
	 */
	private void getNewAppVersion() {
		//初始化应用更新对象
		mUpdateApp = new UpdateApp(getApplicationContext(), mHandler);
		//如果联网，获取服务器版本号，否则 不添加小红旗
		if(Util.isNetAble(this)){
			getServiceAppVersion();
		}else{
			// Without a network the request is skipped, but GET_VERSION_OK is still posted, so the
			// content step runs as if the app check had finished.
			mHandler.sendEmptyMessage(Constant.GET_VERSION_OK);
		}
	}
	
	/**
	 * 第一次安装信息
	 */
	private void getIsInstall() {
		// The shared install flag limits this to one install record. The record has type "0" and
		// the current time in milliseconds, as a string, for its date.
		boolean isInstall = Util.getSharedIsInstall(getApplicationContext());
		if(!isInstall){
			DBInstall db = new DBInstall();
			db.setItype("0");
			db.setDate(String.valueOf(System.currentTimeMillis()));
			mDBUtil.insertInstall(db);
			Util.setSharedIsInstall(getApplicationContext(), true);
		}
	}
	
	/**
	 * 创建并保存设备信息
	 */
	private void setDBBase() {
		mDBBase = createDBBaseInfo();
		setDBBaseInfo(mDBBase);
	}
	
	/**
	 * @param pageName
	 * @param referName
	 * @param lType
	 * @param createTime
	 * @param menuName
	 * @param isFromMenu
	 */
	private void savePV2DB(String pageName,String referName,int lType,long createTime,String menuName,boolean isFromMenu) {
		// Does nothing when the singleton was not obtained.
		if(mSavePV!=null){
			mSavePV.setParam(pageName, referName, lType, createTime, menuName, isFromMenu);
		}
	}
	
	/**
	 * 1 下载成功，其他为下载失败
	 */
	private void appDownloadListener(){
		UmengUpdateAgent.setOnDownloadListener(new UmengDownloadListener(){
			@Override
            public void OnDownloadEnd(int result) {
				// A result of 1 counts as success; every other value shows the failure text.
				if(result == 1){
					Toast.makeText(getApplication(), getString(R.string.downlad_ok), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplication(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
				}
            }
        });
	}
	
	
	/**
	 * 处理启动或新传入的Intent
	 * @param intent
	 */
	private void getIntentMessageOnNewIntent(Intent intent){
		if(intent!=null){
			// isFromLead defaults to false, so an intent without it clears any earlier value on
			// the pager.
			boolean isFromLead = intent.getBooleanExtra("isFromLead", false);
			if(mViewPageFragment != null){
				mViewPageFragment.setFromLead(isFromLead);
			}
			
			String notifyUrl = intent.getStringExtra("notify_url");
			Log.e("notify", "notifyUrl:"+notifyUrl);
			//通知带有地址时，跳转至web页面
			if(notifyUrl != null){
				if(mWebPageFragment != null){
					setWebPageLoadUrl(notifyUrl, "notify",FROM_WEBVIEW);
				}
			}
		}
	}
	
	/**
	 * @return
	 */
	private ProgressDialog createDialog() {
		ProgressDialog zipDialog = new ProgressDialog(this);
		zipDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		zipDialog.setTitle("释放离线资源");
		zipDialog.setCancelable(false);
		return zipDialog;
	}
	
	/**
	 * 接收新的Intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("notify", "onNewIntent");
		// setIntent keeps getIntent() in step with the latest intent before it is handled.
		setIntent(intent);
		getIntentMessageOnNewIntent(intent);
	}
	
	/**
	 * 绑定服务
	 */
	private void doBindService() {
		bindService(new Intent(this, UsedService.class), connUsed,
				Context.BIND_AUTO_CREATE);
		bindService(new Intent(this, PushService.class), connPush,
				Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	/**
	 * 关闭服务
	 */
	private void doUnBindService() {
		if (mIsBound) {
			unbindService(connUsed);
			unbindService(connPush);
			mIsBound = false;
		}
	}
	
	/**
	 * 显示toast
	 * @param str
	 */
	private void showToast(String str){
		// Cancels the previous toast first, so quick messages replace each other instead of
		// queueing.
		if(isHaveNewContentToast){
			cancelToast();
			mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			mToast.show();
		}
		isHaveNewContentToast = true;
	}
	
	/**
	 * 取消toast
	 */
	private void cancelToast(){
		if(mToast!=null){
			mToast.cancel();
		}
	}
	
	/**
	 * 展开右边滑动menu
	 */
	public void showRight(){
		slidingMenu.showSecondaryMenu(true);
	}
	
	/**
	 * homeview隐藏左边gone
	 */
	@Override
	public void onShow() {
		if(mViewPageFragment != null){
			mViewPageFragment.loadPageGone();
		}
	}
	
	/**
	 * 获取App标志
	 * @return
	 */
	public String getAppKey(){
		// Null until createDBBaseInfo or setDBBaseInfo calls setAppKey during onCreate.
		return mAppKey;
	}

	/**
	 * @param appKey
	 */
	private void setAppKey(String appKey){
		mAppKey = appKey;
	}

	/**
	 * 切换homepager内容，跳转至web界面或者二级页面
	 */
	@Override
	public void onHomeMenuClickListener(int position, HomeMenuInfo homeMenuInfo) {
		try{
			// Type 1 opens the item's URL on the web page (pager item 2) with parent FROM_WEBVIEW.
			// Type 0 fills the list page and moves to item 1. Any other type does nothing.
			if(homeMenuInfo.getMenuType() == 1){
				setWebPageLoadUrl(homeMenuInfo.getLoadUrl(), "home_menu",FROM_WEBVIEW);
			}else if(homeMenuInfo.getMenuType() == 0){
				mSecondPageFragment.setHomeMenuInfo(homeMenuInfo);
				mViewPageFragment.setCurrItem(1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 切换homepager内容，跳转至web界面或者二级页面
	 */
	@Override
	public void onHomePagerClickListener(int position, HomeVPInfo homeVPInfo) {
		try{
			// Same routing as onHomeMenuClickListener, but for a pager banner item and with menu
			// name "home_vp".
			if(homeVPInfo.getMenuType() == 1){
				setWebPageLoadUrl(homeVPInfo.getLoadUrl(), "home_vp",FROM_WEBVIEW);
			}else if(homeVPInfo.getMenuType() == 0){
				mSecondPageFragment.setHomeVPInfo(homeVPInfo);
				mViewPageFragment.setCurrItem(1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * @param loadUrl
	 * @param menuName
	 * @param parentID 0：从二级页面来;1:从主菜单来
	 */
	private void setWebPageLoadUrl(String loadUrl,String menuName,int parentID){
		// The URL and parent are stored on the web fragment before the pager moves to item 2.
		// viewPagerEvent(1) reads the parent back: 0 returns to the list page, 1 to the home page.
		try{
			mWebPageFragment.setLoadUrl(loadUrl,menuName);
			mWebPageFragment.setParentID(parentID);
			mViewPageFragment.setCurrItem(2);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 切换二级页面listview内容，跳转至web界面
	 */
	@Override
	public void onListItemClickListener(int position,SecondMenuInfo secondMenuInfo) {
		try{
			// Parent 0 marks the list page as the origin, so back returns to item 1.
			setWebPageLoadUrl(secondMenuInfo.getLoadUrl(), "second_menu",0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * viewpager事件
	 * 0:设置页面
	 * 1:返回上一级页面
	 * 2:恢复二级页面
	 */
	@Override
	public void viewPagerEvent(int event) {
		switch (event) {
		case 0:
			// Event 0 wires the three page fragments into the pager.
			try{
				//设置view
				if(mViewPageFragment!=null){
					mViewPageFragment.setHomePageFragment(mHomePageFragment);
					mViewPageFragment.setSecondPageFragment(mSecondPageFragment);
					mViewPageFragment.setWebPageFragment(mWebPageFragment);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		//1:返回上一级页面
		case 1:
			try{
				int currItem = mViewPageFragment.getCurrItem();
				long currTime = System.currentTimeMillis();
				// Each back step also records a page view with type FROM_MENU and the current
				// time. For example, leaving item 1 stores page "home_page" with refer
				// "second_page".
				if(currItem==1){
					mViewPageFragment.setCurrItem(0);
					savePV2DB("home_page", "second_page", FROM_MENU, currTime, Constant.PV_MENU_NAME, true);
				}else if(currItem==2){
					//清除webpage
					mWebPageFragment.setLoadUrl("", null);
					int parentID = mWebPageFragment.getParentID();
					//判断从哪个页面进入
					if(parentID==0){
						mViewPageFragment.setCurrItem(1);
						savePV2DB("web_page", "second_page", FROM_MENU, currTime, Constant.PV_MENU_NAME, true);
					}else if(parentID==1){
						mViewPageFragment.setCurrItem(0);
						savePV2DB("web_page", "home_page", FROM_MENU, currTime, Constant.PV_MENU_NAME, true);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		//2:恢复二级页面
		case 2:
			try{
				mSecondPageFragment.setCanShowError(false);
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * 获取资源当前versionnum
	 */
	private void getContentCurrentVersion(){
		// This stored content version is sent to the server as "versionnum".
		mContentVersionNum = Util.getSharedContentVersionNum(getApplicationContext());
	}
	
	/**
	 * 获取当前应用程序版本号
	 */
	private void getAppCurrentVersion(){
		PackageInfo pi;
		try {
			PackageManager pm = getApplicationContext().getPackageManager();
			pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
			// On NameNotFoundException, versionName and the client segments keep their earlier
			// values.
			versionName = pi.versionName;
			mClientVersionNameCode = getVersionArr(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取应用版本号数组
	 * @param versionName
	 * @return
	 */
	private int[] getVersionArr(String versionName){
		int[] versionArr = new int[4];
		// The limit of 4 caps the parts at four, and missing parts stay 0; for example "2.5" gives
		// [2,5,0,0]. parseInt throws NumberFormatException on a part that is not a number.
		String[] versionSp = versionName.split("\\.", 4);
		for(int i=0; i< versionSp.length; i++){
			versionArr[i] = Integer.parseInt(versionSp[i]);
		}
		return versionArr;
	}
	
	/**
	 * 更新资源
	 */
	public void updateContent(){
		// Without an open network nothing is posted, so neither icon nor toast changes.
		if(Util.isNetOpen(getApplicationContext())){
			//如果需要升级，并且升级内容不为空
			if(isDoContentUpdate()){
				// The dialog appears only for a check started from the right menu; the startup
				// check only raises the icon.
				if(isShowDialog){
					showContentUpdateDialog();
				}
				if(mHandler!=null){
					mHandler.sendEmptyMessage(Constant.TOAST_HAVE_NEW_CONTENT);
				}
			}else if(mHandler!=null){
				mHandler.sendEmptyMessage(Constant.TOAST_NOT_HAVE_NEW_CONTENT);
			}
		}
	}

	/**
	 * 更新应用
	 */
	public void updateApp(){
		if(Util.isNetOpen(getApplicationContext())){
			//如果需要升级，并且升级内容不为空
			if(isDoAppUpdate()){
				// While an update is offered, GET_VERSION_OK is not posted here. The content check
				// follows only when the user picks "later" in the dialog, and "update now" skips
				// it.
				showAppUpdateDialog();
				if(mHandler!=null){
					mHandler.sendEmptyMessage(Constant.TOAST_HAVE_NEW_APP);
				}
			}else if(mHandler!=null){
				// With no newer version, GET_VERSION_OK starts the content check before the
				// "already latest" toast.
				mHandler.sendEmptyMessage(Constant.GET_VERSION_OK);
				mHandler.sendEmptyMessage(Constant.TOAST_NOT_HAVE_NEW_APP);
			}
		}
	}
	
	/**
	 * 更新appDialog
	 */
	public void showAppUpdateDialog(){
		// A reply that comes after the user left shows no dialog on the finished activity.
		if(!isFinishing() && (mUpdateDialog == null || !mUpdateDialog.isShowing()) ){
			// A new dialog is built on each call. The guard above prevents a second one while the
			// first is still visible, and prevents any dialog once the activity is finishing.
			mUpdateDialog = new AlertDialog.Builder(this).setTitle("发现新版本").setMessage(getAppUpdateMessage())
			.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// Both buttons re-enable the right menu's update button.
					setUpdateAppEnable(true);
					// On Wi-Fi the download starts at once and the menu switches to download text;
					// on other networks a second dialog asks first.
					if( Util.getNetState(getApplicationContext())==Constant.WIFI_STATE){
						//下载应用文件
						mUpdateApp.downloadTheFile(mUpdateAppInfo);
						mHandler.sendEmptyMessage(Constant.SHOW_DOWNLOAD_APP_DIALOG);
					}else{
						showIsWifiAppDialog();
					}
				}
			}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					setUpdateAppEnable(true);
					dialog.cancel();
					mHandler.sendEmptyMessage(Constant.GET_VERSION_OK);
				}
			}).show();	
		}
	}
	
	/**
	 * 非wifi网络下确认是否下载应用
	 */
	private void showIsWifiAppDialog(){
		new AlertDialog.Builder(this).setTitle("下载消耗较多流量").setMessage("当前为2G/3G网络，确定要继续下载吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				//下载应用文件
				mUpdateApp.downloadTheFile(mUpdateAppInfo);
				mHandler.sendEmptyMessage(Constant.SHOW_DOWNLOAD_APP_DIALOG);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).show();	
		
	}
	/**
	 * 更新contentDialog
	 */
	private void showContentUpdateDialog(){
		// Same guards as showAppUpdateDialog: not while finishing and not while a content dialog
		// is visible.
		if(!isFinishing() && (mContentDialog == null || !mContentDialog.isShowing()) ){
			mContentDialog = new AlertDialog.Builder(this).setMessage(getContentUpdateMessage())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{
						setUpdateContentEnable(true);
						//wifi下直接下载，否则先确认
						if(Util.getNetState(getApplicationContext())==Constant.WIFI_STATE){
							mUpdateContent.downloadTheFile(mUpdateContentInfo);
						}else{
							showIsWifiContentDialog();
						}
					}
				}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						setUpdateContentEnable(true);
					} 
				}).show();
		}
	}
	
	/**
	 * 非wifi网络下确认是否下载资源
	 */
	private void showIsWifiContentDialog(){
		new AlertDialog.Builder(this).setTitle("下载消耗较多流量").setMessage("当前为2G/3G网络，确定要继续下载吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				//下载资源文件
				mUpdateContent.downloadTheFile(mUpdateContentInfo);
				mHandler.sendEmptyMessage(Constant.SHOW_DOWNLOAD_DIALOG);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).show();	
		
	}
	
	/**
	 * 获取更新信息
	 * @return
	 */
	private String getContentUpdateMessage(){
		String updateInfo = "";
		StringBuilder updateStr = new StringBuilder();
		
		if(mUpdateContentInfo==null){
			updateInfo = updateStr.append("攻略库内容有更新").toString();
		}else{
			// Only the first detail line is shown. A null first line falls back to the default
			// text, and an empty array gives an empty message.
			String[] resultInfo = mUpdateContentInfo.getResultInfo();
			//lenght为详细信息个数
			int length = resultInfo.length;
			if(length>0){
				updateStr.append(resultInfo[0]==null ? "攻略库内容有更新" : resultInfo[0]);
			}
			updateInfo = updateStr.toString();
		}
		
		return updateInfo;
	}
	
	/**
	 * 获取更新信息
	 * @return
	 */
	private String getAppUpdateMessage(){
		// Only called from showAppUpdateDialog, which runs after isDoAppUpdate found
		// mUpdateAppInfo non-null.
		String updateInfo = mUpdateAppInfo.getResultUpdateInfo();
		return updateInfo==null ? "" : updateInfo;
	}
	
	/**
	 * 是否升级资源
	 * @return
	 */
	private boolean isDoContentUpdate(){
		// An update exists when the parsed reply has at least one current-version entry; a null
		// info means none.
		return mUpdateContentInfo!=null && mUpdateContentInfo.getResultCurrentVersion().length>0;
	}
	
	/**
	 * 是否升级应用
	 * 1：比较第一个字节，大则新，小则旧，相同
	 * 2：比较第二个
	 * 3：比较第三个
	 * @return
	 */
	private boolean isDoAppUpdate(){
		boolean isDoUpdate = false;
		
		if(mUpdateAppInfo!=null){
			// Compares the first three segments in order, and the first difference decides. The
			// else-if branches are reached only when the earlier segments are equal. Example:
			// client [1,2,3] against server [1,3,0] has an equal first segment and 2<3 in the
			// second, so true. Client [2,0,0] against server [1,9,9] has 2>1, so false. The fourth
			// segment is never compared.
			if(mClientVersionNameCode[0]<mServiceVersionNameCode[0]){
				isDoUpdate = true;
			}else if(mClientVersionNameCode[0]<=mServiceVersionNameCode[0]){
				if(mClientVersionNameCode[1]<mServiceVersionNameCode[1]){
					isDoUpdate = true;
				}else if(mClientVersionNameCode[1]<=mServiceVersionNameCode[1]){
					if(mClientVersionNameCode[2]<mServiceVersionNameCode[2]){
						isDoUpdate = true;
					}
				}
			}
		}
		return isDoUpdate;
	}
	
	/**
	 * 获取资源最新版本号
	 * @param isShowDialog 是否展示更新对话框
	 */
	public void getServiceContentVersion(final boolean isShowDialog){
		// Kept in a field because the reply is handled later by updateContent, which reads it.
		this.isShowDialog = isShowDialog;
		getContentCurrentVersion();
		try{
			//获取当前数据库资源
			mDBBase = mDBUtil.queryBase();
			if(mDBBase==null){
				mDBBase = createDBBaseInfo();
			}
			final HttpPost httpPost = new HttpPost("https://api.guideapp.example/app/update/getcontent");
			// The network call runs off the main thread. The parsed info is written to a field,
			// and the handler reads it on the main thread.
			new Thread(){
				@Override
				public void run() {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("appkey", mDBBase.getAppKey()));
					params.add(new BasicNameValuePair("versionnum", String.valueOf(mContentVersionNum)));
					String contentVersionResult = getServiceVersionMessage(httpPost, params);
					// A null result comes only from an exception in getServiceVersionMessage; in
					// that case only a manual check reports failure.
					if(contentVersionResult!=null){
						mUpdateContentInfo = ParserJson.parserUpdateContentInfo(contentVersionResult);
						mHandler.sendEmptyMessage(Constant.SHOW_CONTENT_UPDATE_DIALOG);
					}else if(isShowDialog){
						mHandler.sendEmptyMessage(Constant.UPDATE_FALSE);
					}
				}
			}.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取应用最新版本号
	 */
	public void getServiceAppVersion(){
		// Reads the installed version first, so isDoAppUpdate has client segments to compare.
		getAppCurrentVersion();
		try{
			//获取当前数据库资源
			mDBBase = mDBUtil.queryBase();
			if(mDBBase==null){
				mDBBase = createDBBaseInfo();
			}
			final HttpPost httpPost = new HttpPost("https://api.guideapp.example/app/update/getversion");
			new Thread(){
				@Override
				public void run() {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("appkey", mDBBase.getAppKey()));
					String appVersionResult = getServiceVersionMessage(httpPost, params);
					if(appVersionResult!=null){
						mUpdateAppInfo = ParserJson.parserUpdateAppInfo(appVersionResult);
						if(mUpdateAppInfo!=null){
							// Server segments are refreshed only when parsing gave an info. A null
							// info still posts SHOW_APP_UPDATE_DIALOG, where isDoAppUpdate then
							// returns false.
							mServiceVersionNameCode = getVersionArr(mUpdateAppInfo.getResultVersion());
						}
						mHandler.sendEmptyMessage(Constant.SHOW_APP_UPDATE_DIALOG);
					}else{
						// On a failed request the flow goes straight on to the content check.
						mHandler.sendEmptyMessage(Constant.GET_VERSION_OK);
					}
				}
			}.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * @param httpPost
	 * @param params
	 * @return
	 */
	private String getServiceVersionMessage(HttpPost httpPost,ArrayList<NameValuePair> params){
		String result = null;
		try{
			// Form-encodes the parameters as UTF-8 and posts them with a new DefaultHttpClient,
			// blocking the calling worker thread.
			httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
			// Status 200 returns the body. Any other status returns the status line text, so the
			// caller still gets non-null text and passes it to the parser. Only an exception
			// leaves the result null.
			if(httpResponse.getStatusLine().getStatusCode() == 200){
				result = EntityUtils.toString(httpResponse.getEntity());
			}else{
				result = httpResponse.getStatusLine().toString();
			}
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 设置数据库信息，超过一周则重新存入
	 */
	private void setDBBaseInfo(DBBase dbBase){
		long dbBaseTime = Util.getDBBaseTime(getApplicationContext());
		long nowTime = System.currentTimeMillis();
		// -1 means no time was ever stored. A stored time older than SEND_TIME milliseconds also
		// inserts the record again and resets the time to now. Otherwise only the app key is
		// refreshed from Util.
		if(dbBaseTime == -1 || nowTime-dbBaseTime > Constant.SEND_TIME){
			mDBUtil.insertBase(dbBase);
			Util.setDBBaseTime(getApplicationContext(), nowTime);
		}else{
			setAppKey(Util.getAppKey(getApplicationContext()));
		}
	}
	
	/**
	 * 创建数据库配置信息
	 * @return
	 */
	private DBBase createDBBaseInfo(){
		DBBase dbBase = null;
		// Any exception is swallowed and leaves the fields set so far, so the record may be partly
		// filled. It is null only if constructing it failed. This also stores the app key on the
		// activity.
		try{
			dbBase = new DBBase();
			dbBase.setClientID(Util.getIMEI(getApplicationContext()));
			dbBase.setClientToken(Util.getIMSI(getApplicationContext()));
			String appKey = Util.getAppKey(getApplicationContext());
			setAppKey(appKey);
			dbBase.setAppKey(appKey);
			dbBase.setPlatform(Util.getPlatform());
			dbBase.setVersion(Util.getAppVersionName(getApplicationContext()));
			dbBase.setChannelId(Util.getChannelID(getApplicationContext()));
			dbBase.setDevice(Util.getDeviceName());
			dbBase.setScreen(Util.getScreen(getApplicationContext()));
			dbBase.setOsv(Util.getOSVersion());
		}catch(Exception e){
			e.printStackTrace();
		}
		return dbBase;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds the services and cancels any update dialog still showing, so no dialog window
		// stays attached to the destroyed activity.
		doUnBindService();
		if(mContentDialog!=null && mContentDialog.isShowing()){
			mContentDialog.cancel();
		}
		if(mUpdateDialog!=null && mUpdateDialog.isShowing()){
			mUpdateDialog.cancel();
		}
	}
	
	/**
	 * 设置是否可以点击更新按钮
	 * @param isEnable
	 */
	public void setUpdateAppEnable(boolean isEnable){
		if(mRightFragment != null){
			mRightFragment.setUpdateAppEnable(isEnable);
		}
	}
	

	/**
	 * 设置是否可以点击更新按钮
	 * @param isEnable
	 */
	public void setUpdateContentEnable(boolean isEnable){
		if(mRightFragment != null){
			mRightFragment.setUpdateContentEnable(isEnable);
		}
	}
	
	/**
	 * 更新过程中，取消下载
	 * @param isStop
	 */
	private void setContentUpdateFlag(boolean isStop){
		if(mUpdateContent != null){
			// true asks the running content download to stop; a manual check sets it back to false
			// before starting.
			mUpdateContent.setIsStopContent(isStop);
		}
	}
	
	/**
	 * 更新过程中，取消下载
	 * @param isStop
	 */
	private void setAppUpdateFlag(boolean isStop){
		if(mUpdateApp != null){
			mUpdateApp.setIsStopApp(isStop);
		}
	}
	
	
	/**
	 * 启动关于界面
	 */
	private void startAbout(){
		Intent intent = new Intent();
		intent.setClass(this, About.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 启动更多攻略界面
	 */
	private void startMoreGuides(){
		Intent intent = new Intent();
		intent.setClass(this, MoreGuidesActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 对返回键进行监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReady = true;
		// Back is always consumed. Away from the home item it steps back through
		// viewPagerEvent(1). On the home item, a first press shows the exit hint and a second
		// press finishes. Only an ACTION_DOWN with repeat count 0 counts, so holding the key does
		// not exit. Other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//如果不处于主界面，退到上一层
			if(mViewPageFragment != null && mViewPageFragment.getCurrItem()!=0){
				viewPagerEvent(1);
			}else{
				if(event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0){
					exit(Constant.TWO_QUIT);
				}
			}
		} 
		else {
			isReady = super.onKeyDown(keyCode, event);
		}
		
		return isReady;
	}
	
	/**
	 * 退出应用：ONE_QUIT直接退出，TWO_QUIT再按一次退出
	 * @param quitType
	 */
	private void exit(int quitType){
		if (quitType == Constant.ONE_QUIT) {
			finish();
		} else if (quitType == Constant.TWO_QUIT) {
			// Example: with exitTime 0, a press at 10000 ms shows the hint and stores 10000. A
			// press at 11500 ms is 1500 ms later and finishes. One at 12500 ms would show the hint
			// again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplication(),
						getString(R.string.more_click_exit), Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}
	}
	
	

	@Override
	public void onRightItemOnClickListener(int viewID) {
		switch (viewID) {
		case R.id.iv_right_menu_app_stop:
		case R.id.iv_right_menu_stop:
			// The two stop buttons share this case and differ only in which download gets its stop
			// flag.
			if(viewID == R.id.iv_right_menu_app_stop){
				setAppUpdateFlag(true);
			}else{
				setContentUpdateFlag(true);
			}
			showToast("已取消更新");
			break;
		case R.id.right_menu_about:
			startAbout();
			break;
		case R.id.right_menu_quit:
			exit(Constant.ONE_QUIT);
			break;
		case R.id.right_menu_update_content:
			//更新资源
			if(Util.isNetAble(this)){
				// Clears a stop flag left by an earlier cancel, then checks with the dialog
				// enabled.
				setContentUpdateFlag(false);
				getServiceContentVersion(true);
			}else{
				showToast("网络连接错误");
			}
			break;
		case R.id.right_menu_update_app:
			//应用更新
			if(Util.isNetAble(this)){
				setAppUpdateFlag(false);
				getNewAppVersion();
				// Set after getNewAppVersion returns. The reply is handled on the main thread
				// afterwards, so its GET_VERSION_OK already sees true and no content check
				// follows.
				isFromRightButton = true;
			}else{
				showToast("网络连接错误");
			}
			break;
		case R.id.right_menu_more_guides:
			//更多攻略
			startMoreGuides();
			break;
		}
	}
	
}
