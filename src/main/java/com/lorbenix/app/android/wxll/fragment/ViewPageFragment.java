/*
 * Hosts three pages in a HomeViewPage: home, the child menu list and the web page, each injected
 * through a setter before onCreateView builds the pager. Events go to the host activity as
 * ViewPagerListener codes: 0 on attach, 1 from the back button, 2 when setCurrItem moves to index
 * 1. A loading overlay covers the pager until loadPageGone fades it out, and onAnimationEnd then
 * hides it. Page changes toggle the back button, which is hidden only on page 0, and are passed on
 * to MyPageChangeListener.
 */
package com.lorbenix.app.android.wxll.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.activity.MainActivity;
import com.lorbenix.app.android.wxll.view.HomeViewPage;

import java.util.ArrayList;

public class ViewPageFragment extends Fragment implements View.OnTouchListener, ViewPager.OnPageChangeListener, View.OnClickListener, Animation.AnimationListener{	

	/**
	 * Call each page setter before onCreateView; a field never set stays null when it is added to
	 * pagerItemList.
	 */
	private HomePageFragment mHomePageFragment;
	private SecondPageFragment mSecondPageFragment;
	private ViewPagerListener mViewPagerListener;
	private WebPageFragment mWebPageFragment;

	private HomeViewPage mPager;
	private MyAdapter mAdapter;
	private ImageView mBtnBack; //返回按钮，用于返回到首页
	private ImageView mBtnShowRight; //展示右边侧边栏的按钮
	private ImageView mUpdateIcon; //更新提醒的图标
	
	/**
	 * Read in onCreateView to pick the overlay variant, so setFromLead must be called before the
	 * view is built.
	 */
	private boolean isFromLead = false; 
	
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	private View loadPage;
	private View loadPageNormal;
	private View loadPageLead;
	private Animation mLoadAnim;

	private MyPageChangeListener myPageChangeListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement ViewPagerListener, or this cast throws ClassCastException.
		if(mViewPagerListener == null){
			mViewPagerListener = (ViewPagerListener) activity; 
		}
		if(mViewPagerListener != null){
			mViewPagerListener.viewPagerEvent(0);
		}


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_pager, null);
		mBtnBack = (ImageView) view.findViewById(R.id.btn_back_vp);
		mBtnShowRight = (ImageView) view.findViewById(R.id.btn_showRight);
		mUpdateIcon = (ImageView) view.findViewById(R.id.right_have_new);
		mPager = (HomeViewPage) view.findViewById(R.id.pager);
		
		//添加加载状态的页面
		loadPage = view.findViewById(R.id.vp_load_page);
		loadPageNormal = view.findViewById(R.id.vp_load_page_n);
		loadPageLead = view.findViewById(R.id.vp_load_page_lead);
		
		//加载渐隐动画
		mLoadAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.leal_anim);
		mLoadAnim.setAnimationListener(this);
		
		//加载首界面显示效果是用户是否是第一次进入项目
		if(isFromLead()){
			loadPageNormal.setVisibility(View.GONE);
			loadPageLead.setVisibility(View.VISIBLE);
		}else{
			loadPageNormal.setVisibility(View.VISIBLE);
			loadPageLead.setVisibility(View.GONE);
		}

		// 设置监听事件
		mBtnBack.setOnClickListener(this);
		mBtnShowRight.setOnClickListener(this);
		mPager.setOnTouchListener(this);

		// 添加Fragment，视图重建时先清空
		pagerItemList.clear();
		pagerItemList.add(mHomePageFragment);
		pagerItemList.add(mSecondPageFragment);
		pagerItemList.add(mWebPageFragment);

		mAdapter = new MyAdapter(getFragmentManager());
		// 保留所有页面，切换时不重绘
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		return view;
	}
	
	
	public boolean isFromLead() {
		return isFromLead;
	}


	public void setFromLead(boolean isFromLead) {
		this.isFromLead = isFromLead;
	}
	
	

	
	/**
	 * 加载页消失的效果, 参用动画的方式
	 */
	public void loadPageGone(){
		// If neither child is visible, nothing happens and the overlay stays until some other code
		// hides it.
		if(loadPage != null && loadPage.getVisibility() != View.GONE){
			if(mLoadAnim != null){
				if(loadPageNormal.getVisibility() == View.VISIBLE){
					loadPageNormal.startAnimation(mLoadAnim);
				}else if(loadPageLead.getVisibility() == View.VISIBLE){
					loadPageLead.startAnimation(mLoadAnim);
				}
			}else{
				// Without an animation the overlay is hidden at once and any animation left on the
				// children is cleared.
				loadPage.setVisibility(View.GONE);
				if(!(loadPageNormal.getAnimation() == null)){
					loadPageNormal.clearAnimation();
				}
				if(!(loadPageLead.getAnimation() == null)){
					loadPageLead.clearAnimation();
				}
			}
		}
	}

	/**
	 * 设置切换到相应的页面
	 */
	public void setCurrItem(int item) {
		// Moving to the child menu page also sends event 2 before the scroll starts.
		if (item == 1) {
			mViewPagerListener.viewPagerEvent(2);
		}
		mPager.setCurrentItem(item, true);
	}

	public int getCurrItem() {
		return mPager.getCurrentItem();
	}

	public void setHomePageFragment(HomePageFragment hpFragment) {
		// Null creates a fresh page fragment, so the pager never gets a null from these setters.
		mHomePageFragment = (hpFragment == null ? new HomePageFragment()
		: hpFragment);
	}

	public void setSecondPageFragment(SecondPageFragment spFragment) {
		mSecondPageFragment = (spFragment == null ? new SecondPageFragment()
		: spFragment);
	}

	public void setWebPageFragment(WebPageFragment wpFragment) {
		mWebPageFragment = (wpFragment == null ? new WebPageFragment()
		: wpFragment);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * 显示更新的图标
	 */
	public void showUpdateIcon(){
		if(mUpdateIcon != null && mUpdateIcon.getVisibility() != View.VISIBLE){
			mUpdateIcon.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 隐藏更新的图标
	 */
	public void hideUpdateIcon(){
		if(mUpdateIcon != null && mUpdateIcon.getVisibility() != View.INVISIBLE){
			mUpdateIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 是否滑动到首页
	 */
	public boolean isFirst() {
		if (mPager.getCurrentItem() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否滑动到三级页面
	 */
	public boolean isEnd() {
		// With three pages, true only at index 2.
		if (mPager.getCurrentItem() == pagerItemList.size() - 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch handling to the pager.
		return false;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The back button shows on every page except index 0.
		if (position == 0) {
			if (mBtnBack.getVisibility() != View.GONE) {
				mBtnBack.setVisibility(View.GONE);
			}
		} else {
			if (mBtnBack.getVisibility() != View.VISIBLE) {
				mBtnBack.setVisibility(View.VISIBLE);
			}
		}
		if (myPageChangeListener != null) {
			myPageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * 添加适配器的类
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		/**
		 * @see
		 *      android.support.v4.app.FragmentPagerAdapter#getItem(int)
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// Out-of-range positions fall back to the first page.
			if (position < pagerItemList.size())
				fragment = pagerItemList.get(position);
			else
				// 默认传递第一个fragment过去
				fragment = pagerItemList.get(0);
			return fragment;
		}

		/**
		 * @see android.support.v4.view.PagerAdapter#getCount()
		 */
		@Override
		public int getCount() {
			return pagerItemList.size();
		}

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
	}

	/**
	 * 页面事件回调的接口
	 */
	public interface ViewPagerListener {
		abstract void viewPagerEvent(int arg0);

	}

	@Override
	public void onClick(View v) {
		// The right-side button casts the host to MainActivity, so it must be one.
		switch (v.getId()) {
		case R.id.btn_back_vp:
			mViewPagerListener.viewPagerEvent(1);
			break;
		case R.id.btn_showRight:
			((MainActivity)getActivity()).showRight();
			break;
		}
	}
	
	public void setMyPageChangeListener(MyPageChangeListener plChangeListener) {
		this.myPageChangeListener = plChangeListener;
	}
	
	/**
	 * 动画监听事件的方法
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		
		// Finishes the fade: the whole overlay is hidden whichever child ran the animation.
		if(loadPage != null && loadPage.getVisibility() != View.GONE){
			loadPage.setVisibility(View.GONE);
			loadPage.clearAnimation();
		}
		
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}


	//ViewPager页面切换的监听接口
	public interface MyPageChangeListener{
		/**
		 * Receives each selected position after the back button has been updated.
		 */
		void onPageSelected(int position);
		
	}

}
