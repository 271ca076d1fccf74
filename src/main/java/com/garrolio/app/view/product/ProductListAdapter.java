/*
 * Adapter that binds a list of ProductObject to rows showing image, topic and price. A price
 * rejected by ADUtil.isNull shows the 面议 text instead of a ¥ amount. setData swaps the list, and
 * getView rebinds every field of a recycled row, so no old values remain.
 */
package com.garrolio.app.view.product;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.util.ADUtil;

import java.util.List;

/**
 * 产品列表：每行图片、标题、价格。
 */
public class ProductListAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * Held by reference, so the caller's later changes appear after notifyDataSetChanged; getCount
	 * calls size on it, so it must not be null.
	 */
	private List<ProductObject> lists;

	public ProductListAdapter(Activity context, List<ProductObject> lists) {
		this.context = context;
		this.lists = lists;
	}

	/** 只换数据，调用方再 notifyDataSetChanged() */
	public void setData(List<ProductObject> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// 返回位置，调用方用它在自己的列表里取产品
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.product_content_lv_item, parent, false);
		}
		ProductObject object = lists.get(position);
		((TextView) view.findViewById(R.id.prodcut_content_lv_item_tv_title)).setText(object.getTopic());
		((TextView) view.findViewById(R.id.prodcut_content_lv_item_tv_price)).setText(
				ADUtil.isNull(object.getPrice()) ? "面议" : "¥" + object.getPrice());
		ImageManager2.from(context).displayImage(
				(ImageView) view.findViewById(R.id.prodcut_content_lv_item_img_icon), object.getImg(), 0);
		return view;
	}
}
