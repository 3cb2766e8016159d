/*
 * Downloads one home-pager image in the background and writes it to the SD card. Then, on the main
 * thread, it stores the image in the caller's cache and sets it as the given page view's
 * background. execute must receive the URL as its first argument, because only urls[0] is read.
 */
package com.lorbenix.app.android.wxll.async;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.lorbenix.app.android.wxll.adapter.HomePageAdapter;
import com.lorbenix.app.android.wxll.fragment.HomePageFragment;
import com.lorbenix.app.android.wxll.util.Util;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 下载首页viewpager的图片，保存到SD卡，并设置为页面的背景
 */
public class HomeVPAsync extends AsyncTask<String, Integer, Bitmap> {

	// 显示图片的页面
	private View mView;
	// 图片缓存，与调用者共用
	private HashMap<String, SoftReference<Bitmap>> mHomePageImages;
	private String mImageUrl;

	public HomeVPAsync(HomePageFragment homePageFragment, HomePageAdapter homePageAdapter,
			View view, HashMap<String, SoftReference<Bitmap>> homePageImages) {
		mView = view;
		mHomePageImages = homePageImages;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// This is set on the background thread and read in onPostExecute, which AsyncTask runs
		// only after doInBackground has returned.
		mImageUrl = urls[0];
		Bitmap bitmap = AsyncImageLoader.loadImageFromUrl(mImageUrl);
		// 保存到SD卡
		Util.saveToSDCard(mImageUrl, bitmap);
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if (bitmap != null) {
			// The shared cache is only written here, on the main thread.
			mHomePageImages.put(mImageUrl, new SoftReference<Bitmap>(bitmap));
			mView.setBackgroundDrawable(Util.bitmap2Drawable(mView.getResources(), bitmap));
		}
	}
}
