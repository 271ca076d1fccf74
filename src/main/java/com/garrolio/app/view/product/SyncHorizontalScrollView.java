/*
 * Horizontal scroll strip that shows or hides two arrow images on every scroll change. The left
 * arrow is visible while content remains to the left, and the right arrow while content remains to
 * the right. The arrows arrive through setSomeParam, and until that call scrolling changes no
 * arrow.
 */
package com.garrolio.app.view.product;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 导航条的横向滚动视图：还能向左滚动时显示左箭头，还能向右滚动时显示右箭头
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private ImageView leftImage;
	private ImageView rightImage;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * rl_nav 与 activity 随 ADNavView 传入，这里只用到两个箭头
	 */
	public void setSomeParam(View rl_nav, ImageView left, ImageView right, Activity activity) {
		this.leftImage = left;
		this.rightImage = right;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// setSomeParam assigns both arrows together, so a non-null left arrow shows the call has
		// been made.
		if (leftImage != null) {
			leftImage.setVisibility(canScrollHorizontally(-1) ? View.VISIBLE : View.GONE);
			rightImage.setVisibility(canScrollHorizontally(1) ? View.VISIBLE : View.GONE);
		}
	}
}
