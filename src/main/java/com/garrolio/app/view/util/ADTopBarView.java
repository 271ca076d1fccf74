/*
 * Binds the top bar views in an activity's current layout, applies the header background and hides
 * every optional control. Each screen then shows only what it needs. The activity must already
 * have set a layout containing these ids before this object is constructed. The back button closes
 * the activity once a caller makes it visible.
 */
package com.garrolio.app.view.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.image.SDImageManager;

public class ADTopBarView {
	//ui
	public Button btnBack;
	public CheckBox cbCollection;
	public Button btnShare;
	public Button btn_ListMenu_left;
	public TextView tvTitle;
	public RelativeLayout topBg;
	public ImageButton top_imagebt_search;
	private Activity activity;
	public ImageView top_logo;
	public ADTopBarView(Activity activity){
		this.activity=activity;
		initView();
	}
    private void initView(){
		btnBack=(Button)activity.findViewById(R.id.btn_topBar_left);
		btn_ListMenu_left=(Button)activity.findViewById(R.id.btn_ListMenu_left);
		btnShare=(Button)activity.findViewById(R.id.btn_share);
		tvTitle=(TextView)activity.findViewById(R.id.tv_topBar_titles);
		cbCollection=(CheckBox)activity.findViewById(R.id.collection_checkBox);
		topBg=(RelativeLayout) activity.findViewById(R.id.top_bar_bg);
		top_logo=(ImageView) activity.findViewById(R.id.img_top_logo);
		top_imagebt_search=(ImageButton) activity.findViewById(R.id.top_imagebt_search);
		ConfigSharedPreferences cSP = new ConfigSharedPreferences(activity);
		// The header image path comes from preferences and is loaded from external storage;
		// setHeadBg uses the default bar image when no bitmap is returned.
		ADThemeUtil.setHeadBg(new SDImageManager(activity).getBitmapFromSDCard(cSP.getHeadBg()), activity, topBg);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		// Everything but the title starts hidden; callers such as ADWebView show again the buttons
		// they use.
		btn_ListMenu_left.setVisibility(View.GONE);
		btnBack.setVisibility(View.GONE);
		btnShare.setVisibility(View.GONE);
		cbCollection.setVisibility(View.GONE);
		top_logo.setVisibility(View.GONE);
		top_imagebt_search.setVisibility(View.GONE);
    }
	public void setTitleText(String title){
		this.tvTitle.setText(title);
	}
}
