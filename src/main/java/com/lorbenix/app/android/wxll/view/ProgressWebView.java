/*
 * A WebView that lays a thin horizontal progress bar over its top-left corner and drives the bar
 * from the WebChromeClient's progress callbacks. The bar appears on the first report below 100 and
 * hides at 100. Setting another WebChromeClient later replaces this one, and the bar then stops
 * updating.
 */
package com.lorbenix.app.android.wxll.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 带加载进度条的WebView：顶部一条细的横向进度条，加载完成后隐藏。
 * Only the WebChromeClient is set here, so a WebViewClient set by the caller keeps working.
 */
public class ProgressWebView extends WebView {

	// 顶部进度条
	private ProgressBar mProgressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Three dp converted to pixels and truncated, so a density of 2.0 gives 6 px and a density
		// of 1.5 gives 4 px (4.5 truncated).
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		// WebView is an AbsoluteLayout subclass, so its children take AbsoluteLayout params; here
		// the position is x 0, y 0.
		mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
		mProgressBar.setVisibility(View.GONE);
		addView(mProgressBar);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					// The bar is shown again when a new load reports progress after an earlier one
					// reached 100.
					if (mProgressBar.getVisibility() == View.GONE) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
