/*
 * An activity that lists the products of one new-product menu, with pull-to-refresh at the top and
 * the bottom. onCreate reads id, title, size and pager from the launching intent, shows a loading
 * dialog, and calls loadData. loadData fetches on a background thread through NewProductModel and
 * posts LOADSUCCESS or LOADFAIL to a handler that runs on the main thread. The handler installs a
 * new NewMoreListAdapter and shows or hides the footer according to the result size. postResults,
 * seriesObjects and parentid are static, so every instance shares them and they outlive any one
 * activity.
 */
package com.garrolio.app.view.newproduct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.pt.util.DateSharedPreferences;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class NewMoreProduct extends Activity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private String title;// 子菜单的标题
	private String size;
	private String pager;
	private String id;// 所传过来的id
	private String menuid;
	// 存放产品类表信息
	private List<NewMoreObject> temProductObjects;

	private static final int LOADSUCCESS = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	public static final String MENU_ID = "menuID";
	public static final String ITEM_ID = "itemID";
	private ListView lvContent;
	public PullToRefreshView mPullToRefreshView;
	/**
	 * Because this is static, it keeps the last result across instances; onHeaderRefresh sets it
	 * to null so that loadData starts again from an empty result.
	 */
	private static HttpResultObject<List<NewMoreObject>> postResults;
	public static int parentid = 0;
	public static List<SeriesObject> seriesObjects;
	private AlertDialog alertDialog;
	public static final String ID = "id";

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newproduct_more);
		// getExtras() must not be null, so the activity needs a launching intent that carries
		// these extras, as ListViewAdapter's banner click provides.
		id = getIntent().getExtras().getString("id");
		title = getIntent().getExtras().getString("title");
		size = getIntent().getExtras().getString("size");
		pager = getIntent().getExtras().getString("pager");
		// menuid is used only for the one-time SeriesTable lookup in loadData.
		menuid = new DateSharedPreferences(this).getNEWPRODUCTMENUID();
		ADTopBarView adTopBarView = new ADTopBarView(NewMoreProduct.this);
		// 设置标题
		adTopBarView.setTitleText(title);
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		initView();
		// The loading dialog is shown before the fetch starts. The handler cancels it on
		// LOADSUCCESS or LOADFAIL.
		alertDialog = new LoadDialogUtil(NewMoreProduct.this).showDialog();
		loadData();
	}

	private void initView() {

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		lvContent = (ListView) findViewById(R.id.lv_product_content);
		lvContent.setOnItemClickListener(new selectProductItemClick());
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void jumpToDetail(NewMoreObject object) {
		Intent intent = new Intent();
		intent.setClass(NewMoreProduct.this, ProductDetailActivity.class);
		intent.putExtra(MENU_ID,
				new DateSharedPreferences(NewMoreProduct.this)
						.getNEWPRODUCTMENUID());
		intent.putExtra(ITEM_ID, object.getID());
		startActivity(intent);
	}

	/**
	 * The handler is created during construction on the main thread, so handleMessage runs there
	 * and may touch views posted from the loader thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUCCESS:
				NewMoreListAdapter adapter = new NewMoreListAdapter(
						NewMoreProduct.this, temProductObjects);
				lvContent.setAdapter(adapter);
				// The footer stays available only when the result size is a multiple of PAGE_SIZE.
				// With a page size of 10, 23 items hide it and 20 items keep it; 0 items also keep
				// it, because 0 % n is 0.
				if (postResults.getResult(new ArrayList<NewMoreObject>()).size()
						% HttpConnectionContent.PAGE_SIZE != 0) {
					mPullToRefreshView.hideFooterView(true);
					mPullToRefreshView.mFooterView.setVisibility(View.GONE);
				} else {
					mPullToRefreshView.hideFooterView(false);
					mPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
				}
				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				// msg.obj holds either the request's error info or the no-network string,
				// depending on which branch in loadData posted the message.
				new ShowErrorDialog(NewMoreProduct.this, "" + msg.obj.toString());
				break;

			case RESUME:

				break;
			}
		}
	};

	private void loadData() {
		Thread thread = new Thread() {
			public void run() {
				// Seeding an empty result means postResults is never null when LOADSUCCESS reads
				// it.
				if (postResults == null) {
					postResults = new HttpResultObject<List<NewMoreObject>>();
					postResults.setResult(new ArrayList<NewMoreObject>());
				}
				// With no network, no request is made, and LOADFAIL carries the localized
				// no-network text.
				if (CheckNet.checkNetWorkInfo(NewMoreProduct.this)) {

					// The request uses id, pager and size exactly as they arrived in the intent;
					// neither refresh path changes them.
					HttpResultObject<List<NewMoreObject>> resultObject = new NewProductModel<List<NewMoreObject>>(
							id, pager, size).getResultMore();
					// A connected result posts LOADSUCCESS; a failed connection or no network
					// posts LOADFAIL with the error to show.
					if (resultObject.isConnection()) {
						// temProductObjects is written on the loader thread. The handler reads it
						// only after the LOADSUCCESS message posted below.
						temProductObjects = resultObject
								.getResult(new ArrayList<NewMoreObject>());
						postResults = resultObject;
						postResults.setResult(temProductObjects);// 新品的对象

						if (seriesObjects == null || seriesObjects.size() <= 0) {// 系列标签只加载一次
							// Because seriesObjects is static, it is fetched on the first
							// successful load across all instances and reused after that.
							seriesObjects = new SeriesTable(menuid).get();
						}

						handler.obtainMessage(LOADSUCCESS).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo()).sendToTarget();
					}
				} else {
					handler.obtainMessage(LOADFAIL, getString(R.string.dialog_text_error_no_network)).sendToTarget();
				}
			};
		};
		thread.start();
	}

	// 产品列表 选择事件
	class selectProductItemClick implements AdapterView.OnItemClickListener {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// getItem returns the row position, so this cast yields the index into the list shown,
			// which a header refresh does not clear.
			int index = (Integer) parent.getAdapter().getItem(position);
			// The index equals the clicked row position, so this picks the same object the adapter
			// displayed for that row.
			NewMoreObject object = temProductObjects.get(index);
			jumpToDetail(object);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clearing postResults first makes loadData seed a new empty result before it fetches.
		postResults = null;
		loadData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer refresh repeats the same request as the first load, with unchanged id, pager
		// and size.
		loadData();
	}

}
