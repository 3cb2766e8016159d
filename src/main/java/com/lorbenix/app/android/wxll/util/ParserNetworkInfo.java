/*
 * Reads the active connection from ConnectivityManager and reduces it to a NetInfo holding open
 * and available flags plus a state constant.
 */
package com.lorbenix.app.android.wxll.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorbenix.app.android.wxll.info.NetInfo;

public class ParserNetworkInfo {
	public static NetInfo getNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no system service, or with no active network below, both flags are false and the
		// state is NONE_STATE.
		if (manager == null)
			return new NetInfo(false, false, Constant.NONE_STATE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		NetInfo netInfo = new NetInfo();
		if (networkInfo == null) {
			netInfo.setNetOpen(false);
			netInfo.setAvailable(false);
			netInfo.setNetState(Constant.NONE_STATE);
		} else {
			netInfo.setNetOpen(true);
			netInfo.setAvailable(networkInfo.isAvailable());
			// Only Wi-Fi and mobile get their own state; any other connection type is reported as
			// open but with NONE_STATE.
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
				netInfo.setNetState(Constant.WIFI_STATE);
			else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				netInfo.setNetState(Constant.MOBILE_STATE);

			} else
				netInfo.setNetState(Constant.NONE_STATE);
		}
		return netInfo;
	}
}
