package com.garrolio.app.view.productlist;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.image.SDImageManager;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class ProductListMenuActivity extends Fragment {

	// receive data item object
	public static final String ITEM_ID = "itemID";
	// receive data menu object
	public static final String MENU_ID = "menuID";
	private String VISIBLEStr;
	private AlertDialog alertDialog;
	private static final int LOADSUCCESS = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	// right handler
	private static final int RIGHTLISTSUCCESS = 3;
	private static final int RIGHTLASTONE = 4;
	// left listview
	private ListView left_list;
	// right listview
	private ListView right_list;
	// left data
	private List<SeriesObject> leftList;
	public static PullToRefreshView mPullToRefreshView;
	// left adapter for lsitview
	private static LeftListMenuAdapter LeftAdapter;
	// right adapter for lsitview
	private static RightListMenuAdapter RightAdapter;
	public static int parentid = 0;
	// default top-level series id
	private String defaultSeriesId;
	// right data
	private List<SeriesObject> rightList;
	private static String selectSeriesId = "0";

	private Boolean flgBoolean = true;

	private Boolean VISIBLEFLG = true;
	private Boolean defaultFLG = true;
	private Boolean nextflg = true;
	private List<String> addIDList;
	private String clickedId;
	private int hasChild = 0;
	private static HttpResultObject<List<ProductObject>> postResults;
	private static MenuObject selectMenuObject;
	// class object
	public static List<SeriesObject> seriesObjects;
	private List<ProductObject> temProductObjects;
	private List<SeriesObject> rightNext;
	private List<String> returnList;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the fragment. The worker thread in loadData touches the views only through these
	 * messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The left list takes every series whose cid is "0". The first of them becomes the
				// default, and because defaultFLG is never set back to true, later reloads keep
				// that same default.
				case LOADSUCCESS:
					leftList = new ArrayList<SeriesObject>();
					for (int i = 0; i < seriesObjects.size(); i++) {
						if (seriesObjects.get(i).getCid().equals("0")) {
							if (defaultFLG) {
								defaultSeriesId = seriesObjects.get(i).getID();
								defaultFLG = false;

							}

							SeriesObject obj = seriesObjects.get(i);
							leftList.add(obj);
						}
					}
					// The right list starts with the default's children. addIDList is emptied and
					// gets their ids in the same order, so a right-list position maps to a series id.
					List<SeriesObject> defaultList = new ArrayList<SeriesObject>();
					addIDList.removeAll(addIDList);
					VISIBLEFLG = true;
					for (int j = 0; j < seriesObjects.size(); j++) {
						if (defaultSeriesId.equals(seriesObjects.get(j).getCid())) {
							SeriesObject object = new SeriesObject();
							object.setName(seriesObjects.get(j).getName());
							object.setID(seriesObjects.get(j).getID());

							// All of these children share one cid, the default parent id. It is
							// kept in VISIBLEStr as the series passed on right-list clicks.
							if (VISIBLEFLG) {
								VISIBLEStr = seriesObjects.get(j).getCid();
								VISIBLEFLG = false;
							}

							addIDList.add(seriesObjects.get(j).getID());

							defaultList.add(object);
						}

					}

					LeftAdapter = new LeftListMenuAdapter(getActivity(),
							leftList);

					left_list.setAdapter(LeftAdapter);

					RightAdapter = new RightListMenuAdapter(getActivity(),
							defaultList, "eee");

					right_list.setAdapter(RightAdapter);
					LoadDialogUtil.cancel(alertDialog);
					break;
				case LOADFAIL:
					LoadDialogUtil.cancel(alertDialog);
					new ShowErrorDialog(getActivity(), "" + msg.obj.toString());
					break;
				case RESUME:
					LeftAdapter = new LeftListMenuAdapter(getActivity(),
							leftList);
					left_list.setAdapter(LeftAdapter);
					LoadDialogUtil.cancel(alertDialog);
					break;
				case RIGHTLISTSUCCESS:
					List<SeriesObject> rightList = (List<SeriesObject>) msg.obj;
					RightAdapter = new RightListMenuAdapter(getActivity(),
							rightList, "eee");
					right_list.setAdapter(RightAdapter);
					break;
				case RIGHTLASTONE:
					List<SeriesObject> rightLists = (List<SeriesObject>) msg.obj;
					RightAdapter = new RightListMenuAdapter(getActivity(),
							rightLists, "lastone");
					right_list.setAdapter(RightAdapter);
					break;
				default:
					break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_listmenu, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ConfigSharedPreferences cSP = new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(new SDImageManager(getActivity())
				.getBitmapFromSDCard(cSP.getBigBg()), getActivity(),
				this.getView());
		initView();
		alertDialog = new LoadDialogUtil(getActivity()).showDialog();
		loadData();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("ListMenu", "!!!onStart");
	}

	/**
	 * reset all business
	 */
	public void reset() {
		postResults = null;
		LeftAdapter = null;
	}

	/**
	 * init view
	 */
	private void initView() {

		addIDList = new ArrayList<String>();
		returnList = new ArrayList<String>();
		left_list = (ListView) getActivity().findViewById(R.id.left_list);
		right_list = (ListView) getActivity().findViewById(R.id.right_list);



		// add item click event listener
		left_list.setOnItemClickListener(new selectLeftItemClick());
		right_list.setOnItemClickListener(new selectRightItemClick());

	}

	/**
	 * jump to detail object view
	 */
	private void jumpToDetail(ProductObject object) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ProductDetailActivity.class);
		intent.putExtra(MENU_ID, this.selectMenuObject.getMenu_id());
		intent.putExtra(ITEM_ID, object.getID());
		this.getActivity().startActivity(intent);
	}

	/**
	 * load internet data Messages Abstract
	 */
	private void loadData() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// postResults is static and accumulates across loads. Its product count is sent as
				// the paging offset, so 20 cached products request from 20 on. Setting it to null,
				// as reset and onActivityResult do, restarts from 0.
				if (postResults == null) {
					postResults = new HttpResultObject<List<ProductObject>>();
					postResults.setResult(new ArrayList<ProductObject>());
				}

				// new thread for product interface
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					// setSelectMenuObject must have been called before this point, because
					// selectMenuObject is read on this thread.
					ProductModel productModel = new ProductModel(
							selectMenuObject.getMenu_id(),
							postResults.getResult(new ArrayList<ProductObject>())
									.size(),selectSeriesId);
					// get remote data
					HttpResultObject<List<ProductObject>> resultObject = productModel
							.getResultFromHttp();

					if (resultObject.isConnection()) {
						// Earlier pages come first, then the new page. The fresh result object is
						// kept for its status, but it carries the merged list.
						temProductObjects = postResults
								.getResult(new ArrayList<ProductObject>());
						temProductObjects.addAll(resultObject
								.getResult(new ArrayList<ProductObject>()));

						postResults = resultObject;
						postResults.setResult(temProductObjects);
						// Series are fetched once and then kept in the static list for every later
						// load and every instance.
						if (seriesObjects == null || seriesObjects.size() <= 0) {// series
							// is
							// empty

							seriesObjects = new SeriesTable(selectMenuObject
									.getMenu_id()).get();
						}
						handler.obtainMessage(LOADSUCCESS).sendToTarget();
					} else {
						// get local data
						HttpResultObject<List<ProductObject>> results = productModel
								.getResultFromDB();
						temProductObjects = postResults
								.getResult(new ArrayList<ProductObject>());
						temProductObjects.addAll(results
								.getResult(new ArrayList<ProductObject>()));

						postResults = results;
						postResults.setResult(temProductObjects);
						if (seriesObjects == null || seriesObjects.size() <= 0) {// series
							// is
							// empty
							seriesObjects = new SeriesTable(selectMenuObject
									.getMenu_id()).get();
						}
						if (results.isConnection()) {
							handler.obtainMessage(LOADSUCCESS).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL,
									resultObject.getErrorInfo()).sendToTarget();
						}
					}
				} else {
					// get local data
					ProductModel productModel = new ProductModel(
							selectMenuObject.getMenu_id(),
							postResults.getResult(new ArrayList<ProductObject>())
									.size(),selectSeriesId.toString());
					HttpResultObject<List<ProductObject>> results = productModel
							.getResultFromDB();
					temProductObjects = postResults
							.getResult(new ArrayList<ProductObject>());
					temProductObjects.addAll(results
							.getResult(new ArrayList<ProductObject>()));
					postResults = results;
					postResults.setResult(temProductObjects);
					if (seriesObjects == null || seriesObjects.size() <= 0) {// series
						// is
						// empty
						seriesObjects = new SeriesTable(selectMenuObject
								.getMenu_id()).get();
					}
					if (results.isConnection()) {
						handler.obtainMessage(LOADSUCCESS).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, results.getErrorInfo())
								.sendToTarget();
					}
				}
			}
		};
		thread.start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * @param selectMenuObject the selectMenuObject to set
	 */
	public void setSelectMenuObject(MenuObject selectMenuObject) {
		ProductListMenuActivity.selectMenuObject = selectMenuObject;
	}

	class selectLeftItemClick implements AdapterView.OnItemClickListener { // left listview
		// event for
		// click
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			VISIBLEFLG = true;
			// Only children of the clicked left entry go to the right list. addIDList is emptied
			// first so its positions line up again with the new rows. If the entry has no
			// children, selectSeriesId and VISIBLEStr keep their old values.
			rightList = new ArrayList<SeriesObject>();
			addIDList.removeAll(addIDList);
			for (int i = 0; i < seriesObjects.size(); i++) {
				if (leftList.get(position).getID()
						.equals(seriesObjects.get(i).getCid())) {
					SeriesObject object = new SeriesObject();
					object.setName(seriesObjects.get(i).getName());
					object.setID(seriesObjects.get(i).getID());

					if (VISIBLEFLG) {
						VISIBLEStr = seriesObjects.get(i).getCid();
						selectSeriesId = VISIBLEStr;
						VISIBLEFLG = false;
					}

					addIDList.add(seriesObjects.get(i).getID());

					rightList.add(object);
				}
			}

			Message msg = handler.obtainMessage();
			msg.obj = rightList;
			msg.what = RIGHTLISTSUCCESS;
			handler.sendMessage(msg);

		}
	}

	class selectRightItemClick implements AdapterView.OnItemClickListener { // right
		// listview
		// for
		// click
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			// position indexes addIDList, which must follow the same order as the right adapter's
			// rows.
			clickedId = addIDList.get(position);

			for (int i = 0; i < seriesObjects.size(); i++) {
				if (clickedId.equals(seriesObjects.get(i).getCid())) {
					hasChild = 1;

				}
			}

			// A series with at least one child opens the next level. One without children opens
			// the product list for the current parent series VISIBLEStr.
			if (hasChild == 1) {
				hasChild = 0;

				ProductNextActivity product = new ProductNextActivity();
				final Intent intent = new Intent();
				intent.setClass(getActivity(), ProductNextActivity.class);
				// The system creates the started activity, so the data travels through static
				// fields set on this throwaway instance before startActivityForResult.
				product.SelectNextLayout(seriesObjects, temProductObjects,
						addIDList,
						selectMenuObject.getMenu_id(), position, VISIBLEStr);
				startActivityForResult(intent, 0);
			} else {

				final Intent intent = new Intent();
				intent.setClass(getActivity(),
						ProdcutLastActivity.class);
				intent.putExtra("menu_id", selectMenuObject.getMenu_id());
				intent.putExtra("selectSeriesId",VISIBLEStr);
				startActivityForResult(intent, 0);

			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 switches to the series in the "cid" extra, and 2 reloads the same series.
		// Both clear the cache so paging restarts from 0.
		if (resultCode == 1) {
			selectSeriesId = data.getStringExtra("cid");

			postResults = null;
			loadData();

		}
		if (resultCode == 2) {
			postResults = null;
			loadData();
		}
	}
}
