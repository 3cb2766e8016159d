/*
 * Stores a network status snapshot as two flags and an int state code. All three fields take part
 * in equality and hashing, and toString labels the object "NetworkInfo".
 */
package com.lorbenix.app.android.wxll.info;

public class NetInfo {
	private boolean isNetOpen;
	private boolean isAvailable;
	private int netState;

	public NetInfo() {

	}

	public NetInfo(boolean isNetOpen, boolean isAvailable, int netState) {
		this.isNetOpen = isNetOpen;
		this.isAvailable = isAvailable;
		this.netState = netState;
	}

	public boolean isNetOpen() {
		return isNetOpen;
	}

	public void setNetOpen(boolean isNetOpen) {
		this.isNetOpen = isNetOpen;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public int getNetState() {
		return netState;
	}

	public void setNetState(int netState) {
		this.netState = netState;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof NetInfo)) return false;

		NetInfo that = (NetInfo) o;

		if (isAvailable != that.isAvailable) return false;
		if (isNetOpen != that.isNetOpen) return false;
		if (netState != that.netState) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Each flag contributes 1 or 0. With both flags true and netState 1, the steps are 1, then
		// 32, then 993.
		int result = isNetOpen ? 1 : 0;
		result = 31 * result + (isAvailable ? 1 : 0);
		result = 31 * result + netState;
		return result;
	}

	@Override
	public String toString() {
		return "NetworkInfo{" +
				"isNetOpen=" + isNetOpen +
				", isAvailable=" + isAvailable +
				", netState=" + netState +
				'}';
	}
}
