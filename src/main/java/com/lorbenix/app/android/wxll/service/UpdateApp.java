/*
 * Downloads an APK from the URL in an UpdateAppInfo on a new thread, saves it under
 * Constant.APK_CACHE_DIR and opens the system installer on it. Progress, failure and completion go
 * back to the caller as Messages on mContextHandler. isStopDownApp is the shared flag between the
 * caller's thread and the download thread: setIsStopApp sets it, any failure sets it, and the read
 * loop and the runnable check it. After the installer is started, GET_VERSION_OK is sent and an
 * install record may be written through DatabaseUtil.
 */
package com.lorbenix.app.android.wxll.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.URLUtil;

import com.lorbenix.app.android.wxll.db.DatabaseUtil;
import com.lorbenix.app.android.wxll.info.DBInstall;
import com.lorbenix.app.android.wxll.info.UpdateAppInfo;
import com.lorbenix.app.android.wxll.util.Constant;
import com.lorbenix.app.android.wxll.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateApp {

	private static final String TAG = "AutoUpdate";

	/**
	 * Needed to start the installer activity and to read and write the shared install flag.
	 */
	public Context context = null;

	private Handler mContextHandler;
	// 提供一个更新是解压zip文件监听
	private ShowUnZipListener mShowUnZipListener;
    /**
     * Volatile because setIsStopApp writes it from another thread while the download loop reads
     * it. In this class only setIsStopApp can set it back to false.
     */
    private volatile boolean isStopDownApp = false;
    private DatabaseUtil mDBUtil;

	public UpdateApp(Context context, Handler handler) {
        this.context = context;
        mContextHandler = handler;
        mDBUtil = new DatabaseUtil(context);
	}

	/**
	 * 更新版本获取完成
	 */
	private void setGetVersionOK() {
		mContextHandler.sendEmptyMessage(Constant.GET_VERSION_OK);
	}

	/**
	 * 发送异步更新消息
	 * @param tag
	 */
	private void handlerUpdateDialog(int tag, int arg1, long currSize, long contentSize) {
		// Receivers read the percentage from arg1 and the byte counts from the Bundle keys
		// "currsize" and "contentsize".
		Message message = new Message();
		message.what = tag;
		message.arg1 = arg1;
		Bundle bundle = new Bundle();
		bundle.putLong("currsize", currSize);
		bundle.putLong("contentsize", contentSize);
		message.setData(bundle);
		mContextHandler.sendMessage(message);
	}

	/**
	 * Returns at once because the work runs on a new thread. A null info starts nothing.
	 */
	public void downloadTheFile(final UpdateAppInfo updateAppInfo) {
		if (updateAppInfo != null) {
			try {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						try {
							// The name is the text after the last slash, so ".../v2/app.apk" gives
							// "app.apk". A URL with no slash gives index -1 + 1 = 0, which is the
							// whole string.
							String fileName = updateAppInfo.getResultVersionUrl().substring(
									updateAppInfo.getResultVersionUrl().lastIndexOf("/") + 1);

							doDownloadTheFile(updateAppInfo.getResultVersionUrl(), fileName);

							// Covers cancellation as well as failure. On a failure
							// doDownloadTheFile has already sent the same hide message once.
							if (isStopDownApp && mContextHandler != null) {
								mContextHandler.sendEmptyMessage(Constant.HIDE_APP_PROGRESSBAR_DIALOG);
							}
						} catch (Exception e) {
							Log.e(TAG, e.getMessage(), e);
						}
					}
				};
				Thread downLoadThread = new Thread(r);
				downLoadThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void doDownloadTheFile(String downLoadFileUrl, String fileName) throws Exception {
		InputStream is = null;
		File apkFile = null;
		try {
			// A URL that is not http or https is only logged, and the handler gets no message.
			if (URLUtil.isNetworkUrl(downLoadFileUrl)) {
				try {
					URL url = new URL(downLoadFileUrl);
					URLConnection conn = url.openConnection();
					conn.connect();
					int contentLength = conn.getContentLength();
					is = conn.getInputStream();
					if (is == null) {
						throw new RuntimeException("stream is null");
					}
					File cacheDir = new File(Constant.APK_CACHE_DIR);
					if (!cacheDir.exists()) {
						cacheDir.mkdirs();
					}
					// An existing file of the same name is reused, and the FileOutputStream below
					// truncates it.
					apkFile = new File(cacheDir + File.separator + fileName);
					if (!apkFile.exists()) {
						apkFile.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(apkFile);

					byte[] chars = new byte[2048];
					int numread = 0;
					int currLength = 0;

					while ((numread = is.read(chars)) != -1) {
						// The flag is checked after each read, so the chunk just read when
						// cancelling is never written.
						if (isStopDownApp) {
							break;
						}
						currLength += numread;

						fos.write(chars, 0, numread);
						// The product is computed in long to avoid int overflow. For example,
						// 1,048,576 of 4,194,304 bytes gives 104,857,600 / 4,194,304 = 25.
						handlerUpdateDialog(Constant.UPDATE_DOWNLOAD_APP_DIALOG, (int) (currLength * 100L / contentLength), currLength, contentLength);

					}
					fos.close();
					// Only a download that ran to the end is installed. A cancelled partial file
					// is deleted below.
					if (!isStopDownApp) {
						installApp(apkFile);
						return;
					}
					apkFile.delete();
				} catch (Exception e) {
					// Marks the download stopped so the runnable's check also sees it. The partial
					// file is then removed, the dialog hidden and UPDATE_FALSE sent.
					isStopDownApp = true;
					if (apkFile != null) {
						apkFile.delete();
					}
					if (mContextHandler != null) {
						mContextHandler.sendEmptyMessage(Constant.HIDE_APP_PROGRESSBAR_DIALOG);
					}
					handlerUpdateDialog(Constant.UPDATE_FALSE, 0, 0, 0);
				}
			} else {
				Log.i(TAG, "getDataSource() It's a wrong URL!");
			}
		} finally {
			Util.closeInputStream(is);
		}
	}

	/**
	 * 设置是否中断下载
	 * @param isStopDownApp
	 */
	public void setIsStopApp(boolean isStopDownApp) {
		this.isStopDownApp = isStopDownApp;
	}

	/**
	 * 安装apk
	 * 
	 * @param file
	 */
	private void installApp(File file) {
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
		// an Activity.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		String type = getMIMEType(file);
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
		// Sent as soon as the installer is launched, not when the install finishes.
		setGetVersionOK();
		getIsInstall();
	}

	/**
	 * Only when the shared install flag reads true, writes an install row of type "1" stamped with
	 * the current time in milliseconds, then stores the flag as true.
	 */
	private void getIsInstall() {
		if (context != null) {
			boolean isShared = Util.getSharedIsInstall(context);
			if (isShared) {
				DBInstall dbInstall = new DBInstall();
				dbInstall.setItype("1");
				dbInstall.setDate(String.valueOf(System.currentTimeMillis()));
				mDBUtil.insertInstall(dbInstall);
				Util.setSharedIsInstall(context, true);
			}
		}
	}

	/**
	 * 获取文件文件类型
	 */
	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		/* 取得扩展名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

		/* 依扩展名的类型决定MimeType */
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg")
				|| end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (!end.equals("apk")) {
			type += "/*";
		}
		return type;
	}

	/**
	 * 解压更新zip文件监听
	 */
	public interface ShowUnZipListener {
		/**
		 * 显示更新提示
		 */
		void showUnZip();
	}
}
