/*
 * Adapter for the right-hand column, built with a fixed mode string. In mode "lastone" each row
 * shows the SeriesObject's image, name and price. Any other mode shows the name and hides the
 * image and price views. Rows are recycled through convertView, like the left list.
 */
package com.garrolio.app.view.productlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.util.ADUtil;

import java.util.List;

/**
 * 右边列表。mode "eee"：系列名称；mode "lastone"：最后一级的产品，显示图片、名称和价格。
 */
public class RightListMenuAdapter extends BaseAdapter {
	private Activity context;
	private List<SeriesObject> lists;
	/**
	 * Only the exact text "lastone" is compared, so any other value, including null, gives
	 * name-only rows.
	 */
	private String mode;

	public RightListMenuAdapter(Activity context, List<SeriesObject> lists, String mode) {
		this.context = context;
		this.lists = lists;
		this.mode = mode;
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
			view = LayoutInflater.from(context).inflate(R.layout.right_list_item, parent, false);
		}
		SeriesObject object = lists.get(position);
		ImageView img = (ImageView) view.findViewById(R.id.right_list_item_img);
		TextView price = (TextView) view.findViewById(R.id.right_list_item_price);
		((TextView) view.findViewById(R.id.right_list_item_name)).setText(object.getName());
		// Calling equals on the literal keeps a null mode from throwing.
		if ("lastone".equals(mode)) {
			img.setVisibility(View.VISIBLE);
			price.setVisibility(View.VISIBLE);
			ImageManager2.from(context).displayImage(img, object.getImg(), 0);
			// A price that is null, "" or "null" shows as 面议. Any other value gets a ¥ prefix, so
			// "99" shows as ¥99.
			price.setText(ADUtil.isNull(object.getPrice()) ? "面议" : "¥" + object.getPrice());
		} else {
			// Visibility is set in both branches on every call, so a row matches this adapter's
			// mode whatever state the inflated or recycled view was in.
			img.setVisibility(View.GONE);
			price.setVisibility(View.GONE);
		}
		return view;
	}
}
