package com.lorbenix.app.android.wxll.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorbenix.app.android.wxll.info.NetInfo;

public class ParserNetworkInfo {
	/**
	 * netState is 1 for Wi-Fi, 0 for mobile, and -1 for other types or no active network. netOpen
	 * is true whenever an active network exists, even if it is unavailable.
	 */
	public static NetInfo getNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return new NetInfo(false, false, -1);
		NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
		NetInfo mNetInfo = new NetInfo();
		if (mNetworkInfo == null) {
			mNetInfo.setNetOpen(false);
			mNetInfo.setAvailable(false);
			mNetInfo.setNetState(-1);
		} else {
			mNetInfo.setNetOpen(true);
			if (mNetworkInfo.isAvailable())
				mNetInfo.setAvailable(true);
			else
				mNetInfo.setAvailable(false);
			if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
				mNetInfo.setNetState(1);
			else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				mNetInfo.setNetState(0);

			} else
				mNetInfo.setNetState(-1);
		}
		return mNetInfo;
	}
}
