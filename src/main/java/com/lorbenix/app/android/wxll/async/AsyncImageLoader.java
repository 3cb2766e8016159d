/*
 * Returns a bitmap from a map of soft references that it shares with its caller, and otherwise
 * downloads the bitmap on a new thread and hands it to the caller's callback on the main thread. A
 * null return from loadDrawable means the callback will come later, or never if the download or
 * decode fails. HomeVPAsync also calls loadImageFromUrl for its own downloads.
 */
package com.lorbenix.app.android.wxll.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.lorbenix.app.android.wxll.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载图片：先查内存缓存，没有时在后台线程下载，下载后在主线程放入缓存并回调
 */
public class AsyncImageLoader {

	// 图片缓存，与调用者共用
	private HashMap<String, SoftReference<Bitmap>> imageCache;

	// 主线程的handler，用于回调
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(HashMap<String, SoftReference<Bitmap>> imageCache) {
		this.imageCache = imageCache;
	}

	/**
	 * @param imageUrl 图片地址
	 * @param callback 下载完成后在主线程回调
	 * @return 缓存中的图片；需要下载时返回null
	 */
	public Bitmap loadDrawable(final String imageUrl, final ImageCallback callback) {
		// Null or empty URLs return null without starting a thread, so no callback ever comes for
		// them.
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}
		// 内存缓存
		if (imageCache.containsKey(imageUrl)) {
			// The garbage collector may already have cleared the soft reference, so a present key
			// can still yield null; that case falls through to a new download.
			Bitmap bitmap = imageCache.get(imageUrl).get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		// 后台下载
		new Thread() {
			@Override
			public void run() {
				// Each call starts its own thread, so two calls for the same URL made before
				// either finishes both download it.
				final Bitmap bitmap = loadImageFromUrl(imageUrl);
				if (bitmap != null) {
					// The cache is only touched on the main thread, where the callers read it.
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
							callback.imageLoaded(bitmap, imageUrl);
						}
					});
				}
			}
		}.start();
		return null;
	}

	/**
	 * 从网络下载图片
	 * @return 下载或解码失败时为null
	 */
	static Bitmap loadImageFromUrl(String imageUrl) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = new URL(imageUrl).openStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs after a failure as well as after a success; is is still null here when the URL
			// could not be opened.
			Util.closeInputStream(is);
		}
		return bitmap;
	}

	/**
	 * 图片加载完成的回调
	 */
	public interface ImageCallback {
		void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}
}
