/*
 * Shows one menu's items as a list, with the menu's top-level series as tabs above it.
 * onActivityCreated wires the views and calls loadData(0). loadData captures the menu and the
 * known series, and a worker thread fetches items through load, which tries the server and falls
 * back to the local database. The thread then posts the outcome to handler, which builds the tab
 * bar once per view and swaps in a new CustomAdapter. On the first load the series are not yet
 * known, so the thread reads them from SeriesTable after the first request and reloads the first
 * series. select, called by the tab bar, reloads with the tapped index.
 */
package com.garrolio.app.view.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.image.SDImageManager;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADNavSelectOnClick;
import com.garrolio.app.view.util.ADNavView;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义栏目页（新闻、展会、品牌、门店、链接共用）：顶级系列做成导航标签，下面列出所选系列的条目
 */
public class CustomActivity extends Fragment implements ADNavSelectOnClick {

	/**
	 * Intent extra keys put by the list click handler; CustomDetailActivity reads ITEM_ID to find
	 * the item.
	 */
	public static final String MENU_ID = "menuID";
	public static final String ITEM_ID = "itemID";
	/**
	 * Values of Message.what posted from loadData's worker thread to handler.
	 */
	private static final int LOADSUCCESS = 0;
	private static final int LOADFAIL = 1;
	/**
	 * Must be set through setSelectMenuObject before the view is created, because
	 * onActivityCreated and loadData dereference it.
	 */
	private MenuObject selectMenuObject;
	// 栏目的顶级系列，null 表示还未加载
	private List<SeriesObject> topSeries;
	/**
	 * Items of the series now shown, in adapter order; the click handler indexes it by list
	 * position.
	 */
	private List<ProductObject> items;
	/**
	 * Stays null until the first successful load that finds at least one top series.
	 */
	private ADNavView navView;
	private RelativeLayout rl_nav;
	private ListView lvContent;
	private AlertDialog alertDialog;

	/**
	 * msg.obj 为 {栏目, ...}：栏目已换或页面已离开时丢弃结果
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadDialogUtil.cancel(alertDialog);
			Object[] result = (Object[]) msg.obj;
			if (!isAdded() || result[0] != selectMenuObject) {
				return;
			}
			switch (msg.what) {
			case LOADSUCCESS:
				// Keeps the series list the worker used or built, so later tab taps pass a
				// non-null list and skip the series lookup.
				topSeries = (List<SeriesObject>) result[1];
				// 导航条每次创建视图后只建一次，切换标签时只刷新列表
				if (navView == null && topSeries.size() > 0) {
					List<String> titles = new ArrayList<String>();
					for (SeriesObject series : topSeries) {
						titles.add(series.getName());
					}
					// The nav container is made visible only when there are tabs; with no top
					// series it keeps its layout visibility.
					rl_nav.setVisibility(View.VISIBLE);
					navView = new ADNavView(getActivity());
					navView.initView(titles);
					navView.setSelectOnClick(CustomActivity.this);
				}
				items = (List<ProductObject>) result[2];
				// A new adapter is set instead of notifying the old one, since items now refers to
				// a different list.
				lvContent.setAdapter(new CustomAdapter());
				break;
			case LOADFAIL:
				// result[1] is the error info; string concatenation turns a null into the text
				// "null" rather than throwing.
				new ShowErrorDialog(getActivity(), "" + result[1]);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_custom, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ConfigSharedPreferences cSP = new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(new SDImageManager(getActivity()).getBitmapFromSDCard(cSP.getBigBg()), getActivity(), getView());
		// TabManagerActivity 已设好标题和返回键，新建 ADTopBarView 会隐藏返回键
		if (getActivity() instanceof TabMainActivity) {
			new ADTopBarView(getActivity()).setTitleText(selectMenuObject.getTitle());
		}
		rl_nav = (RelativeLayout) getView().findViewById(R.id.rl_nav);
		lvContent = (ListView) getView().findViewById(R.id.lv_custom);
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CustomDetailActivity.class);
				intent.putExtra(MENU_ID, selectMenuObject.getMenu_id());
				// position indexes items directly because CustomAdapter shows items in list order,
				// with no header rows.
				intent.putExtra(ITEM_ID, items.get(position).getID());
				startActivity(intent);
			}
		});
		// Cleared so the handler builds a tab bar for this new view rather than keeping one tied
		// to an earlier view.
		navView = null;
		// Always starts on the first tab; if topSeries survived from an earlier view, index 0
		// picks its first series.
		loadData(0);
	}

	/**
	 * 清除已加载的系列，复用的实例按新设置的栏目重新加载
	 */
	public void reset() {
		topSeries = null;
	}

	public void setSelectMenuObject(MenuObject selectMenuObject) {
		this.selectMenuObject = selectMenuObject;
	}

	@Override
	public void select(String title, int index) {
		// index is the tab position, which matches the position in topSeries because the tab
		// titles were built from it in order.
		loadData(index);
	}

	/**
	 * 在工作线程加载第 index 个顶级系列的条目；首次加载时系列随第一次请求存入数据库，再取第一个系列
	 */
	private void loadData(final int index) {
		alertDialog = new LoadDialogUtil(getActivity()).showDialog();
		final Context context = getActivity();
		// Captured on the UI thread so the worker and the handler's menu check both use the values
		// from when this load started.
		final MenuObject menu = selectMenuObject;
		final List<SeriesObject> series = topSeries;
		new Thread() {
			@Override
			public void run() {
				List<SeriesObject> tops = series;
				HttpResultObject<List<ProductObject>> result = load(context, new ProductModel(menu.getMenu_id(), 0,
						tops == null || tops.isEmpty() ? "0" : tops.get(index).getID()));
				if (tops == null) {
					tops = new ArrayList<SeriesObject>();
					for (SeriesObject object : new SeriesTable(menu.getMenu_id()).get()) {
						// A cid of "0" marks a top-level series; a child series holds its parent's
						// ID in cid.
						if (object.getCid().equals("0")) {
							tops.add(object);
						}
					}
					// The first request asked for all series; once top series exist it is repeated
					// for the first one, so the list matches tab 0. With no top series the
					// all-series result stays.
					if (tops.size() > 0) {
						result = load(context, new ProductModel(menu.getMenu_id(), 0, tops.get(0).getID()));
					}
				}
				// Only the last request's outcome is reported, and on failure the series list
				// built above is not delivered, so the next load looks the series up again.
				if (result.isConnection()) {
					handler.obtainMessage(LOADSUCCESS, new Object[] { menu, tops, result.getResult(new ArrayList<ProductObject>()) }).sendToTarget();
				} else {
					handler.obtainMessage(LOADFAIL, new Object[] { menu, result.getErrorInfo() }).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 有网络时请求服务器（list 之后接上 head），离线或请求失败时读本地数据库；在工作线程调用
	 */
	public static HttpResultObject<List<ProductObject>> load(Context context, ProductModel model) {
		if (CheckNet.checkNetWorkInfo(context)) {
			HttpResultObject<List<ProductObject>> result = model.getResultFromHttp();
			if (result.isConnection()) {
				List<ProductObject> list = result.getResult(new ArrayList<ProductObject>());
				// Head items go after the page's items. For example, 3 list items and 1 head item
				// fill positions 0–2 and then 3.
				list.addAll(model.getHeadList());
				result.setResult(list);
				return result;
			}
		}
		HttpResultObject<List<ProductObject>> dbResult = model.getResultFromDB();
		if (!dbResult.isConnection()) {
			// When the database read also fails, its error text is replaced with the no-network
			// string.
			dbResult.setErrorInfo(context.getString(R.string.dialog_text_error_no_network));
		}
		return dbResult;
	}

	/**
	 * Reads the fragment's items field on every call, so it shows whatever list the handler last
	 * assigned.
	 */
	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Only new rows are inflated; every row, new or recycled, then has all three views
				// rebound, so no old text or image remains.
				view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_lv_item, null);
			}
			ProductObject object = items.get(position);
			((TextView) view.findViewById(R.id.custom_lv_item_tv_title)).setText(object.getTopic());
			((TextView) view.findViewById(R.id.custom_lv_item_tv_date)).setText(object.getAddTime());
			ImageManager2.from(getActivity()).displayImage((ImageView) view.findViewById(R.id.custom_lv_item_img), object.getImg(), 0);
			return view;
		}
	}
}
