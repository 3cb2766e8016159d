/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent). It is not the SDK:
 * nothing is collected or sent, the calls are only written to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	/**
	 * 页面恢复
	 */
	public static void onResume(Context context) {
		Log.d(TAG, "onResume: " + context.getClass().getName());
	}

	/**
	 * 统计事件
	 * @param eventId 事件名
	 */
	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "onEvent: " + eventId);
	}
}
