/*
 * Base for FragmentActivity screens that carry a right-side SlidingMenu. The menu object exists
 * only after super.onCreate has run, so subclasses must call it before touching slidingMenu.
 */
package com.lorbenix.app.android.wxll.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;

/**
 * 带右侧滑动菜单的Activity基类
 */
public class BaseActivity extends FragmentActivity {

	// 右侧菜单，子类在setContentView之后设置菜单布局
	protected SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}
}
