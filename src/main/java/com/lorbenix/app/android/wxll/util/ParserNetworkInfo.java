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
			return new NetInfo(false, false, Constant.NONE_STATE);
		NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
		NetInfo mNetInfo = new NetInfo();
		if (mNetworkInfo == null) {
			mNetInfo.setNetOpen(false);
			mNetInfo.setAvailable(false);
			mNetInfo.setNetState(Constant.NONE_STATE);
		} else {
			mNetInfo.setNetOpen(true);
			mNetInfo.setAvailable(mNetworkInfo.isAvailable());
			if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
				mNetInfo.setNetState(Constant.WIFI_STATE);
			else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				mNetInfo.setNetState(Constant.MOBILE_STATE);

			} else
				mNetInfo.setNetState(Constant.NONE_STATE);
		}
		return mNetInfo;
	}
}
