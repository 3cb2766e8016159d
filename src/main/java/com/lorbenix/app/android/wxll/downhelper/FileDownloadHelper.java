/*
 * Starts one new thread for each call, and that thread fetches a page and its resources through
 * HtmlUtil. The caller never waits on the network, and nothing reports when the work ends.
 */
package com.lorbenix.app.android.wxll.downhelper;

import com.lorbenix.app.android.wxll.util.HtmlUtil;

/**
 * 在后台线程中下载网页及其资源到本地缓存
 */
public class FileDownloadHelper {

	/**
	 * 新开线程下载页面
	 * @param url 页面地址
	 * @param host 站点地址
	 */
	public void newDownloadFile(final String url, final String host) {
		new Thread() {
			@Override
			public void run() {
				HtmlUtil.getHtmlPageAndReplaceUrl(url, host);
			}
		}.start();
	}
}
