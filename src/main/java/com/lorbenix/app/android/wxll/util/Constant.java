/*
 * Holds the app's shared constants: cache directory paths derived from the external storage root,
 * file names, service endpoints and share link prefixes, integer codes for messages, events and
 * network state, and time spans in milliseconds. SDCARD_PATH_BASE comes from a method call, so the
 * derived paths are not compile-time constants. They are assigned in declaration order when the
 * class loads, so each one must stay below the paths it is built from.
 */
package com.lorbenix.app.android.wxll.util;

import java.io.File;

public class Constant {
	public static final String GUIDE_NAME = "wxll_cache";
	public static final String BASE_DIR = "LorbenixGuideCache/wxll";
	public static final String PACKAGE_NAME = "com.lorbenix.app.android.wxll";
	/**
	 * Read once at class load, and every path below keeps this value.
	 */
	public static final String SDCARD_PATH_BASE = Util.getSDCardPath();
	public static final String NO_MEDIA_DIR = SDCARD_PATH_BASE
			+ File.separator + "LorbenixGuideCache";
	/**
	 * This path has no trailing separator, while the apk, content and image dirs end in "/". With
	 * a root of /sdcard, APK_CACHE_DIR is "/sdcard/" + BASE_DIR + "/apk/", ready for a bare file
	 * name to be appended.
	 */
	public static final String ZIP_CACHE_DIR = SDCARD_PATH_BASE
			+ File.separator + BASE_DIR;
	public static final String APK_CACHE_DIR = SDCARD_PATH_BASE
			+ File.separator + BASE_DIR + File.separator + "apk/";
	public static final String CONTENT_CACHE_DIR = SDCARD_PATH_BASE
			+ File.separator + BASE_DIR + File.separator + "content/";
	public static final String NATIVE_IMAGE_CACHE_DIR = SDCARD_PATH_BASE
			+ File.separator + BASE_DIR + File.separator + "image/";
	/**
	 * Sits beside the BASE_DIR folder under the NO_MEDIA_DIR root, not inside BASE_DIR.
	 */
	public static final String APP_TIME_DIR = SDCARD_PATH_BASE
			+ File.separator + "LorbenixGuideCache" + File.separator + "time/";
	public static final String GUIDE_CACHE_DIR = SDCARD_PATH_BASE
			+ File.separator + BASE_DIR + File.separator;
	/**
	 * Same string as IMAGE_CACHE_DIR, with no trailing separator. HtmlUtil saves pages here and
	 * appends image paths that start with "/" to it, so pages and images land in one folder.
	 */
	public static final String HTML_CACHE_DIR = GUIDE_CACHE_DIR + GUIDE_NAME;
	public static final String HTML_CACHE_FILE_DIR = GUIDE_CACHE_DIR
			+ GUIDE_NAME + File.separator;
	public static final String IMAGE_CACHE_DIR = GUIDE_CACHE_DIR + GUIDE_NAME;
	/**
	 * Joined with a literal "/", which matches the "./style/style.css" href that HtmlUtil writes
	 * into cached pages.
	 */
	public static final String CSS_CACHE_DIR = GUIDE_CACHE_DIR + GUIDE_NAME
			+ "/style";
	public static final String LOAD_BASE_DIR = "file://";
	public static final String HTML_SUF = ".html";
	public static final String CSS_NAME = "style.css";
	/**
	 * Both share prefixes end inside the title value, so any text concatenated onto them continues
	 * the title.
	 */
	public static final String SHARE_QQ = "http://share.v.t.qq.com/index.php?c=share&a=index&title="
			+ "我在使用“武侠来了宇宙最全攻略”（http://r001.guideapp.example/r001/app/WXLL_gameguide.apk）查看“（";
	public static final String SHARE_SINA = "http://service.weibo.com/share/share.php?title="
			+ "我在使用“武侠来了宇宙最全攻略”（http://r001.guideapp.example/r001/app/WXLL_gameguide.apk）查看“（";
	/**
	 * Codes are grouped by their high hex digit: 0x2_ for the _OK results, 0x3_ for dialogs and
	 * 0x5_ for toasts. Note that 0x39 is declared before 0x36–0x38.
	 */
	public static final int GET_VERSION_OK = 0x21;
	public static final int GET_CONTENT_OK = 0x22;
	public static final int UNZIP_OK = 0x23;
	public static final int SHOW_CONTENT_UPDATE_DIALOG = 0x31;
	public static final int SHOW_APP_UPDATE_DIALOG = 0x32;
	public static final int SHOW_UNZIP_DIALOG = 0x33;
	public static final int SHOW_DOWNLOAD_APP_DIALOG = 0x34;
	public static final int SHOW_DOWNLOAD_DIALOG = 0x35;
	public static final int HIDE_CONTENT_PROGRESSBAR_DIALOG = 0x39;
	public static final int UPDATE_DOWNLOAD_APP_DIALOG = 0x36;
	public static final int UPDATE_DOWNLOAD_DIALOG = 0x37;
	public static final int UPDATE_UNZIP_DIALOG = 0x38;
	public static final int TOAST_HAVE_NEW_APP = 0x51;
	public static final int TOAST_HAVE_NEW_CONTENT = 0x52;
	public static final int TOAST_NOT_HAVE_NEW_APP = 0x53;
	public static final int TOAST_NOT_HAVE_NEW_CONTENT = 0x54;
	public static final int TOAST_HAVE_NEW_APP_OR_CONTENT = 0x55;
	public static final String URL_HOST = "http://wxll.m.guideapp.example/";
	/** 联网方式 **/
	public static final int NONE_STATE = -1;
	public static final int MOBILE_STATE = 0;
	public static final int WIFI_STATE = 1;

	public static final int WEBVIEW_LOAD_TIMEOUT = 0x41;
	/**
	 * 86,400,000 ms, which is one day; M_TIME below is 3,600,000 ms, which is one hour.
	 */
	public static final long H_TIME = 24 * 60 * 60 * 1000;
	public static final long M_TIME = 60 * 60 * 1000;

	public static final String APP_URL = "http://api.guideapp.example/joymeapp/update/getversion";
	public static final String CONTENT_URL = "http://api.guideapp.example/joymeapp/update/getcontent";
	public static final String PV_URL = "https://api.guideapp.example/joymeapp/report/pageview";
	public static final String ERROR_URL = "https://api.guideapp.example/joymeapp/report/errorlog";
	public static final String IGNORE_URL = "http://api.guideapp.example/joymeapp/report/ingore";
	public static final String INSTALL_URL = "https://api.guideapp.example/joymeapp/report/install";

	public static final String LIST_MENU_URL = "http://api.guideapp.example/joymeapp/menu/getbmenu";
	public static final String TOP_VP_URL = "http://api.guideapp.example/joymeapp/menu/gettopmenu";
	public static final String PUSH_URL = "http://api.guideapp.example/joymeapp/message/getlastmsg";
	public static final String PUSH_APP_URL = "http://api.guideapp.example/joymeapp/report/ria";
	public static final String LORBENIX_MORE_GUIDES = "http://html.guideapp.example/mobile/moreapk.html";

	public static final String PLATFORM_ANDROID = "1";
	public static final String MMETHODNAME = "getInstalledPackages";

	public static final String NOTIFY_N_URL = "http://wxll.m.guideapp.example/";
	public static final String PV_MENU_NAME = "native";
	public static final int CHANGE_TEXT = 914;

	public static final int UPDATE_FALSE = 915;
	public static final String DATABASE_NAME = "lorbenix_db";
	public static final int ONE_QUIT = 0x61;
	public static final int TWO_QUIT = 0x62;

	/**
	 * 259,200,000 ms (3 days), and SEND_TIME is 604,800,000 ms (7 days). These products stay int
	 * until assignment, so a span of 25 days or more would overflow unless one factor is a long,
	 * such as 1000L.
	 */
	public static final long PAST_TIME = 3 * 24 * 60 * 60 * 1000;
	public static final long SEND_TIME = 7 * 24 * 60 * 60 * 1000;

	public static final String LOG_NAME = "log";
	public static final int PUSH_NOTIFICATION_ID = 0x01;
	public static final int EVENT_GOBACK = 0x81;
	public static final int EVENT_GOFORWARD = 0x82;
	public static final int EVENT_SHOWLEFT = 0x83;
	public static final int EVENT_SHOWRIGHT = 0x84;
	public static final int EVENT_STOPLOAD = 0x85;
	public static final int EVENT_RELOAD = 0x86;
	public static final int EVENT_SHARE_SINA = 0x87;
	public static final int EVENT_SHARE_QQ = 0x88;
	public static final int EVENT_HIDEVIEW = 0x89;

	/**
	 * 0x811 is 2065, a separate value, not the next one after 0x89.
	 */
	public static final int EVENT_NEW_PAGEFRAGMENT = 0x811;
	public static final String DES_KEY = "CHANGEME";
	public static final int REFRESH_STATE_N = 0x13;
	public static final int REFRESH_STATE_ACTIVE = 0x14;
	public static final int LISTVIEW_ATHER = 0x12;
	public static final int HIDE_APP_PROGRESSBAR_DIALOG = 913;
	public static final String MTYPES[] = { "int" };
	public static final String MPARAMS[] = { "0" };
	public static final String HOME_VP_1 = "ae1e77250c746042db0bf310efb7826b57ad.jpg";
}
