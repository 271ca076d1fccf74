/*
 * Builds a row of tab buttons from a list of titles inside a horizontal scroll view and moves an
 * indicator image under the selected one. initView must run first: it copies the titles, finds the
 * views in the activity's layout, sizes the indicator and builds the buttons. A selection comes
 * from setSelectIndex or from a button click. Both resize and slide the indicator, notify the
 * listener set by setSelectOnClick, remember the indicator's new left edge and scroll the row.
 * isOutWidth is chosen when the buttons are built and decides whether the indicator follows each
 * title's width or a shared equal width.
 */
package com.garrolio.app.view.util;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.view.product.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class ADNavView {
	private Activity activity;
	private LayoutInflater mInflater;
	private List<String> tabTitles;
	/**
	 * Caps how many tabs share the screen width when initView sizes the indicator.
	 */
	private static final int TABCOUNT = 5;
	public RelativeLayout rl_nav;
	private SyncHorizontalScrollView mHsv;
	protected ADNavSelectOnClick mAdNavSelectOnClick;
	/**
	 * indicatorWidth is the equal share of the screen per tab. currentIndicatorLeft is the x where
	 * the last animation left the indicator, and it is the start point of the next animation.
	 */
	private int indicatorWidth,currentIndicatorLeft = 0;
	private RadioGroup rg_nav_content;
	private LinearLayout linearLayout;
	private ImageView iv_nav_indicator,iv_nav_left, iv_nav_right;
	/**
	 * True when the measured titles are wider than the screen; only initNavigationHSV sets it.
	 */
	private boolean isOutWidth = false;

	public ADNavView(Activity activity) {
		this.activity = activity;
	}

	public void initView(List<String> tabTitles) {
		// Copies the titles so later changes to the caller's list do not shift the indices that
		// clicks rely on.
		this.tabTitles = new ArrayList<String>();
		this.tabTitles.addAll(tabTitles);
		mInflater = LayoutInflater.from(activity);
		rl_nav = (RelativeLayout) activity.findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) activity.findViewById(R.id.mHsv);
		linearLayout = (LinearLayout) activity.findViewById(R.id.linear_nav_content);
		iv_nav_indicator = (ImageView) activity.findViewById(R.id.iv_nav_indicator);
		iv_nav_left = (ImageView) activity.findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) activity.findViewById(R.id.iv_nav_right);
		// Requires a non-empty list. On a 1080 px screen, 8 titles give 1080/5 = 216 px and 3
		// titles give 360 px; initNavigationHSV may later replace this value.
		indicatorWidth = UiUtil.getDisplayWidth(activity) / (this.tabTitles.size() >= TABCOUNT ? TABCOUNT : this.tabTitles.size());
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
	    cursor_Params.width = indicatorWidth;
	    iv_nav_indicator.setLayoutParams(cursor_Params);
	    mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, activity);
	    initNavigationHSV();
	}
	
	public void setSelectOnClick(ADNavSelectOnClick mAdNavSelectOnClick){
		this.mAdNavSelectOnClick = mAdNavSelectOnClick;
	}
	
	public void setSelectIndex(int index){
		setIndicatorWidth((Button)linearLayout.getChildAt(index));
	    // Slides from where the last animation ended to the chosen button's left edge; child
	    // positions come from the last layout pass.
	    TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, linearLayout.getChildAt(index).getLeft(), 0f, 0f);
	    animation.setInterpolator(new LinearInterpolator());//匀速线性动画
	    animation.setDuration(100);//动画时间
	    animation.setFillAfter(true);//设置动画后状态
		iv_nav_indicator.startAnimation(animation);		
		// The listener must be set before any selection, or this call has no target.
		mAdNavSelectOnClick.select(tabTitles.get(index),index);			
		currentIndicatorLeft = linearLayout.getChildAt(index).getLeft();
		if(tabTitles.size() > 2){
			// Scrolls so the selected tab sits after two tabs: with 200 px tabs, index 4 scrolls
			// to 800 - 400 = 400. It needs a third child, hence the size check.
			mHsv.smoothScrollTo((index> 0 ? linearLayout.getChildAt(index).getLeft() : 0) - linearLayout.getChildAt(2).getLeft(), 0);
		}
	}
	
	private void initNavigationHSV() {
		linearLayout.removeAllViews();
		float countWidth = 0;
		for (int i = 0; i < tabTitles.size(); i++) { 	
			Button rButton = (Button) mInflater.inflate(R.layout.nav_button_item, null);  			
			// The id equals the list index, so the click handler can find the button and its title
			// by position.
			rButton.setId(i);
			rButton.setText(tabTitles.get(i));
			rButton.setPadding(10, 0, 10, 0);
			rButton.setTextSize(14);
			rButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
			// Runs before the overflow test below, so it uses isOutWidth from any earlier call,
			// which is false on the first call.
			if(i == 0)setIndicatorWidth(rButton);
			rButton.setOnClickListener(new btnonClick(rButton.getId()));
			linearLayout.addView(rButton);
			Paint paint = new Paint();
			paint.setTextSize(rButton.getTextSize());
			// Adds 20 for the 10 px padding on each side, so the sum estimates the row's full
			// width.
			float text_width = paint.measureText(rButton.getText().toString()) + 20;
			countWidth += text_width;
		}
		if(countWidth > UiUtil.getDisplayWidth(activity)){
			iv_nav_right.setVisibility(View.VISIBLE);
			isOutWidth = true;
		} else {
			iv_nav_right.setVisibility(View.GONE);
			isOutWidth = false;
			// All titles fit, so each button gets an equal share: a 1080 px screen with 4 tabs
			// gives 270 px per button and for the indicator.
			indicatorWidth = UiUtil.getDisplayWidth(activity) / tabTitles.size();
			for(int i = 0; i < tabTitles.size(); i ++){
				Button rButton = (Button)linearLayout.getChildAt(i);
				ViewGroup.LayoutParams cursor_Params = rButton.getLayoutParams();
			    cursor_Params.width = indicatorWidth;
			    rButton.setLayoutParams(cursor_Params);
			    setIndicatorWidth(rButton);
			}
		}
	}
	
	 private void setIndicatorWidth(Button rb) {
	    	// When the row overflows, the indicator is sized to the title plus padding; when it
	    	// fits, the indicator uses the shared equal width.
	    	if(isOutWidth){
	    		Paint paint = new Paint();
				paint.setTextSize(rb.getTextSize());
				float text_width = paint.measureText(rb.getText().toString()) + 20;
	    		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
				cursor_Params.width = (int) text_width;
				iv_nav_indicator.setLayoutParams(cursor_Params);
	    	} else {
	    		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
				cursor_Params.width = indicatorWidth;
				iv_nav_indicator.setLayoutParams(cursor_Params);
	    	}  	
	    }
 
	class btnonClick implements View.OnClickListener {
		int btnId;

		public btnonClick(int btnId) {
			this.btnId = btnId;
		}

		@Override
		public void onClick(View v) {
			// Does the same work as setSelectIndex for a tapped button, and skips ids that no
			// longer map to a child.
			if (linearLayout.getChildAt(btnId) != null) {
				setIndicatorWidth((Button) linearLayout.getChildAt(btnId));
				TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, linearLayout.getChildAt(btnId).getLeft(), 0f, 0f);
				animation.setInterpolator(new LinearInterpolator());// 匀速线性动画
				animation.setDuration(100);// 动画时间
				animation.setFillAfter(true);// 设置动画后状态
				iv_nav_indicator.startAnimation(animation);
				mAdNavSelectOnClick.select(tabTitles.get(btnId),btnId);
				currentIndicatorLeft = linearLayout.getChildAt(btnId).getLeft();
				if(tabTitles.size() > 2){
					mHsv.smoothScrollTo((btnId > 0 ? linearLayout.getChildAt(btnId).getLeft() : 0) - linearLayout.getChildAt(2).getLeft(), 0);
				}
			}
		}
		
	}
}
