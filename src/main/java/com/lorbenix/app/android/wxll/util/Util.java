/*
 * Utility functions for an Android app, all static and stateless. They cover local files (marker
 * files, a timestamp file, zip entry listing, a cached image folder), small SharedPreferences
 * stores for refresh times and flags, device, package and network queries, and POST refresh
 * requests. Callers pass a Context for anything that touches preferences, package info or system
 * services. Results from the two POST helpers come back asynchronously as Handler messages, never
 * as return values. Most failures are printed and turned into a fallback such as null, -1, false
 * or an empty string, rather than thrown.
 */
package com.lorbenix.app.android.wxll.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lorbenix.app.android.wxll.info.NetInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public class Util {

	
	/**
	 * Ensures dirPath exists, then creates an empty file with the given name inside it. An
	 * existing file is left untouched, and a creation failure is only printed.
	 */
	public static void createNomediaFiles(String dirPath,String noMediaFilePath) {
		File dir = new File(dirPath);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		File noMediaFile = new File(dir + File.separator + noMediaFilePath);
		if(!noMediaFile.exists()) {
			try {
				noMediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Checks only the direct children of pathStr for an exact name match. listFiles returns null
	 * when the path is missing or not a directory, which is reported as false.
	 */
	public static boolean isExistPushAppFile(String pathStr,String fileName) {
		File pushAppFile = new File(pathStr);
		File[] files = pushAppFile.listFiles();
		if(files == null) {
			return false;
		}
		for(File file : files) {
			if(fileName.equals(file.getName())) {
				return true;
			}
		}
		return false;
	}
	
	//存储推送应用时间的文件
	public static void setPushAppFileTime(String pushAppTimeFilePath,String pushAppTimeStr) {
		// isEmpty already rejects null, so both blank and null strings return before the file is
		// opened.
		if(isEmpty(pushAppTimeStr) || pushAppTimeStr == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			// Opening without append mode truncates the file, so each call replaces the previous
			// time with the new string.
			fos = new FileOutputStream(pushAppTimeFilePath);
			byte[] data = pushAppTimeStr.getBytes();
			fos.write(data);
			fos.flush();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			closeOutputStream(fos);
		}
	}
	//获得推送应用时间
	public static long getPushAppFileTime(String pushAppTimeFilePath) {
		String refreshTime = "";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(pushAppTimeFilePath);
			// For a local file, available() gives the remaining byte count, so a single read fills
			// the buffer with the entire content.
			int length = fis.available();
			byte[] buffer = new byte[length];
			fis.read(buffer);
			refreshTime = EncodingUtils.getString(buffer,"UTF-8");
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			closeInputStream(fis);
		}
		return isEmpty(refreshTime) ? -1 : Long.parseLong(refreshTime);
	}
	
	/**
	 * Reads an asset as text and joins its lines with nothing between them, so "a\nb" becomes
	 * "ab". Any exception, including a missing asset, yields null.
	 */
	public static String getFromAssets(String fileName,Context context){ 
        try { 
	        InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open(fileName) ); 
	        BufferedReader bufReader = new BufferedReader(inputReader); 
	        String line=""; 
	        String result=""; 
	        while((line = bufReader.readLine()) != null) {
	        	result += line;
	        }
	        bufReader.close();
	        return result;
        } catch(Exception e) { 
            e.printStackTrace(); 
        } 
        return null;
	}

	/**
	 * Lists entry names without extracting anything, and the File objects only carry paths. The
	 * caller's stream is consumed and closed here. On an IOException, the entries gathered so far
	 * are returned.
	 */
	public static ArrayList<File> getZipFileList(InputStream inputStream){
        ArrayList<File> fileList = new ArrayList<File>();
        ZipInputStream zipInputStream = null;
        try {
        	zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            while (zipEntry != null) {
                    // Names are URL-decoded, so "a%20b.txt" becomes "a b.txt" and a '+' turns into
                    // a space.
                    String entryName = URLDecoder.decode(zipEntry.getName(), "UTF-8");
                    String name = null;
                    if (zipEntry.isDirectory()) {
                            // 去掉目录名末尾的分隔符
                            name = entryName.substring(0, entryName.length() - 1);
                            fileList.add(new File(name));
                    }else{
                            fileList.add(new File(entryName));
                    }
                    zipEntry = zipInputStream.getNextEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            closeInputStream(zipInputStream);
        }

	    return fileList;
	}
	
	/**
	 * Whitespace-only strings count as empty, so "  " returns true.
	 */
	public static boolean isEmpty(String rel) {
		return rel == null || rel.trim().length() < 1;
	}
	
	/**
	 * Accepts null and ignores close failures, so it can be called unconditionally from finally
	 * blocks.
	 */
	public static void closeInputStream(InputStream inputStream){
        if(inputStream!=null){
            try {
                    inputStream.close();
            } catch (IOException e) {
            }
        }
	}
	
	public static void closeOutputStream(OutputStream outputStream){
        if(outputStream!=null){
            try {
                    outputStream.close();
            } catch (IOException e) {
            }
        }
	}

	//SharedPreferences保存刷新时间--主页
	public static void setRefreshTime(Context context,long time) {
		if(context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("refresh_time", Context.MODE_PRIVATE);
		sp.edit().putLong("time", time).commit();
	}
	
	public static long getRefreshTime(Context context) {
		if(context == null) {
			return -1;
		}
		SharedPreferences sp = context.getSharedPreferences("refresh_time", Context.MODE_PRIVATE);
		// -1 means no refresh time recorded yet.
		return sp.getLong("time", -1);
	}
	

	//SharedPreferences保存刷新时间--二级
	public static void setSecondRefreshTime(Context context,long time) {
		if(context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("second_refresh_time", Context.MODE_PRIVATE);
		sp.edit().putLong("time", time).commit();
	}
	
	public static long getSecondRefreshTime(Context context) {
		if(context == null) {
			return -1;
		}
		SharedPreferences sp = context.getSharedPreferences("second_refresh_time", Context.MODE_PRIVATE);
		return sp.getLong("time", -1);
	}
	
	//SharedPreferences保存刷新时间--数据库基础数据
	public static void setDBBaseTime(Context context,long time) {
		if(context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("dbbase_time", Context.MODE_PRIVATE);
		sp.edit().putLong("time", time).commit();
	}

	public static long getDBBaseTime(Context context) {
		if(context == null) {
			return -1;
		}
		SharedPreferences sp = context.getSharedPreferences("dbbase_time", Context.MODE_PRIVATE);
		return sp.getLong("time", -1);
	}
	
	
	public static void setSharedLeadIsShow(Context context,boolean isShow) {
		if(context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("lead_boolean", Context.MODE_PRIVATE);
		sp.edit().putBoolean("isShow", isShow).commit();
	}
	public static boolean getSharedLeadIsShow(Context context) {
		if(context == null) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences("lead_boolean", Context.MODE_PRIVATE);
		return sp.getBoolean("isShow", false);
	}
	
	public static void setSharedMenuJsonIsZip(Context context,boolean isZip) {
		if(context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("menu_json_boolean", Context.MODE_PRIVATE);
		sp.edit().putBoolean("isZip", isZip).commit();
	}
	public static boolean getSharedMenuJsonIsZip(Context context) {
		if(context == null) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences("menu_json_boolean", Context.MODE_PRIVATE);
		return sp.getBoolean("isZip", false);
	}
	
	/**
	 * All entries are written through one editor and committed together, and existing keys in
	 * "menu_json" are overwritten. A null map would fail at entrySet().
	 */
	public static void setSharedMenuJsons(Context context,HashMap<String,String> jsonsMap) {
		if(context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("menu_json", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		for(Map.Entry<String,String> entry : jsonsMap.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}
	
	public static void setSharedMenuJson(Context context,String json,String key) {
		if(context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("menu_json", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(key, json).commit();
	}
	
	/**
	 * Reads from the same "menu_json" file filled by the two setters above, and returns null for
	 * unknown keys.
	 */
	public static String getSharedMenuJson(Context context,String key) {
		if(context == null) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences("menu_json", Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}
	
	/**
	 * The preferences file name is chosen by the caller. The stored value is always false, marking
	 * the key as no longer new whatever is passed.
	 */
	public static void setSharedIsNew(Context context,String newStr,String key) {
		if(context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(newStr, Context.MODE_PRIVATE);
			sp.edit().putBoolean(key, false).commit();
			Log.e("lorbenix", "isNewMap saved!");
	}
	/**
	 * Defaults to true, so a key is treated as new until setSharedIsNew has run for it. A null
	 * context also reports true.
	 */
	public static boolean getSharedIsNew(Context context,String newStr,String key) {
		if(context == null) {
			return true;
		}
		SharedPreferences sp = context.getSharedPreferences(newStr, Context.MODE_PRIVATE);
		return sp.getBoolean(key, true);
	}
	/**
	 * The isZip flag shares the "asset_boolean" file with the isSaved flag below, under different
	 * keys.
	 */
	public static void setSharedIsZip(Context context,boolean isZip) {
		if(context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("asset_boolean", Context.MODE_PRIVATE);
		sp.edit().putBoolean("isZip", isZip).commit();
	}
	public static boolean getSharedIsZip(Context context) {
		if(context == null) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences("asset_boolean", Context.MODE_PRIVATE);
		return sp.getBoolean("isZip", false);
	}
	
	public static void setSharedIsSaved(Context context,boolean isSaved) {
		if(context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("asset_boolean", Context.MODE_PRIVATE);
		sp.edit().putBoolean("isSaved", isSaved).commit();
	}
	public static boolean getSharedIsSaved(Context context) {
		if(context == null) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences("asset_boolean", Context.MODE_PRIVATE);
		return sp.getBoolean("isSaved", false);
	}
	
	public static void setSharedIsInstall(Context context,boolean isInstall) {
		if(context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("app_install", Context.MODE_PRIVATE);
		sp.edit().putBoolean("isInstall", isInstall).commit();
	}
	public static boolean getSharedIsInstall(Context context) {
		if(context == null) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences("app_install", Context.MODE_PRIVATE);
		return sp.getBoolean("isInstall", false);
	}
	
	public static void setSharedContentVersionNum(Context context,long contentVersionNum) {
		if(context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("contentVersion", Context.MODE_PRIVATE);
		sp.edit().putLong("contentVersionNum", contentVersionNum).commit();
	}
	/**
	 * A null context gives -1, while a missing value gives the fixed fallback constant instead.
	 */
	public static long getSharedContentVersionNum(Context context) {
		if(context == null) {
			return -1;
		}
		SharedPreferences sp = context.getSharedPreferences("contentVersion", Context.MODE_PRIVATE);
		return sp.getLong("contentVersionNum", 20130525001L);
	}
	public static void setSharedPushMessageID(Context context,long pushmessageid) {
		if(context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("pushmessageid", Context.MODE_PRIVATE);
		sp.edit().putLong("pushmessageid", pushmessageid).commit();
	}
	/**
	 * Defaults to 0 when nothing is stored, which is distinct from the -1 returned for a null
	 * context.
	 */
	public static long getSharedPushMessageID(Context context) {
		if(context == null) {
			return -1;
		}
		SharedPreferences sp = context.getSharedPreferences("pushmessageid", Context.MODE_PRIVATE);
		return sp.getLong("pushmessageid", 0);
	}
	
	
	/**判断网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean isNetAble(Context context) {
		// Both the open flag and the availability flag from the parsed NetInfo must be true, and
		// the application context is used for the lookup.
		if(context != null) {
			NetInfo info = ParserNetworkInfo.getNetworkInfo(context.getApplicationContext());
				if(info != null &&
						info.isNetOpen() &&
						info.isAvailable()){
					return true;
				}
		}
		return false;
	}
	
	/**判断网络是否打开
	 * @param context
	 * @return
	 */
	public static boolean isNetOpen(Context context) {
		if(context != null) {
			NetInfo info = ParserNetworkInfo.getNetworkInfo(context.getApplicationContext());
			if(info != null) {
				return info.isNetOpen();
			}
		}
		return false;
	}
	
	/**
	 * 格式化返回数据
	 * @param result
	 * @return result
	 */
	public static String formatResult(String result) {
		String formatResult = "";
		if (result != null) {
			// The pattern matches every whitespace character, so all spaces, tabs and line breaks
			// are removed, not just the outer ones. For example, " {\"a\": 1}\n" becomes
			// "{\"a\":1}".
			Pattern p = Pattern.compile("\\s*|\t|\n|\r");        
			Matcher m = p.matcher(result);
			formatResult = m.replaceAll("");
			formatResult = formatResult.trim();
		}
		return formatResult;
	}
	
	/**获取网络状态 
	 * @param context
	 * @return state
	 */
	public static int getNetState(Context context) {
		// -1 signals that no context or no network info was available.
		int state = -1;
		if(context != null) {
			NetInfo info = ParserNetworkInfo.getNetworkInfo(context.getApplicationContext());
			if(info != null) {
				state = info.getNetState();
			}
		}
		return state;
	}
	
	/**根据设备IMEI码生成设备ID
	 * @param context
	 * @return 设备ID
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = tm.getDeviceId();
		
		UUID deviceUuid = null;
		try {
			// nameUUIDFromBytes is deterministic, so the same device id always maps to the same
			// UUID. Without a device id, a random UUID is used and the result changes on each
			// call.
			if (tmDevice != null) {
				deviceUuid = UUID.nameUUIDFromBytes(tmDevice.getBytes("UTF-8"));
			} else {
				deviceUuid = UUID.randomUUID();
			}
		} catch (UnsupportedEncodingException e) {
			deviceUuid = UUID.randomUUID();
		}
		
		// Replacing the dashes with '0' keeps the 36-character length but leaves only hex digits
		// and zeros.
		return deviceUuid != null ? deviceUuid.toString().replaceAll("_", "0").replaceAll("-", "0") : null;
	}
	
	/**获取设备IMSI码
	 * @param context
	 * @return IMSI
	 */
	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
	/**获取应用的Appkey 
	 * @param context
	 * @return appkey
	 */
	public static String getAppKey(Context context) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// A failed package lookup returns "-1". Otherwise the value is read from the application's
		// manifest meta-data under LORBENIX_APPKEY.
		return appInfo != null ? appInfo.metaData.getString("LORBENIX_APPKEY") : "-1";
	}
	/**获取Android平台
	 * @return 平台
	 */
	public static String getPlatform() {
		return Constant.PLATFORM_ANDROID;
	}
	/**获取应用的  VersionCode
	 * @param context
	 * @return  VersionCode
	 */
	public static int  getAppVersionCode(Context context) {
		int versionCode = 0;
		try {
			// The package looked up is Constant.PACKAGE_NAME, not context.getPackageName(). If it
			// is not installed, 0 is returned.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(Constant.PACKAGE_NAME, 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**获取应用的  VersionName
	 * @param context
	 * @return  VersionName
	 */
	public static String  getAppVersionName(Context context) {
		String appVersionName = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(Constant.PACKAGE_NAME, 0);
			appVersionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionName;
	}
	/**获取渠道
	 * @param context
	 * @return  渠道
	 */
	public static String  getChannelID(Context context) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Unlike getAppKey, a failed lookup here gives null.
		return appInfo != null ? appInfo.metaData.getString("UMENG_CHANNEL") : null;
	}

	/**获取运行商
	 * @param context
	 * @return
	 */
	public static String getOperator(Context context) {
		String operator = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operatorStr = tm.getSimOperator();
		// The SIM operator code is compared against fixed strings and mapped to a two-letter
		// label. Any other code leaves the empty string.
		if(operatorStr.equals("46000") || operatorStr.equals("46002")){
			operator = "CM";
		} else if (operatorStr.equals("46001")) {
			operator = "CU";
		}  else if (operatorStr.equals("46003")) {
			operator = "CT";
		}
		return operator;
	}
	
	/**获取手机型号
	 * @return Model
	 */
	public static String getDeviceName() {
		return android.os.Build.MODEL;
	}
	
	/**获取设备屏幕尺寸
	 * @param context
	 * @return
	 */
	public static String getScreen(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Formats the default display's pixel size as "width*height", for example "720*1280".
		return screenWidth + "*" + screenHeight;
	}
	
	/**获取手机操作系统的版本name
	 * @return
	 */
	public static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	
	
	/**从SDCARD中取图片
	 * @param url
	 * @return
	 */
	public static Bitmap getBitmapFromSD(String url) {
		// Returns a cached image only if a file with the derived name is listed in the cache
		// directory. Otherwise, including for a null url, it returns null.
		Bitmap bitmap = null;
		if (url == null) {
			System.out.println("没有获取到图片路径！");
		} else {
			// Same name derivation as saveToSDCard: the last path segment with '-' replaced by
			// '_', so "img/a-b.png" becomes "a_b.png".
			String fileName = url.substring(url.lastIndexOf("/") + 1).replaceAll("-", "_");
			File cacheDir = new File(Constant.NATIVE_IMAGE_CACHE_DIR);
			File[] cachedFiles = cacheDir.listFiles();
	
			int i = 0;
			if (cachedFiles != null) {
				for (; i < cachedFiles.length; i++) {
					if (fileName.equals(cachedFiles[i].getName())) {
						break;
					}
				}
				if (i < cachedFiles.length) {
					// The name is appended directly to NATIVE_IMAGE_CACHE_DIR, so that constant
					// has to end with a separator to reach the file that saveToSDCard writes.
					bitmap = BitmapFactory.decodeFile(Constant.NATIVE_IMAGE_CACHE_DIR+fileName);
				}
			}
		}
		return bitmap;
	}
	
	
	/**
	 * Decodes the whole file at path, and returns null if it cannot be opened.
	 */
	private static Bitmap getSDCardBitmap(String path) {
		FileInputStream fis;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	
	/**将图片保存至SDCARD中
	 * @param url
	 * @param bitmap
	 */
	public static void saveToSDCard(String url, Bitmap bitmap) {
		// Null arguments only print a message, and nothing is written.
		if (url == null) {
			System.out.println("没有获取到图片路径！");
		} else if (bitmap == null) {
			System.out.println("图片下载错误！");
		} else {
			try {
				File cachePath = new File(Constant.NATIVE_IMAGE_CACHE_DIR);
				if (!cachePath.exists()) {
					// If the cache directory cannot be created, the method returns without saving.
					boolean bool = cachePath.mkdirs();
					if (!bool) {
						return;
					}
				}
				
				String fileName = url.substring(url.lastIndexOf("/") + 1)
						.replaceAll("-", "_");
				File file = new File(cachePath + File.separator + fileName);
	
				if (!file.exists()) {
					file.createNewFile();
				}
				// A file of the same derived name is overwritten. PNG is lossless, so the quality
				// value of 100 does not change the output.
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(CompressFormat.PNG, 100, fos);
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**获取SDCard根目录
	 * @return
	 */
	public static String getSDCardPath() {
		// Returns null unless external storage is currently mounted.
		String sdCardPath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sdCardPath = Environment.getExternalStorageDirectory().getPath();
		}
		return sdCardPath;
	}
	
	/**将Bitmap装换成Drawable
	 * @param resources
	 * @param bitmap
	 * @return
	 */
	public static Drawable bitmap2Drawable(Resources resources, Bitmap bitmap) {
		return new BitmapDrawable(resources, bitmap);
	}
	
	/**通过POST请求用来刷新主页
	 * @param handler
	 * @param postUrl
	 * @param appKey
	 * @param postType
	 */
	public static void refreshHomeByPost(final Handler handler,final String postUrl,final String appKey,final int postType) {
		// The request runs on a new thread, and the result is delivered through handler. The
		// Bundle key "json" holds the response body, or null on failure.
		try {
			final HttpPost httpPost = new HttpPost(postUrl);
			new Thread(){
				public void run() {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("appkey", appKey));
					String result = getRefreshResult(httpPost, nameValuePairs);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("json", result);
					msg.setData(bundle);
					// postType 1 sends what=4 and postType 2 sends what=5. Any other value leaves
					// what at 0, so the handler must tell the requests apart by this code.
					if(postType == 1) {
						msg.what = 4;
					}
					else if(postType == 2) {
						msg.what = 5;
					}
					handler.sendMessage(msg);
				}
			}.start();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**通过POST请求用来刷新二级
	 * @param handler
	 * @param postUrl
	 * @param appKey
	 * @param menuId
	 */
	public static void refreshSecondByPost(final Handler handler,final String postUrl,final String appKey,final String menuId) {
		// Same flow as refreshHomeByPost, adding the menu id as "pid". The reply always arrives
		// with what=1.
		try {
			final HttpPost httpPost = new HttpPost(postUrl);
			new Thread(){
				public void run() {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("appkey", appKey));
					nameValuePairs.add(new BasicNameValuePair("pid",menuId));
					String result = getRefreshResult(httpPost, nameValuePairs);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("json", result);
					msg.setData(bundle);
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}.start();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**POST请求返回结果
	 * @param httpPost
	 * @param nameValuePairs
	 * @return
	 */
	private static String getRefreshResult(HttpPost httpPost,ArrayList<NameValuePair> nameValuePairs) {
		// Sends the pairs as a UTF-8 form body with a 10-second connect timeout and a 20-second
		// read timeout. The body is returned only on HTTP 200, so any other status or exception
		// yields null.
		String result = null;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			// 执行请求
			HttpResponse httpResponse = client.execute(httpPost);
			// Http请求成功!
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获得返回的信息
				result = EntityUtils.toString(httpResponse.getEntity());
				
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}


	
}
