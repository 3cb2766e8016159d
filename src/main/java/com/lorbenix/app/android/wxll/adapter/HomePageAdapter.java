/*
 * Feeds the home carousel ViewPager from a fixed list of prebuilt views, one per page, each
 * showing its image as a background. instantiateItem first sets a default background. It then
 * takes the bitmap from the shared soft-reference map, else from the SD card through Util, else
 * starts a HomeVPAsync download that receives this adapter, the view and the map. The fragment
 * supplies resources and handles clicks on every page view, and page state is neither saved nor
 * restored.
 */
package com.lorbenix.app.android.wxll.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.async.AsyncImageLoader;
import com.lorbenix.app.android.wxll.async.HomeVPAsync;
import com.lorbenix.app.android.wxll.fragment.HomePageFragment;
import com.lorbenix.app.android.wxll.info.HomeVPInfo;
import com.lorbenix.app.android.wxll.util.Util;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 首页轮播图片的ViewPager适配器
 * 
 */
public class HomePageAdapter extends PagerAdapter {
	// 用来显示图片的View
	private ArrayList<View> mHomePageViews;

	// 首页图片属性数据
	private ArrayList<HomeVPInfo> mHomeVPInfos;

	// 首页图片集合
	private HashMap<String, SoftReference<Bitmap>> mHomePageImages;

	// 异步多任务
	private AsyncImageLoader mAsyncImageLoader;

	// 首页Fragment，用于异步加载图片的回调和点击事件
	private HomePageFragment mHomePageFragment;

	/**
	 * 构造器
	 * 
	 * @param homePageViews
	 * @param homePageImages
	 * @param homeVPInfos
	 * @param homePager
	 * @param homePageFragment
	 */
	public HomePageAdapter(ArrayList<View> homePageViews,
			HashMap<String, SoftReference<Bitmap>> homePageImages,
			ArrayList<HomeVPInfo> homeVPInfos, ViewPager homePager,
			HomePageFragment homePageFragment) {

		// Null lists become empty, so getCount and the size check in instantiateItem do not throw.
		homePageViews = homePageViews == null ? new ArrayList<View>()
				: homePageViews;

		homeVPInfos = homeVPInfos == null ? new ArrayList<HomeVPInfo>()
				: homeVPInfos;

		this.mHomePageViews = homePageViews;

		mHomePageImages = homePageImages;

		mHomeVPInfos = homeVPInfos;

		mHomePageFragment = homePageFragment;

		// 异步加载图片（多任务）
		mAsyncImageLoader = new AsyncImageLoader(mHomePageImages);

	}

	public ArrayList<HomeVPInfo> getHomeVPInfos() {
		return mHomeVPInfos;
	}

	public void setHomeVPInfos(ArrayList<HomeVPInfo> mHomeVPInfos) {
		this.mHomeVPInfos = mHomeVPInfos;
	}

	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		try {
			// Removes the view stored for the position rather than the passed object, and prints
			// any failure instead of throwing.
			container.removeView(mHomePageViews.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// The page count follows the views list, not the infos list.
		return mHomePageViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = mHomePageViews.get(position);

		// A view still attached to a parent is detached here and re-added below, keeping its
		// current background without reloading.
		if (view.getParent() != null) {

			this.destroyItem(container, position, null);

		} else {
             

			// With no infos yet, null is returned before addView, so the page stays empty.
			if (mHomeVPInfos.size() == 0) {
				return null;
			}

			// 设置默认图片
			view.setBackgroundResource(this.default_page[position % 3]);

			// 如果图片url已经加入mHomePageImages ,先从里面获取
			String imageUrl = mHomeVPInfos.get(position).getPicUrl();
			//判断SD卡的图片
			Bitmap sdBitmap = Util.getBitmapFromSD(imageUrl);
			// Lookup order is memory cache, then SD card, then a network download through
			// HomeVPAsync; the SD card is read even when the memory cache has the URL. A soft
			// reference the collector has cleared counts as not cached.
			if (mHomePageImages.containsKey(imageUrl) && mHomePageImages.get(imageUrl).get() != null) {
				Drawable drawable = Util.bitmap2Drawable(
						mHomePageFragment.getResources(), mHomePageImages.get(imageUrl).get());
				if (drawable != null) {
					view.setBackgroundDrawable(drawable);
				}
				// 否则加入，并从网络获取下载
			}else if(sdBitmap != null){
				Drawable drawable = Util.bitmap2Drawable(
						mHomePageFragment.getResources(), sdBitmap);
				if (drawable != null) {
					view.setBackgroundDrawable(drawable);
				}				
			} else {
				new HomeVPAsync(mHomePageFragment, this, view, mHomePageImages)
						.execute(imageUrl);
			}
		}

		// The fragment receives clicks from every page, including pages still showing only the
		// default background.
		view.setOnClickListener(mHomePageFragment);

		container.addView(view);

		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The identity test works because instantiateItem returns the page view itself as its key.
		return arg0 == arg1;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	

	@Override
	public Parcelable saveState() {
		// Nothing is saved, and restoreState ignores its input.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	// 展现哪一页时回调
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	// 默认图片
	private int[] default_page = { R.drawable.home_page_default,
			R.drawable.home_page_default, R.drawable.home_page_default };
}
