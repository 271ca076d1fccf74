package com.garrolio.app.view.newproduct;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.MenuObject;

import java.util.List;

/**
 * 最新上架页的中间菜单：每行图标和标题。
 */
public class NewProductMenuAdapter extends BaseAdapter {
	private Activity context;
	private List<MenuObject> lists;

	/** 屏幕宽度(px、dp)和菜单id与 ListViewAdapter 同样传入，行布局用不到 */
	public NewProductMenuAdapter(Activity context, List<MenuObject> lists, int screenWidthPX, int screenWidthDP, String menuId) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.newproduct_menu_item, parent, false);
		}
		MenuObject object = lists.get(position);
		((TextView) view.findViewById(R.id.newproduct_menu_item_title)).setText(object.getTitle());
		ImageManager2.from(context).displayImage(
				(ImageView) view.findViewById(R.id.newproduct_menu_item_icon), object.getPicUrl(), 0);
		return view;
	}
}
