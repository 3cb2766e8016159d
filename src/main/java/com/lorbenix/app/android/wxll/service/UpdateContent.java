/*
 * Downloads a list of content zip archives on a new thread, extracts each into
 * Constant.ZIP_CACHE_DIR and reports progress through Messages on mContextHandler. downloadTheFile
 * walks the URLs from last to first. For each one it sets fileName, then doDownloadTheFile saves
 * the archive to Constant.CONTENT_CACHE_DIR, and unZipContentFile extracts it and deletes it.
 * After each archive that completes, the matching current version is stored and a type "2" install
 * row is written. isStopDownContent is shared between the caller and the worker: setIsStopContent
 * or any failure sets it, it ends the read loop, and it turns the final message into hiding the
 * dialog.
 */
package com.lorbenix.app.android.wxll.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.URLUtil;

import com.lorbenix.app.android.wxll.db.DatabaseUtil;
import com.lorbenix.app.android.wxll.info.DBInstall;
import com.lorbenix.app.android.wxll.info.UpdateContentInfo;
import com.lorbenix.app.android.wxll.util.Constant;
import com.lorbenix.app.android.wxll.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UpdateContent {

	private static final String TAG = "AutoUpdate";

	public Context context = null;

	private Handler mContextHandler;
	/**
	 * Volatile because setIsStopContent writes it from another thread while the worker reads it.
	 * Failures inside the worker also set it to true.
	 */
	private volatile boolean isStopDownContent;

	private String mContentCacheDir = "";
	/**
	 * Set by the worker loop for each URL before doDownloadTheFile reads it to name the saved
	 * archive.
	 */
	private String fileName = "";

	private DatabaseUtil mDBUtil;

	public UpdateContent(Context context, Handler handler) {
        this.context = context;
        mContextHandler = handler;
        mDBUtil = new DatabaseUtil(context);
	}

	/**
	 * 设置是否停止更新
	 * 
	 * @param isStopContent
	 */
	public void setIsStopContent(boolean isStopContent) {
		this.isStopDownContent = isStopContent;
	}

	/**
	 * Returns at once. A null info, or a null or empty URL array, starts nothing.
	 */
	public void downloadTheFile(final UpdateContentInfo updateContentInfo) {
		if (updateContentInfo != null) {
			final String[] updateVersionUrl = updateContentInfo.getResultVersionUrl();
			if (updateVersionUrl != null && updateVersionUrl.length > 0) {
				mContentCacheDir = Constant.CONTENT_CACHE_DIR;
				try {
					Runnable r = new Runnable() {
						@Override
						public void run() {
							try {
								int length = updateVersionUrl.length;
								// Walks from the last index down to 0. The same i picks the entry
								// from getResultCurrentVersion, so that array must be aligned with
								// the URLs and be at least as long.
								for (int i = length - 1; i >= 0; i--) {
									String tempUrl = updateVersionUrl[i];
									tempUrl = Util.formatResult(tempUrl);
									fileName = tempUrl.substring(tempUrl.lastIndexOf("/") + 1);
									handlerUpdateDialog(Constant.SHOW_DOWNLOAD_DIALOG, 0, 0, 0);
									doDownloadTheFile(tempUrl);
									// The loop does not exit once stopped: each remaining URL is
									// still opened, its first chunk read, and its file deleted,
									// with no version saved.
									if (!isStopDownContent) {
										Util.setSharedContentVersionNum(context,
												updateContentInfo.getResultCurrentVersion()[i]);
										saveContentInstall();
									}
								}
								// TOAST_NOT_HAVE_NEW_CONTENT is the completion signal when no stop
								// or failure occurred.
								if (!isStopDownContent) {
									if (mContextHandler != null) {
										mContextHandler.sendEmptyMessage(Constant.TOAST_NOT_HAVE_NEW_CONTENT);
									}
								} else {
									handlerUpdateDialog(Constant.HIDE_CONTENT_PROGRESSBAR_DIALOG, 0, 0, 0);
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
	}

	private void saveContentInstall() {
		DBInstall dbInstall = new DBInstall();
		dbInstall.setItype("2");
		dbInstall.setDate(String.valueOf(System.currentTimeMillis()));
		mDBUtil.insertInstall(dbInstall);
	}

	/**
	 * A non-network URL is only logged and leaves the flag unchanged, so the caller still records
	 * that version. Only an IOException is handled here; other exceptions reach the runnable's
	 * catch, which logs them.
	 */
	private void doDownloadTheFile(String downLoadFileUrl) {
		InputStream is = null;
		FileOutputStream fos = null;
		File contentFile = null;
		try {
			if (URLUtil.isNetworkUrl(downLoadFileUrl)) {
				try {
					URL url = new URL(downLoadFileUrl);
					URLConnection conn = url.openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.connect();
					int contentLength = conn.getContentLength();
					is = conn.getInputStream();
					if (is == null) {
						throw new RuntimeException("stream is null");
					}
					File cacheDir = new File(mContentCacheDir);
					if (!cacheDir.exists()) {
						cacheDir.mkdirs();
					}
					contentFile = new File(cacheDir + File.separator + fileName);

					if (!contentFile.exists()) {
						contentFile.createNewFile();
					}
					fos = new FileOutputStream(contentFile);

					byte[] chars = new byte[2048];
					int numread = 0;
					int currLength = 0;

					while ((numread = is.read(chars)) != -1) {
						if (isStopDownContent) {
							break;
						}
						currLength += numread;

						fos.write(chars, 0, numread);
						// Clamped because more bytes can arrive than the reported length. For
						// example, 3000 of 2048 gives 146, which becomes 100.
						int result = (int) (currLength * 100L / contentLength);
						if (result > 100) {
							result = 100;
						}
						handlerUpdateDialog(Constant.UPDATE_DOWNLOAD_DIALOG, result, currLength, contentLength);
					}
					// A cancelled archive is deleted without being extracted.
					if (isStopDownContent) {
						contentFile.delete();
						return;
					}
					// Extraction runs on this same thread before the next URL is downloaded.
					unZipContentFile(contentFile);
				} catch (IOException e) {
					e.printStackTrace();
					// Hides the dialog and sets the flag, so the worker skips saving this version,
					// then reports UPDATE_FALSE.
					handlerUpdateDialog(Constant.HIDE_CONTENT_PROGRESSBAR_DIALOG, 0, 0, 0);
					isStopDownContent = true;
					handlerUpdateDialog(Constant.UPDATE_FALSE, 0, 0, 0);
					if (contentFile != null) {
						contentFile.delete();
					}
				}
			} else {
				Log.i("lorbenix", "getDataSource() It's a wrong URL!");
			}
		} finally {
			Util.closeInputStream(is);
			Util.closeOutputStream(fos);
		}
	}

	/**
	 * 发送异步更新消息
	 * @param tag
	 * @param currPercent 百分比
	 * @param curr 当前加载长度
	 * @param total 总长度
	 */
	private void handlerUpdateDialog(int tag, int currPercent, long curr, long total) {
		Message message = new Message();
		message.what = tag;
		message.arg1 = currPercent;
		Bundle bundle = new Bundle();
		bundle.putLong("currsize", curr);
		bundle.putLong("contentsize", total);
		message.setData(bundle);
		mContextHandler.sendMessage(message);
	}

	/**
	 * 解压文件
	 * @param contentFile
	 */
	private void unZipContentFile(File contentFile) {
		// CHANGE_TEXT follows the extraction even when it failed.
		handlerUpdateDialog(Constant.SHOW_UNZIP_DIALOG, 0, 0, 0);
		unContentZipFile(contentFile, Constant.ZIP_CACHE_DIR);
		mContextHandler.sendEmptyMessage(Constant.CHANGE_TEXT);
	}

	/**
	 * Progress counts entries, directories included, not bytes. For example, the 4th of 10 entries
	 * reports 4 * 100 / 10 = 40.
	 */
	private void unContentZipFile(File contentFile, String zipPaths) {
		ZipFile zipFile = null;
		InputStream inputStream = null;
		FileOutputStream fout = null;
		int currZipFileSize = 0;
		int zipFileSize = 0;
		try {
			zipFile = new ZipFile(contentFile);
			zipFileSize = zipFile.size();
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			ZipEntry zipEntry = null;

			while (entries.hasMoreElements()) {
				zipEntry = entries.nextElement();
				inputStream = zipFile.getInputStream(zipEntry);
				currZipFileSize += 1;
				File root = new File(zipPaths);
				if (!root.exists()) {
					root.mkdirs();
				}
				// 获得文件名称
				String zipName = URLDecoder.decode(zipEntry.getName(), "UTF-8");
				File childFile = null;
				// 如果当前zipEntry为文件夹
				if (zipEntry.isDirectory()) {
					// Drops the trailing "/" of a directory entry name.
					zipName = zipName.substring(0, zipName.length() - 1);
					childFile = new File(zipPaths + File.separator + zipName);
					// 跳过解压目录之外的条目
					if (!childFile.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
						continue;
					}
					if (!childFile.exists()) {
						childFile.mkdirs();
					}
					continue;
				}
				// 如果当前ZipEntry为文件
				try {
					File file = new File(zipPaths + File.separator + zipName);
					// 跳过解压目录之外的条目
					if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
						continue;
					}
					if (zipName.endsWith(".html")) {
						Log.e("lorbenix", "name:" + zipName);
					}
					// An entry may come without a record for its folder.
					file.getParentFile().mkdirs();
					file.createNewFile();
					fout = new FileOutputStream(file);
					byte[] buffer = new byte[1024 * 2];
					int len;
					while ((len = inputStream.read(buffer)) != -1) {
						fout.write(buffer, 0, len);
						// Sent for every buffer written, but the value only changes once per
						// entry.
						int result = currZipFileSize * 100 / zipFileSize;
						handlerUpdateDialog(Constant.UPDATE_UNZIP_DIALOG, result, currZipFileSize, zipFileSize);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("lorbenix", "e");
				} finally {
					Util.closeInputStream(inputStream);
					Util.closeOutputStream(fout);
				}
			}
			// The archive is removed once all its entries have been handled.
			contentFile.delete();
		} catch (IOException err) {
			// An IOException here, such as failing to open the archive, sets the flag, so the
			// worker does not save this version.
			isStopDownContent = true;
			if (contentFile != null) {
				contentFile.delete();
			}
			handlerUpdateDialog(Constant.HIDE_CONTENT_PROGRESSBAR_DIALOG, 0, 0, 0);
			err.printStackTrace();
		} finally {
			Util.closeInputStream(inputStream);
			Util.closeOutputStream(fout);
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
