/*
 * Supplies the home menu's grid cells, each with a name and an icon. The icon comes from a
 * six-entry default set and is later replaced by a downloaded bitmap. Images go through
 * AsyncImageLoader, which shares the soft-reference cache map passed in by the caller. When a
 * download completes, the callback finds the cell by the image URL stored as the ImageView's tag.
 * Cells are recycled through the HoldView kept as convertView's tag.
 */
package com.lorbenix.app.android.wxll.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.async.AsyncImageLoader;
import com.lorbenix.app.android.wxll.info.HomeMenuInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 适配首页menu列表<br>
 * 
 * 
 */
public class HomeMenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private AsyncImageLoader mAsyncImageLoader;
	/**
	 * Shared with the caller; entries are soft references, so cached bitmaps can be reclaimed
	 * under memory pressure.
	 */
	private HashMap<String, SoftReference<Bitmap>> mHomePageImages;
	private Context context;
	private GridView mHomeMenu;
	private AbsListView.LayoutParams mChildParams;
	// menu默认的图片id信息
	private int[] mDefaultIcons = { R.drawable.home_menu_1,
			R.drawable.home_menu_2, R.drawable.home_menu_3,
			R.drawable.home_menu_4, R.drawable.home_menu_5,
			R.drawable.home_menu_6 };

	/**
	 * 首页menu item封装
	 */
	private class HoldView {
		private TextView tv;
		private ImageView iv;
	}

	private ArrayList<HomeMenuInfo> mHomeMenuInfos;

	/**
	 * 构造器 <br>
	 */
	public HomeMenuAdapter(HashMap<String, SoftReference<Bitmap>> homePageImages,
			ArrayList<HomeMenuInfo> homeMenuInfos, Context context,
			GridView homeMenu) {
		mHomePageImages = homePageImages;
		mHomeMenuInfos = homeMenuInfos;
		this.context = context;
		mHomeMenu = homeMenu;
		mAsyncImageLoader = new AsyncImageLoader(this.mHomePageImages);
		inflater = LayoutInflater.from(context);
	}

	private void childParams(GridView homeMenu) {
		if (homeMenu != null) {
			// Cell width is 5/12 and height 1/4 of the grid width; for example, a 480 px grid
			// gives 200 x 120.
			int w = homeMenu.getWidth() * 5 / 12;
			int h = homeMenu.getWidth() / 4;
			mChildParams = new AbsListView.LayoutParams(w, h);
		}
		
	}

	public ArrayList<HomeMenuInfo> getHomeMenuInfos() {
		return mHomeMenuInfos;
	}

	public void setHomeMenuInfos(ArrayList<HomeMenuInfo> mHomeMenuInfos) {
		this.mHomeMenuInfos = mHomeMenuInfos;
	}

	@Override
	public int getCount() {
		return mHomeMenuInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the menu name, not the HomeMenuInfo object.
		return mHomeMenuInfos.get(position).getMenuName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();

			convertView = inflater.inflate(R.layout.home_menus_item, null);
			holdView.iv = (ImageView) convertView.findViewById(R.id.home_menu_iv);
			holdView.tv = (TextView) convertView.findViewById(R.id.home_menu_tv);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		holdView.tv.setText(mHomeMenuInfos.get(position).getMenuName());
		
		
		try {
			// Icons cycle by position, so position 7 uses the second default icon (7 % 6 = 1).
			holdView.iv.setImageResource(mDefaultIcons[position % 6]);
		} catch (Exception e) {
			holdView.iv.setImageResource(R.drawable.home_menu);
		}
		String imageUrl=mHomeMenuInfos.get(position).getPicUrl();
		// Tagging with the URL lets the async callback find the right view; a recycled cell
		// retagged with another URL is not updated by the earlier download.
		holdView.iv.setTag(imageUrl);
		
		// 利用imageUrl 做图片的缓存
       Bitmap drawable = mAsyncImageLoader.loadDrawable(imageUrl,
          		new AsyncImageLoader.ImageCallback() {
              public void imageLoaded(Bitmap imageDrawable,
              		String imageUrl) {
              		// The lookup searches the grid by tag, so nothing is set if that cell has
              		// scrolled away or been reused.
              		ImageView imageViewByTag = (ImageView) mHomeMenu.findViewWithTag(imageUrl);
              	if (imageViewByTag != null) {
              		 imageViewByTag.setImageBitmap(imageDrawable);
              		}
              	}
            });
  
       // A non-null return is applied at once; otherwise the default icon stays unless the
       // callback later sets a bitmap.
       if (drawable != null) {
    	   holdView.iv.setImageBitmap(drawable);
       }
		return convertView;
	}
}
