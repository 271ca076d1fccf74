/*
 * Shows one row per NewProductObject: a banner image scaled to the screen width with the object's
 * name, and below it a one-row GridView of the object's items backed by a new GridViewAdapter.
 * Each bind gives the grid one fixed-width column per item and sets the grid's total width to
 * match. Tapping a grid item opens ProductDetailActivity with the stored new-product menu ID and
 * the item's "ID". Tapping the banner opens NewMoreProduct with the extras keyed by TITLE, SIZE,
 * PAGER and ID, which are the keys NewMoreProduct reads in onCreate.
 */
package com.garrolio.app.view.newproduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.pt.util.DateSharedPreferences;
import com.garrolio.app.view.exhibition.ExhibitionObject;
import com.garrolio.app.view.product.ProductDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * These constants are the intent extra keys used by the click listeners in getView.
	 */
	private ArrayList<HashMap<String, Integer>> mList, mGist;
	private List<NewProductObject> temNewProductObjects;// 新品的对象
	private int screenWidthDP;
	private int screenWidthPX;
	private List<ExhibitionObject> headList;// 展会的对象
	private List<String> serieStrings;
	public static final String TITLE = "title";
	public static final String SIZE = "size";
	public static final String PAGER = "pager";
	public static final String ID = "id";
	private String Menu_id;
	public static final String MENU_ID = "menuID";
	public static final String ITEM_ID = "itemID";

	public ListViewAdapter(Context c,
			List<NewProductObject> temNewProductObjects, int width, int screenWidth,String menuId) {
		this.temNewProductObjects = temNewProductObjects;
		mContext = c;
		screenWidthDP = screenWidth;
		// The constructor's width argument becomes screenWidthPX, the pixel width behind every
		// size computed in getView and setMallListViewBar.
		this.screenWidthPX = width;
		this.Menu_id=menuId;
	}

	@Override
	public int getCount() {
		return temNewProductObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return temNewProductObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against parent without attaching keeps the layout params from the XML for
			// the row's root.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.aaa_list_item, parent, false);
			holder.mall_item_top = (ImageView) convertView
					.findViewById(R.id.mall_item_top);
			holder.gv = (GridView) convertView.findViewById(R.id.gridview);
			holder.tv_mall_item_top = (TextView) convertView
					.findViewById(R.id.tv_mall_item_top);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_mall_item_top.setText(temNewProductObjects.get(position)
				.getName());// 设置菜单名字
		// The final reference lets the grid click listener read this row's items. Each bind
		// installs new listeners, so a recycled row never keeps the previous row's data.
		final ArrayList<HashMap<String, String>> gridList = temNewProductObjects
				.get(position).getList();// 每个菜单对应底下的下一级菜单列表
		// The banner bitmap is decoded again from resources on every bind and then scaled to the
		// screen width.
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.mall_item_top);// 得到一个bitmap对象
		setMallListViewBar(holder.mall_item_top, bitmap, screenWidthPX);

		int cWidth = 10;
		int hSpacing = 5;
		int px10Width = dip2px(mContext, cWidth);
		// This is the same cell width that GridViewAdapter.setMallItemImage computes, so the
		// column width and the grid width below agree.
		int cellWidth = (screenWidthPX - px10Width - 15) / 4;

		// The grid adapter gets the same map list, so the item count here equals the grid's item
		// count.
		GridViewAdapter ga = new GridViewAdapter(mContext, gridList,
				screenWidthPX);
		int itemCount = ga.getCount();
		// The grid is as wide as itemCount cells plus a 5px gap after each, minus the last gap. With
		// cells of 171 and 3 items: (171 + 5) * 3 - 5 = 523.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				((screenWidthPX - px10Width - 15) / 4 + 5) * itemCount - 5,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		holder.gv.setLayoutParams(params);
		holder.gv.setColumnWidth(cellWidth);
		holder.gv.setHorizontalSpacing(hSpacing); // 水平间距
		holder.gv.setStretchMode(GridView.NO_STRETCH);
		// One column per item keeps every item on a single row. NO_STRETCH keeps each column at
		// width cellWidth.
		holder.gv.setNumColumns(itemCount);
		holder.gv.setAdapter(ga);
		holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { // 控件的索引
				Intent intent = new Intent();
				// The menu ID is read from preferences when the click happens, not when the row is
				// bound.
				DateSharedPreferences dsf= new DateSharedPreferences(mContext);
				intent.setClass(mContext, ProductDetailActivity.class);
				intent.putExtra(MENU_ID,dsf.getNEWPRODUCTMENUID());
				// The parameter position here is the grid item index; it hides the outer row
				// position. The map key is the uppercase "ID".
				intent.putExtra(ITEM_ID, gridList.get(position).get("ID"));
				mContext.startActivity(intent);
			}

		});
		// The final outer position ties this listener to the row bound in this call.
		holder.mall_item_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, NewMoreProduct.class);
				intent.putExtra(TITLE,
						temNewProductObjects.get(position).getName());
				// SIZE carries the row's grid item count as text, for example "3".
				intent.putExtra(
						SIZE,
						String.valueOf(temNewProductObjects.get(position)
								.getList().size()));
				intent.putExtra(PAGER, String.valueOf(position));
				intent.putExtra(ID, temNewProductObjects.get(position).getID());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		GridView gv;
		ImageView mall_item_top;
		TextView tv_mall_item_top;
	}

	private void setMallListViewBar(ImageView imageView, Bitmap bitmap,
			int screenWidthPX) {
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// The height keeps the bitmap's aspect ratio at full screen width; a 640x80 bitmap on a
		// 720px screen gets 720 * 80 / 640 = 90.
		float s = (screenWidthPX * (float) bitmap.getHeight())
				/ bitmap.getWidth();
		params.height = (int) s;
		params.width = screenWidthPX;
		imageView.setLayoutParams(params);
		imageView.setBackgroundDrawable(bd);
	}

	/*
	 * 根据手机的分辨率从px(像素) 的单位 转成为dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// This is the inverse of dip2px, rounded the same way; 171px at density 2 gives 85.5 +
		// 0.5, which truncates to 86.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
