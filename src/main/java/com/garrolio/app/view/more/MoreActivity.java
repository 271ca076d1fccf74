/*
 * Lists every menu stored in the local database as a grid styled like the home grid, and opens
 * TabManagerActivity for the tapped menu. onActivityCreated does all the work on the UI thread. It
 * sets the theme background, sets the title when hosted by TabMainActivity, reads the menus and
 * picks the column count from the app style. Then it hands the tapped menu over through the static
 * TabManagerActivity.menuObject before starting the activity.
 */
package com.garrolio.app.view.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.image.SDImageManager;
import com.garrolio.app.view.MenuModel;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.TabMenuAdapter;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.ADTopBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多：以首页宫格的样式列出应用的全部菜单，点击与首页宫格一样打开 TabManagerActivity
 */
public class MoreActivity extends Fragment {

	private List<MenuObject> menuObjects;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_more, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ConfigSharedPreferences cSP = new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(new SDImageManager(getActivity()).getBitmapFromSDCard(cSP.getBigBg()), getActivity(), getView());
		// TabManagerActivity 已设好标题和返回键
		if (getActivity() instanceof TabMainActivity) {
			new ADTopBarView(getActivity()).setTitleText("更多");
		}
		// Reads only from the database with no network request, passing an empty list as the
		// default result.
		menuObjects = new MenuModel().getResultFromDB().getResult(new ArrayList<MenuObject>());
		GridView gvMore = (GridView) getView().findViewById(R.id.gv_more);
		// 列数与首页宫格相同
		gvMore.setNumColumns(ProjectConfig.BK_APP_STYLE == 3 ? 2 : ProjectConfig.BK_APP_STYLE == 4 ? 1 : 3);
		// Style 3 gives 2 columns, style 4 gives 1, and any other style gives 3.
		gvMore.setAdapter(new TabMenuAdapter(getActivity(), menuObjects));
		gvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The menu reaches TabManagerActivity only through this static field, since the
				// intent carries no extras, so it must be set before startActivity.
				TabManagerActivity.menuObject = menuObjects.get(position);
				Intent intent = new Intent();
				intent.setClass(getActivity(), TabManagerActivity.class);
				startActivity(intent);
			}
		});
	}
}
