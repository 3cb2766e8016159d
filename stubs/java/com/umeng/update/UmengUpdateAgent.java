/*
 * Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent). It is not the SDK: the
 * update check never finds anything and nothing is downloaded.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	// 下载监听，只保存
	private static UmengDownloadListener sDownloadListener;

	/**
	 * 检查更新：没有新版本
	 */
	public static void update(Context context) {
		Log.d(TAG, "update: no update found");
	}

	/**
	 * 设置下载监听
	 */
	public static void setOnDownloadListener(UmengDownloadListener listener) {
		sDownloadListener = listener;
	}
}
