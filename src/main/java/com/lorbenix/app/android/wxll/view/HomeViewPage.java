/*
 * ViewPager for the home page that keeps a SlidingMenu reference set by its owner and returns it
 * from getSlidingMenu. Both constructors only pass through to ViewPager, so a pager inflated from
 * XML and one built in code behave the same.
 */
package com.lorbenix.app.android.wxll.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.slidingmenu.lib.SlidingMenu;

public class HomeViewPage extends ViewPager  {

	private SlidingMenu mSlidingMenu;

	private float mLastMotionX;

	public HomeViewPage(Context context) {
		super(context);
	}

	public HomeViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns null until setSlidingMenu has been called.
	 */
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/**
	 * Only keeps the reference; null is accepted.
	 */
	public void setSlidingMenu(SlidingMenu mSlidingMenu) {
		this.mSlidingMenu = mSlidingMenu;
	}

	/**
	 * Touches go straight to the stock ViewPager handling, so the sliding menu set below has no
	 * effect on swiping here.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}


	private boolean flag = false;
	private float firstDownX;
	private float firstDownY;


	
}
