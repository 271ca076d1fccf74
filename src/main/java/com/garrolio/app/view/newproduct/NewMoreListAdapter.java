/*
 * Binds NewMoreObject items to list rows that each show a title, a price and an image loaded
 * through ImageManager2 from the configured host's "/img/" path. getItem returns the row position
 * instead of the object. NewMoreProduct's click listener depends on this, casting the result back
 * to an index into its own list.
 */
package com.garrolio.app.view.newproduct;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.util.ADLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewMoreListAdapter extends BaseAdapter {

	private Activity context;
	private List<NewMoreObject> lists;

	public NewMoreListAdapter(Activity context, List<NewMoreObject> lists) {
		this.context = context;
		this.lists = lists;
	}

	/**
	 * This only replaces the list that getCount and getView read; the method does not notify the
	 * attached view.
	 */
	public void setData(List<NewMoreObject> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the NewMoreObject.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewholder;
		NewMoreObject object = lists.get(position);
		// A fresh holder is created on every call, but for a recycled view it is immediately
		// replaced by the stored tag.
		viewholder = new ViewHolder();
		if (convertView == null) {
			// The holder is tagged before its fields are set. This works because the tag refers to
			// the same holder object that the next lines fill.
			view = LayoutInflater.from(context).inflate(
					R.layout.product_content_lv_item, null);
			// 将这个viewholder绑定在view上
			view.setTag(viewholder);
			// 找到内部组件的id
			viewholder.title = (TextView) view
					.findViewById(R.id.prodcut_content_lv_item_tv_title);

			viewholder.iconImageView = (ImageView) view
					.findViewById(R.id.prodcut_content_lv_item_img_icon);
			viewholder.price = (TextView) view
					.findViewById(R.id.prodcut_content_lv_item_tv_price);

		} else {
			// 如果已经打了绑定的标志直接取出这个tag
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The price is shown as is, with no currency prefix, only when it is a non-empty number.
		// Otherwise "面议" is shown.
		if (isNumeric(object.getPrice())) {
			if (object.getPrice().equals("")) {
				viewholder.price.setText("面议");
			} else {
				viewholder.price.setText(object.getPrice());
			}
		} else {
			viewholder.price.setText("面议");
		}

		viewholder.title.setText(object.getTopic());

		// Logs the image name under the tag "imgPIC" before the image request.
		ADLog.e("imgPIC", "imgPic" + object.getImg());
		ImageManager2 manager = ImageManager2.from(context);
		manager.displayImage(viewholder.iconImageView,
				new ProjectConfig().DEFAULT_SERVICEHOST + "/img/" + object.getImg(), 0);
		return view;
	}

	private static class ViewHolder {
		private TextView title;
		private ImageView iconImageView;
		private TextView price;
	}

	public boolean isNumeric(String str) {
		// The pattern matches the one in GridViewAdapter: "" and "12.5" match and "12a" does not.
		// A null price makes Pattern.matcher throw.
		Pattern pattern = Pattern.compile("[0-9]*(\\.[0-9]+)?");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}
}
