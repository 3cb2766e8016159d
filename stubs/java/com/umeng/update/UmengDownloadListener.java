/*
 * Stand-in for the Umeng update SDK's download listener (com.umeng.update.UmengDownloadListener).
 * It is not the SDK.
 */
package com.umeng.update;

public interface UmengDownloadListener {

	/**
	 * 下载结束
	 * @param result 1 下载成功，其他为下载失败
	 */
	void OnDownloadEnd(int result);
}
