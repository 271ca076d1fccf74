/*
 * Adapter for the left-hand column: each row shows only the name of the SeriesObject at its
 * position. The list is held by reference, not copied, so a caller that changes it must call
 * notifyDataSetChanged for the rows to follow.
 */
package com.garrolio.app.view.productlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.view.SeriesObject;

import java.util.List;

/**
 * 左边列表：顶级系列的名称。
 */
public class LeftListMenuAdapter extends BaseAdapter {
	private Activity context;
	private List<SeriesObject> lists;

	public LeftListMenuAdapter(Activity context, List<SeriesObject> lists) {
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
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A new row is inflated only when no recycled view is offered. Passing false for
		// attachToRoot leaves adding the row to the list itself.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.left_list_item, parent, false);
		}
		((TextView) view.findViewById(R.id.left_list_item_name)).setText(lists.get(position).getName());
		return view;
	}
}
