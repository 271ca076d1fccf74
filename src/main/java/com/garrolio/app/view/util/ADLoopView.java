/*
 * Auto-turning banner built on a ViewPager of a given pixel height. The pager starts hidden, and
 * the caller adds getPageView to its layout. setDataAndShow installs a fresh adapter over the
 * supplied list and shows the pager if the list has any pages. show schedules turnPage, which
 * re-posts itself every TURN_TIME milliseconds until hide removes it. A tap on a page passes that
 * page's Advertising to the listener set through setSelectInterface.
 */
package com.garrolio.app.view.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrolio.app.image.ImageManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的广告条：指定高度的 ViewPager，显示期间每隔几秒翻到下一页
 */
public class ADLoopView {
	private static final int TURN_TIME = 4000;//翻页间隔（毫秒）
	private Activity context;
	private ViewPager pager;
	/**
	 * Starts as an empty list so getCount works before any data arrives; setDataAndShow then
	 * replaces it.
	 */
	private List<Advertising> advertisings = new ArrayList<Advertising>();
	private selectLoopViewItemInterface selectInterface;
	/**
	 * Handler() binds to the looper of the constructing thread, so turnPage runs on that thread.
	 */
	private Handler handler = new Handler();

	public interface selectLoopViewItemInterface {
		void selectLoopViewItemOnClick(Advertising object);
	}

	// 翻到下一页，最后一页之后回到第一页
	private Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			// With 0 or 1 pages nothing turns. Otherwise the modulo wraps: with 3 pages, item 2
			// becomes (2+1)%3 = 0.
			if (advertisings.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % advertisings.size());
			}
			// Re-posts itself unconditionally, so the timer keeps running until hide or show
			// removes it.
			handler.postDelayed(this, TURN_TIME);
		}
	};

	public ADLoopView(Activity context, int height) {
		this.context = context;
		pager = new ViewPager(context);
		// Width fills the parent; height is taken as pixels exactly as passed.
		pager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
		pager.setVisibility(View.GONE);
	}

	public View getPageView() {
		return pager;
	}

	public void setSelectInterface(selectLoopViewItemInterface selectInterface) {
		this.selectInterface = selectInterface;
	}

	public void setDataAndShow(ADLoopPageData data) {
		advertisings = data.loopPageData();
		// A new adapter on every call makes the pager rebuild its pages from the replaced list.
		pager.setAdapter(new LoopAdapter());
		// An empty list leaves the pager's visibility and the timer as they were.
		if (advertisings.size() > 0) {
			show();
		}
	}

	public void show() {
		pager.setVisibility(View.VISIBLE);
		// Removing first keeps repeated show calls from stacking several timers, which would turn
		// pages faster than TURN_TIME.
		handler.removeCallbacks(turnPage);
		handler.postDelayed(turnPage, TURN_TIME);
	}

	public void hide() {
		// Stopping the timer before hiding leaves no page turns on an invisible pager; the adapter
		// and its data stay in place.
		handler.removeCallbacks(turnPage);
		pager.setVisibility(View.GONE);
	}

	class LoopAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return advertisings.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the key object and the view are the
			// same instance.
			return view == object;
		}

		// 每页：图片铺满，名称显示在底部
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final Advertising advertising = advertisings.get(position);
			FrameLayout page = new FrameLayout(context);
			ImageView image = new ImageView(context);
			// FIT_XY stretches the image to the page and ignores its aspect ratio.
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageManager2.from(context).displayImage(image, advertising.getImgUrl(), 0);
			page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			TextView name = new TextView(context);
			name.setText(advertising.getName());
			name.setTextColor(Color.WHITE);
			// ARGB 0x66000000 is black with alpha 0x66 (102 of 255), a translucent strip behind
			// the white caption.
			name.setBackgroundColor(0x66000000);
			name.setPadding(10, 5, 10, 5);
			page.addView(name, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener field is read at tap time, so a listener set after the pages
					// were built still receives taps.
					if (selectInterface != null) {
						selectInterface.selectLoopViewItemOnClick(advertising);
					}
				}
			});
			// The page must be added to the container here, and the same view returned, for
			// isViewFromObject to match it.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
