/*
 * A vertical LinearLayout that turns a downward drag over its content into pull-to-refresh.
 * onInterceptTouchEvent decides when to take the gesture from the content. onTouchEvent then moves
 * the header by changing its top margin and steps mState through pull and release, and lifting the
 * finger in the release state calls doRefresh. The owner ends a refresh with onComplete, which
 * hides the header and records the time. The owner may also call onRefresh to notify the refresh
 * listener.
 */
package com.lorbenix.app.android.wxll.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新容器：第一个子元素是刷新头(隐藏在顶部之上)，第二个是布局中的可滚动内容。
 * When the content is at its top, pulling down shows the header; releasing after the whole header
 * is visible starts a refresh.
 */
public class NPullToFreshContainer extends LinearLayout {

	// 头部隐藏
	private static final int STATE_NORMAL = 0;
	// 下拉刷新
	private static final int STATE_PULL = 1;
	// 松开刷新
	private static final int STATE_RELEASE = 2;
	// 正在刷新
	private static final int STATE_REFRESHING = 3;

	private View mHeader;
	private ProgressBar mProgress;
	private ImageView mArrow;
	private TextView mText;
	private TextView mUpdatedAt;
	/**
	 * Measured once in the constructor, so it is the header's natural height; a top margin of
	 * minus this value hides the header.
	 */
	private int mHeaderHeight;

	/**
	 * Changed only by onTouchEvent, doRefresh, onRefresh and resetHeader. While it is
	 * STATE_REFRESHING, touches are neither intercepted nor handled, so the content scrolls
	 * normally.
	 */
	private int mState = STATE_NORMAL;
	/**
	 * The distance in pixels a finger must travel before the move counts as a pull.
	 */
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	// 开始下拉时的位置
	private float mStartY;

	// 刷新结束的监听
	private OnContainerRefreshListener mOnRefreshListener;
	// 开始刷新的监听
	private OnContainerRefreshListener mOnDoRefreshListener;

	public NPullToFreshContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// Inflated against this layout but not attached, so it gets LinearLayout.LayoutParams,
		// which setHeaderTopMargin casts to.
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_progress);
		mArrow = (ImageView) mHeader.findViewById(R.id.pull_to_refresh_image);
		mText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mUpdatedAt = (TextView) mHeader.findViewById(R.id.pull_to_refresh_updated_at);

		// The layout's own child is added after this, so the header stays first.
		addView(mHeader, 0);
		// Unspecified specs let the header report its full height before any layout pass has run.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		// Starts hidden above the top edge, in STATE_NORMAL.
		resetHeader();
	}

	/**
	 * 刷新结束的监听，onRefresh时回调onContainerRefresh
	 */
	public void setOnRefreshListener(OnContainerRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 开始刷新的监听，doRefresh或松开刷新时回调onStartDoRefresh
	 */
	public void setOnDoRefreshListener(OnContainerRefreshListener listener) {
		mOnDoRefreshListener = listener;
	}

	/**
	 * 显示正在刷新，并开始刷新
	 */
	public void doRefresh() {
		// The owner can call this without any touch, for example to show a refresh started in
		// code; a margin of 0 shows the whole header with the spinner.
		mState = STATE_REFRESHING;
		setHeaderTopMargin(0);
		mArrow.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		mText.setText(R.string.list_refreshing_text);
		if (mOnDoRefreshListener != null) {
			mOnDoRefreshListener.onStartDoRefresh();
		}
	}

	/**
	 * 刷新结束
	 */
	public void onRefresh() {
		mState = STATE_NORMAL;
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onContainerRefresh();
		}
	}

	/**
	 * 隐藏刷新头，保存并显示刷新时间
	 * @param time 刷新时间
	 * @param type 1 首页，2 二级页面
	 */
	public void onComplete(long time, int type) {
		resetHeader();
		// Any type other than 1 or 2 saves nothing, but the time is still shown.
		if (type == 1) {
			Util.setRefreshTime(getContext(), time);
		} else if (type == 2) {
			Util.setSecondRefreshTime(getContext(), time);
		}
		// The pattern comes from a string resource; SimpleDateFormat uses the default locale and
		// time zone.
		SimpleDateFormat format = new SimpleDateFormat(getResources().getString(R.string.yy_mm_dd_hh_mm_refresh_text));
		mUpdatedAt.setText(format.format(new Date(time)));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down event is only recorded, never intercepted, so the child still gets it and
			// can handle taps and its own scrolling.
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// 向下拉，且内容在顶部时拦截；横向滑动留给viewpager
			if (mState != STATE_REFRESHING && dy > mTouchSlop && dy > Math.abs(dx) && isContentAtTop()) {
				// Starting from the point of interception keeps the slop already travelled out of
				// the header's movement.
				mStartY = ev.getY();
				// Returning true sends the rest of the gesture to onTouchEvent, and the child
				// receives ACTION_CANCEL.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		// A down event arrives here only when no child consumed it; returning true keeps the rest
		// of the gesture here.
		case MotionEvent.ACTION_DOWN:
			// 没有子元素处理的按下事件，从这里开始下拉
			mStartY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// 拉动距离的一半作为头部的移动距离
			int distance = (int) ((ev.getY() - mStartY) / 2);
			// Dragging above the start point clamps to 0, so the header stays hidden instead of
			// moving further up.
			if (distance < 0) {
				distance = 0;
			}
			setHeaderTopMargin(distance - mHeaderHeight);
			if (distance >= mHeaderHeight) {
				// The arrow and text change only on a state transition, not on every move.
				if (mState != STATE_RELEASE) {
					mState = STATE_RELEASE;
					mArrow.setRotation(180);
					mText.setText(R.string.release_to_fresh_text);
				}
			} else if (mState != STATE_PULL) {
				mState = STATE_PULL;
				mArrow.setRotation(0);
				mText.setText(R.string.pull_to_fresh_text);
			}
			return true;
		case MotionEvent.ACTION_UP:
		// A cancel is treated like a lift, so a cancelled gesture that had reached the release
		// state still starts a refresh.
		case MotionEvent.ACTION_CANCEL:
			if (mState == STATE_RELEASE) {
				doRefresh();
			} else {
				resetHeader();
			}
			return true;
		}
		return true;
	}

	/**
	 * 内容是否在顶部
	 */
	private boolean isContentAtTop() {
		// Index 1 is the layout's own content child; without one, getChildAt returns null.
		return isAtTop(getChildAt(1));
	}

	/**
	 * A list is at its top when its first item shows in full; any other view when neither it nor
	 * a view inside it can scroll up (the home page's grid sits inside a LinearLayout).
	 */
	private boolean isAtTop(View view) {
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			// An empty list counts as being at its top.
			if (list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		// true means the view can still scroll toward its top, so it is not at the top.
		if (view.canScrollVertically(-1)) {
			return false;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Any descendant that can still scroll up makes the whole content not at its top.
			for (int i = 0; i < group.getChildCount(); i++) {
				if (!isAtTop(group.getChildAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 隐藏刷新头，恢复箭头和下拉提示
	 */
	private void resetHeader() {
		mState = STATE_NORMAL;
		setHeaderTopMargin(-mHeaderHeight);
		mProgress.setVisibility(View.GONE);
		mArrow.setVisibility(View.VISIBLE);
		mArrow.setRotation(0);
		mText.setText(R.string.pull_to_fresh_text);
	}

	private void setHeaderTopMargin(int topMargin) {
		// The cast holds because the header was inflated against this LinearLayout;
		// setLayoutParams triggers a new layout with the new margin.
		LayoutParams params = (LayoutParams) mHeader.getLayoutParams();
		params.topMargin = topMargin;
		mHeader.setLayoutParams(params);
	}

	/**
	 * 刷新的回调接口
	 */
	public interface OnContainerRefreshListener {
		// 刷新结束
		void onContainerRefresh();

		// 开始刷新
		void onStartDoRefresh();
	}
}
