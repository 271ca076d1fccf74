/*
 * Vertical layout around a list. onFinishInflate picks out the AdapterView child, puts a hidden
 * tip header above everything and a footer tip below. onInterceptTouchEvent takes a drag only when
 * it pulls down at the list top or up at the list bottom. onTouchEvent then updates the header
 * text and, on release past pullDistance, calls the matching listener. hideFooterView turns
 * pull-up off and hides the footer.
 */
package com.garrolio.app.view.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 包住列表的竖直布局：列表在顶部时下拉调用 onHeaderRefresh，列表到底时上拉调用 onFooterRefresh。
 */
public class PullToRefreshView extends LinearLayout {
	private TextView mHeaderView;
	/**
	 * Public, so callers can reach the footer view directly.
	 */
	public View mFooterView;
	private AdapterView<?> mAdapterView;
	/**
	 * Also gates interception and the footer callback, not just the footer's visibility.
	 */
	private boolean footerHidden = false;
	private float downY;
	private int pullDistance;// 触发刷新的最小拖动距离(px)
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 40 dp in pixels, truncated: at density 2.0 a drag must exceed 80 px.
		pullDistance = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If several AdapterView children exist, the last one wins.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		mHeaderView = newTipView("下拉刷新");
		mHeaderView.setVisibility(View.GONE);
		// Index 0 puts the header above the list; the footer is appended after it.
		addView(mHeaderView, 0);
		mFooterView = newTipView("上拉加载更多");
		addView(mFooterView);
	}

	private TextView newTipView(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 10, 0, 10);
		return view;
	}

	/** 列表在顶部(或为空) */
	private boolean isTop() {
		View first = mAdapterView.getChildAt(0);
		// An empty list counts as at the top. Otherwise the first row must be position 0, with its
		// top not above the list's top padding.
		return first == null || (mAdapterView.getFirstVisiblePosition() == 0 && first.getTop() >= mAdapterView.getPaddingTop());
	}

	/** 列表已到底(或为空) */
	private boolean isBottom() {
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// The last row must be the adapter's last item, with its bottom not below the list's
		// bottom padding; an empty list counts as at the bottom.
		return last == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// DOWN is never intercepted, so the list sees the gesture start and can scroll normally.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// Movement under 10 px either way is left to the list, so small jitter never starts a
			// pull.
			float dy = e.getY() - downY;
			// 只截下拉(列表在顶部)或上拉(列表到底且底部可见)的拖动，其余交给列表滚动
			return (dy > 10 && isTop()) || (dy < -10 && !footerHidden && isBottom());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// dy is measured from the downY recorded during interception; once a drag is intercepted,
		// the rest of the gesture arrives here.
		float dy = e.getY() - downY;
		if (e.getAction() == MotionEvent.ACTION_MOVE && dy > 0 && isTop()) {
			mHeaderView.setVisibility(View.VISIBLE);
			// Text flips once the pull passes pullDistance, e.g. beyond 80 px at density 2.0.
			mHeaderView.setText(dy > pullDistance ? "松开刷新" : "下拉刷新");
		} else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			// CANCEL only hides the header; a refresh fires only on UP.
			mHeaderView.setVisibility(View.GONE);
			if (e.getAction() == MotionEvent.ACTION_UP) {
				// Edge checks are repeated at release. A pull-up needs -dy past the threshold: dy
				// = -90 with pullDistance 80 calls onFooterRefresh if the footer is enabled.
				if (dy > pullDistance && isTop() && mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else if (-dy > pullDistance && !footerHidden && isBottom() && mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			}
		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	/** true：不再显示底部，也不再响应上拉 */
	public void hideFooterView(boolean hide) {
		footerHidden = hide;
		mFooterView.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
