/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu). It is not that
 * library: it only does what this app calls, a right-hand secondary menu over the activity.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 右侧菜单：加在Activity的DecorView上，盖在内容之上，开始时隐藏。
 * Being a child of the decor view, setContentView does not remove it, and
 * Activity.findViewById finds the views of the menu layout.
 */
public class SlidingMenu extends FrameLayout {

	// 右侧菜单的容器，宽度为屏幕的80%
	private FrameLayout mSecondaryMenu;

	/**
	 * Adds the (hidden) menu to the activity's decor view at once.
	 */
	public SlidingMenu(Activity activity) {
		super(activity);

		// 菜单外的透明区域，点击后关闭菜单
		View outside = new View(activity);
		outside.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
		addView(outside, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mSecondaryMenu = new FrameLayout(activity);
		// 菜单自己接收点击，空白处的点击不会落到外面的区域上
		mSecondaryMenu.setClickable(true);
		int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f);
		addView(mSecondaryMenu, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.RIGHT));

		setVisibility(View.GONE);
		((ViewGroup) activity.getWindow().getDecorView()).addView(this,
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置右侧菜单的布局
	 * @param res layout id, inflated into the menu container
	 */
	public void setSecondaryMenu(int res) {
		LayoutInflater.from(getContext()).inflate(res, mSecondaryMenu, true);
	}

	/**
	 * 展开右侧菜单
	 * @param animate slide the menu in from the right edge
	 */
	public void showSecondaryMenu(boolean animate) {
		setVisibility(View.VISIBLE);
		if (animate) {
			Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
			anim.setDuration(250);
			mSecondaryMenu.startAnimation(anim);
		}
	}
}
