/*
 * Feeds a grid of home menu entries from a list of MenuObject. getView inflates an item layout,
 * then tints or hides the title according to ConfigSharedPreferences. It then sizes the icon from
 * the screen width according to ProjectConfig.BK_APP_STYLE and fills in the text and picture.
 * Views are recycled through a ViewHolder stored as the view's tag. The preference styling is
 * applied only when a view is first inflated, while sizing and content are redone on every call.
 */
package com.garrolio.app.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.UiUtil;

import java.util.List;

public class TabMenuAdapter extends BaseAdapter {
	private Activity context;
	private List<MenuObject> lists;


	public TabMenuAdapter(Activity context, List<MenuObject> lists) {
		this.context = context;
		this.lists = lists;
	}

	/**
	 * Swaps the backing list without notifying observers, so the caller has to call
	 * notifyDataSetChanged for the view to refresh.
	 */
	public void setData(List<MenuObject> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the MenuObject at that place.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MenuObject menuObject = lists.get(position);
		// A fresh holder is made on every call but used only when a new view is inflated; a
		// recycled view swaps it for the holder kept in its tag.
		ViewHolder viewholder = new ViewHolder();
		
		ConfigSharedPreferences cSP = new ConfigSharedPreferences(context);
		
		if (convertView == null) {
			
			// Styles 1, 3 and 4 share the v1 item layout, and all other styles use
			// gv_home_menu_item. Inflating with a null parent means the root's layout parameters
			// from XML are not applied.
			if(ProjectConfig.BK_APP_STYLE == 1 || ProjectConfig.BK_APP_STYLE == 3 || ProjectConfig.BK_APP_STYLE == 4){
				view = LayoutInflater.from(context).inflate(
						R.layout.gv_home_menu_v1_item, null);
			}else{
				view = LayoutInflater.from(context).inflate(
						R.layout.gv_home_menu_item, null);
			}
			// The tag is set before the holder's fields are filled, which works because the same
			// holder object is stored and filled afterwards.
			view.setTag(viewholder);
			viewholder.title = (TextView) view
					.findViewById(R.id.tv_home_menu_itme_title);
			
			/***************************************** 
			 * 首页菜单字体颜色及显示状态
			 * 				状态 1 显示正常
			 * 				    其他值 不显示首页菜单字体
			 **************************************** */
			if( !ADUtil.isNull(cSP.getMidColor()) ){
				// Color.parseColor accepts forms like #RRGGBB and throws IllegalArgumentException
				// on a string it cannot parse.
				viewholder.title.setTextColor( Color.parseColor(cSP.getMidColor()) );
			}
			
			if(!ADUtil.isNull(cSP.getMidStatus()) ){
				// A status of "1" keeps the title; any other value that passes the isNull check
				// removes it with GONE, so it takes no space.
				if( !cSP.getMidStatus().equals("1")){
					viewholder.title.setVisibility(View.GONE);
				}
			}
			
			viewholder.iconImageView = (ImageView) view
					.findViewById(R.id.img_home_item_img);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The default is a square one third of the screen width, but it is only applied inside the
		// style branches below, so for other styles the icon keeps the size from its layout.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				UiUtil.getDisplayWidth(context)/3, UiUtil.getDisplayWidth(context)/3);
		if(ProjectConfig.BK_APP_STYLE == 1){
			// Style 1 repeats a five-item pattern in which positions 2 and 3 of each group are
			// half by quarter width and the rest are quarter-width squares. On a 1080-pixel-wide
			// screen, positions 0, 1 and 4 get 270 by 270 and positions 2 and 3 get 540 by 270,
			// and position 5 starts the pattern again.
			if(position%5==2 || position%5==3){
				layoutParams.width = UiUtil.getDisplayWidth(context)/2;
				layoutParams.height = UiUtil.getDisplayWidth(context)/4;
				viewholder.iconImageView.setLayoutParams(layoutParams);
			}else{
				layoutParams.width = UiUtil.getDisplayWidth(context)/4;
				layoutParams.height = UiUtil.getDisplayWidth(context)/4;
				viewholder.iconImageView.setLayoutParams(layoutParams);
			}
		}else if(ProjectConfig.BK_APP_STYLE == 3){
			// Style 3 makes the icon half the width by a third of it, 540 by 360 at 1080 pixels,
			// with the title centred vertically and pushed right by a quarter width.
			layoutParams.width = UiUtil.getDisplayWidth(context)/2;
			layoutParams.height = UiUtil.getDisplayWidth(context)/3;
			viewholder.iconImageView.setLayoutParams(layoutParams);
			
			textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			textLayoutParams.leftMargin = UiUtil.getDisplayWidth(context)/4;
			viewholder.title.setLayoutParams(textLayoutParams);
		}else if(ProjectConfig.BK_APP_STYLE == 4){
			// Style 4 makes a full-width strip a quarter of the width high, with the title
			// starting at mid-screen.
			layoutParams.width = UiUtil.getDisplayWidth(context);
			layoutParams.height = UiUtil.getDisplayWidth(context)/4;
			viewholder.iconImageView.setLayoutParams(layoutParams);
			
			textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			textLayoutParams.leftMargin = UiUtil.getDisplayWidth(context)/2;
			viewholder.title.setLayoutParams(textLayoutParams);
		}
		// Menu ids 5451 to 5454 show bundled drawables instead of a downloaded picture, and every
		// other id loads getPicUrl through ImageManager2; getMenu_id must not be null, since
		// equals is called on it.
		if (menuObject.getMenu_id().equals("5451")) {
			viewholder.title.setText(menuObject.getTitle());
			viewholder.iconImageView.setImageResource(R.drawable.record);
		}else if (menuObject.getMenu_id().equals("5452")) {
			viewholder.title.setText(menuObject.getTitle());
			viewholder.iconImageView.setImageResource(R.drawable.subscrib);
		}else if (menuObject.getMenu_id().equals("5453")) {
			viewholder.title.setText(menuObject.getTitle());
			viewholder.iconImageView.setImageResource(R.drawable.solutions); 
		}else if (menuObject.getMenu_id().equals("5454")) {
			viewholder.title.setText(menuObject.getTitle());
			viewholder.iconImageView.setImageResource(R.drawable.friend);
		}
		else{
			viewholder.title.setText(menuObject.getTitle());
			ImageManager2.from(context).displayImage(
					viewholder.iconImageView, menuObject.getPicUrl(), 0);
		}
		return view;
	}

	/**
	 * Caches the two child views found on inflation, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private TextView title;
		private ImageView iconImageView;
	}

}
