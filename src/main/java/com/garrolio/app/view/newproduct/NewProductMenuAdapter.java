/*
 * Adapter for a list of menus: each row shows a menu's icon and title. Tapping a row hands that
 * menu to TabManagerActivity through its static field and starts it. getView reuses convertView
 * but attaches a fresh click listener on every bind, so a recycled row always opens the menu it
 * now shows.
 */
package com.garrolio.app.view.newproduct;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.TabManagerActivity;

import java.util.List;

/**
 * 最新上架页的中间菜单：每行图标和标题，点击打开该菜单的页面（同首页宫格）。
 */
public class NewProductMenuAdapter extends BaseAdapter {
	private Activity context;
	private List<MenuObject> lists;

	/** context 用来加载行和打开菜单；屏幕宽度(px、dp)和菜单id与 ListViewAdapter 同样传入，这里用不到 */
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
			// Inflating against parent without attaching gives the row layout params suited to the
			// list.
			view = LayoutInflater.from(context).inflate(R.layout.newproduct_menu_item, parent, false);
		}
		final MenuObject object = lists.get(position);
		((TextView) view.findViewById(R.id.newproduct_menu_item_title)).setText(object.getTitle());
		ImageManager2.from(context).displayImage(
				(ImageView) view.findViewById(R.id.newproduct_menu_item_icon), object.getPicUrl(), 0);
		// A new listener on every bind replaces the one left from the row's previous position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must be set before startActivity, because the intent carries no menu.
				TabManagerActivity.menuObject = object;
				Intent intent = new Intent();
				intent.setClass(context, TabManagerActivity.class);
				context.startActivity(intent);
			}
		});
		return view;
	}
}
