/*
 * Shows the deeper levels of a series tree, and then the products of a leaf series, in one list,
 * one level at a time. Its data arrives through static fields that SelectNextLayout fills before
 * the activity starts, and onCreate at once runs select on the stored position. select lists the
 * tapped series' children, or the products whose cid is the tapped id, or else opens a detail or
 * product-list screen. back walks one level up using returnList. Both post the new rows to the
 * handler, which swaps in a fresh adapter, and addIDList maps each row position to its id.
 */
package com.garrolio.app.view.productlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADTopBarView;

import java.util.ArrayList;
import java.util.List;

public class ProductNextActivity extends Activity {
	private static final int LOADSUCCESS = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	private static final int RIGHTLISTSUCCESS = 3;
	private static final int RIGHTLASTONE = 4;
	// receive data item object
	public static final String ITEM_ID = "itemID";
	// receive data menu object
	public static final String MENU_ID = "menuID";



	/**
	 * Rows of the level being built; select and back each make a new list, so a message posted
	 * earlier keeps its own rows.
	 */
	private List<SeriesObject> rightNext;
	private List<String> returnList;
	/**
	 * Makes select clear addIDList only at the first match of a pass, so a tap that matches
	 * nothing leaves the old ids in place; it goes back to true whenever rows are posted.
	 */
	private Boolean LISTFLG = true;
	private ListView product_listlayout;
	public static List<SeriesObject> seriesObjects;
	/**
	 * These static fields are written by SelectNextLayout and read by this instance. addIDList is
	 * assigned the caller's own list object, so clearing or filling it here also changes the list
	 * the calling fragment reads.
	 */
	private static int position;
	private static List<String> addIDList;
	private static String VISIBLEStr;
	private static String Menu_id;
	private Boolean flgBoolean = true;
	private static List<ProductObject> temProductObjects;
	private Boolean VISIBLEFLG = true;

	private Boolean BACKFLG = false;

	private static RightListMenuAdapter RightAdapter;
	/**
	 * RIGHTLISTSUCCESS shows series rows with the tag "eee", and RIGHTLASTONE shows product rows
	 * with the tag "lastone". Each message builds a new adapter instead of updating the old one.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case RIGHTLISTSUCCESS:
				List<SeriesObject> rightList = (List<SeriesObject>) msg.obj;
				RightAdapter = new RightListMenuAdapter(ProductNextActivity.this,
						rightList, "eee");
				product_listlayout.setAdapter(RightAdapter);
				break;
			case RIGHTLASTONE:
				List<SeriesObject> rightLists = (List<SeriesObject>) msg.obj;
				RightAdapter = new RightListMenuAdapter(ProductNextActivity.this,
						rightLists, "lastone");
				product_listlayout.setAdapter(RightAdapter);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title
		setContentView(R.layout.activity_listmenu_next);
		returnList = new ArrayList<String>();
		product_listlayout = (ListView) findViewById(R.id.product_listlayout);

		product_listlayout.setOnItemClickListener(new selectRightItemClick());

		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.btnBack.setVisibility(View.GONE);
		adTopBarView.setTitleText("产品");
		adTopBarView.btn_ListMenu_left.setVisibility(View.VISIBLE);
		adTopBarView.btn_ListMenu_left
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						back();

					}

				});
		// position was set by SelectNextLayout, so the first level shown belongs to the row tapped
		// in the calling screen.
		select(position);
	}

	/**
	 * jump to detail object view
	 */
	private void jumpToDetail(ProductObject object) {
		// Sends the stored menu id and the product's own id under the same extra keys that the
		// fragment uses.
		Intent intent = new Intent();
		intent.setClass(this, ProductDetailActivity.class);
		intent.putExtra(MENU_ID, this.Menu_id);
		intent.putExtra(ITEM_ID, object.getID());
		startActivity(intent);
	}

	public  void select(int position) {

		rightNext = new ArrayList<SeriesObject>();
		// clickedId is the id of the tapped row, so position must still be valid in addIDList.
		String clickedId = addIDList.get(position);

		for (int i = 0; i < seriesObjects.size(); i++) {
			if (clickedId.equals(seriesObjects.get(i).getCid())) {

				if (LISTFLG) {
					addIDList.removeAll(addIDList);
					LISTFLG = false;
				}

				// returnList holds a single id, the parent of the level shown, which back() uses to
				// step up.
				returnList.removeAll(returnList);
				returnList.add(seriesObjects.get(i).getCid());

				SeriesObject object = new SeriesObject();
				object.setName(seriesObjects.get(i).getName());
				object.setID(seriesObjects.get(i).getID());
				addIDList.add(seriesObjects.get(i).getID());
				rightNext.add(object);
			}
		}
		// No series has the tapped id as its parent, so the tapped entry is treated as a leaf
		// series, and the loaded products whose cid matches it are listed with their price and
		// image.
		if (rightNext.size() <= 0) {
			for (int j = 0; j < temProductObjects.size(); j++) {
				if (clickedId.equals(temProductObjects.get(j).getCid())) {

					if (LISTFLG) {
						addIDList.removeAll(addIDList);
						LISTFLG = false;
					}

					returnList.removeAll(returnList);
					returnList.add(temProductObjects.get(j).getCid());

					SeriesObject object = new SeriesObject();
					object.setName(temProductObjects.get(j).getTopic());
					object.setPrice(temProductObjects.get(j).getPrice());

					object.setImg(temProductObjects.get(j).getImg());
					object.setID(temProductObjects.get(j).getID());
					addIDList.add(temProductObjects.get(j).getID());
					rightNext.add(object);

				}
			}

			if (rightNext.size() > 0) {
				LISTFLG = true;
				Message msg = handler.obtainMessage();
				msg.obj = rightNext;
				msg.what = RIGHTLASTONE;
				handler.sendMessage(msg);
			}else{
				// 点的是最后一级列出的产品：打开它的详情
				for (ProductObject object : temProductObjects) {
					if (clickedId.equals(object.getID())) {
						jumpToDetail(object);
						return;
					}
				}
				// The tapped id is neither a parent series nor a listed product, so the
				// product-list screen opens for the parent id held in returnList.
				Intent intent=new Intent();
				intent.setClass(this, ProdcutLastActivity.class);
				intent.putExtra("menu_id", Menu_id);
				intent.putExtra("selectSeriesId",returnList.get(0));
				Log.i("11111111", returnList.get(0));
				startActivity(intent);
			}

		} else {

			LISTFLG = true;
			Message msg = handler.obtainMessage();
			msg.obj = rightNext;
			msg.what = RIGHTLISTSUCCESS;
			handler.sendMessage(msg);
		}

	}

	public void back() {
		rightNext = new ArrayList<SeriesObject>();

		addIDList.removeAll(addIDList);
		// Finds the series whose id is the current parent, then collects every series with the
		// same cid, its siblings, as the level above. returnList becomes their shared parent id.
		// flgBoolean stops the search after the first match.
		for (int i = 0; i < seriesObjects.size(); i++) {
			if (flgBoolean) {
				if (returnList.size() == 0) {
					finish();
				} else {
					// Example: returnList holds "12" and series 12 has cid "5". Every series with
					// cid "5" becomes a row, and returnList ends up as ["5"].
					if (returnList.get(0).equals(seriesObjects.get(i).getID())) {
						for (int j = 0; j < seriesObjects.size(); j++) {
							if (seriesObjects.get(i).getCid()
									.equals(seriesObjects.get(j).getCid())) {
								returnList.removeAll(returnList);
								returnList.add(seriesObjects.get(j).getCid());
								SeriesObject object = new SeriesObject();
								object.setName(seriesObjects.get(j).getName());
								object.setID(seriesObjects.get(j).getID());
								addIDList.add(seriesObjects.get(j).getID());
								rightNext.add(object);
							}
						}
						flgBoolean = false;
					}
				}
			}

		}
		// Closes once the step reaches the top ("0") or the level the fragment already shows
		// (VISIBLEStr).
		if (returnList.get(0).equals("0")) {
			finish();
		} else {


				// Even when finish() runs here, the sibling rows are still posted to the handler,
				// because finish() does not return early.
				if (VISIBLEStr.equals(returnList.get(0))) {
					finish();
				}

			// flgBoolean is set back only on this branch, ready for the next call to back().
			flgBoolean = true;
			Message msg = handler.obtainMessage();
			msg.obj = rightNext;
			msg.what = RIGHTLISTSUCCESS;
			handler.sendMessage(msg);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back goes through back(); other keys keep their usual handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Returns false without calling super, so the default Back handling does not start
			// here and the screen closes through back()'s finish() calls.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	class selectRightItemClick implements AdapterView.OnItemClickListener { // right
																// listview for
																// click
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps in this activity reuse select, going one level further down.
			select(position);

		}
	}

	/**
	 * The fragment calls this on an instance it creates with new, not on the running activity. It
	 * works only because every field it writes is static, and it must run before this activity's
	 * onCreate so that select finds the data.
	 */
	public void SelectNextLayout(List<SeriesObject> seriesObject,
			List<ProductObject> temProductObject, List<String> addIDLists,
			String Menu_ids, int positions, String VISIBLEStrs) {

		seriesObjects = seriesObject;
		temProductObjects = temProductObject;
		addIDList = addIDLists;
		Menu_id = Menu_ids;
		position = positions;
		VISIBLEStr = VISIBLEStrs;

	}

}
