/*
 * Binds a list of string maps to grid cells that each show an image, a topic and a price label.
 * getView reuses a recycled cell through the ViewHolder stored as its tag, loads the image through
 * ImageManager2 from the configured host's "/img/" path, and uses isNumeric to choose the price
 * text. setMallItemImage and dip2px size an image to a quarter of the screen width less a margin,
 * with a 1.3 width-to-height ratio; getView does not call setMallItemImage.
 */
package com.garrolio.app.view.newproduct;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.image.ImageManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	private int screenWidthPX;
	/**
	 * The constructor stores the caller's list reference as is, so getCount and getView read
	 * whatever that list holds at the time of each call.
	 */
	private ArrayList<HashMap<String, String>> gridList;

	public GridViewAdapter(Context c,
			ArrayList<HashMap<String, String>> list, int screenWidthPX) {
		mContext = c;
		this.screenWidthPX = screenWidthPX;
		gridList = list;
	}

	@Override
	public int getCount() {
		return gridList.size();
	}

	@Override
	public Object getItem(int position) {
		return gridList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflating only for a null convertView, and keeping the holder in the tag, lets recycled
		// cells skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.aaa_gridview_item, null, false);
			holder.giv = (ImageView) convertView.findViewById(R.id.iv);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.topic = (TextView) convertView.findViewById(R.id.topic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageManager2 manager = ImageManager2.from(mContext);
		// The URL is the host, then "/img/", then the row's "img" value; a missing key puts the
		// text "null" into the URL through string concatenation.
		manager.displayImage(holder.giv, new ProjectConfig().DEFAULT_SERVICEHOST + "/img/"+gridList.get(position).get("img"),0);
		holder.topic.setText(gridList.get(position).get("topic"));
		// The price gets a "¥" prefix only when it is a non-empty number. Anything else,
		// including an empty string, shows "面议".
		if (isNumeric(gridList.get(position).get("price"))) {
			if (gridList.get(position).get("price").equals("")) {
				holder.price.setText("面议");
			} else {
				holder.price.setText("¥"+gridList.get(position).get("price"));
			}
		} else {
			holder.price.setText("面议");
		}

		return convertView;
	}

	public static class ViewHolder {
		ImageView giv;
		TextView price;
		TextView topic;
	}

	/**
	 * With matches(), the pattern must cover the whole string. So "" and "12.5" return true and
	 * "12a" returns false.
	 */
	public boolean isNumeric(String str) {
		// Digits before the point are optional, but at least one must follow it, so ".5" passes
		// and "5." fails. Pattern.matcher throws NullPointerException on null, so a row with no
		// "price" key fails here.
		Pattern pattern = Pattern.compile("[0-9]*(\\.[0-9]+)?");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	protected void setMallItemImage(ImageView imageView, Bitmap bitmap,
			int screenWidth) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		int cWidth = 10;
		int px10Width =  dip2px(mContext,cWidth);

		// The 10dp margin is converted to pixels and 15px more is subtracted before dividing by
		// four. For example, a 720px screen at density 2 gives (720 - 20 - 15) / 4 = 171 wide and
		// (int) (171 / 1.3) = 131 high.
		int cellWidth = (screenWidth - px10Width - 15) / 4;
		params.width = cellWidth;
		params.height = (int) (cellWidth / 1.3);
		System.out.println("width=" + params.width);
		System.out.println("height=" + params.height);
		imageView.setLayoutParams(params);
		imageView.setBackgroundDrawable(bd);
	}
	
	  /**
	   * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	   */
	  public static int dip2px(Context context, float dpValue) {
	      final float scale = context.getResources().getDisplayMetrics().density;
	      // Adding 0.5 before truncating rounds positive results to the nearest pixel; 7dp at
	      // density 1.5 gives 10.5 + 0.5 = 11.
	      return (int) (dpValue * scale + 0.5f);
	  }
}
