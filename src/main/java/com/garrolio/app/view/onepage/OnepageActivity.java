/*
 * Shows a single content entry for a menu: the first item the menu has, with its title, content
 * and image. onActivityCreated calls loadData, or calls show directly when this fragment already
 * holds an item from an earlier view. loadData fetches on a worker thread through
 * CustomActivity.load, so it shares that method's server-then-database fallback. The handler
 * stores the item and calls show, which reads getView, so both need the view to exist. reset
 * clears the item so a reused fragment loads again for a new menu.
 */
package com.garrolio.app.view.onepage;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.image.SDImageManager;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.custom.CustomActivity;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 单页面栏目：显示栏目的第一条内容（标题、图片、正文）
 */
public class OnepageActivity extends Fragment {

	private static final int LOADSUCCESS = 0;
	private static final int LOADFAIL = 1;
	/**
	 * Must be set before the view is created; it supplies the title and the menu ID.
	 */
	private MenuObject selectMenuObject;
	// 已加载的内容，null 表示还未加载
	private ProductObject item;
	private AlertDialog alertDialog;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadDialogUtil.cancel(alertDialog);
			// The dialog is cancelled first, then a reply arriving after the fragment is detached
			// is ignored, since show needs its view.
			if (!isAdded()) {
				return;
			}
			if (msg.what == LOADSUCCESS) {
				item = (ProductObject) msg.obj;
				show();
			} else {
				new ShowErrorDialog(getActivity(), "" + msg.obj);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_onepage, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ConfigSharedPreferences cSP = new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(new SDImageManager(getActivity()).getBitmapFromSDCard(cSP.getBigBg()), getActivity(), getView());
		// TabManagerActivity 已设好标题和返回键
		if (getActivity() instanceof TabMainActivity) {
			new ADTopBarView(getActivity()).setTitleText(selectMenuObject.getTitle());
		}
		if (item == null) {
			loadData();
		} else {
			show();
		}
	}

	public void reset() {
		item = null;
	}

	public void setSelectMenuObject(MenuObject selectMenuObject) {
		this.selectMenuObject = selectMenuObject;
	}

	private void show() {
		((TextView) getView().findViewById(R.id.onepage_tv_title)).setText(item.getTopic());
		((TextView) getView().findViewById(R.id.onepage_tv_content)).setText(item.getContent());
		ImageManager2.from(getActivity()).displayImage((ImageView) getView().findViewById(R.id.onepage_img), item.getImg(), 0);
	}

	private void loadData() {
		alertDialog = new LoadDialogUtil(getActivity()).showDialog();
		final Context context = getActivity();
		// The menu ID is read on the UI thread so the worker does not touch the fragment.
		final String menuId = selectMenuObject.getMenu_id();
		new Thread() {
			@Override
			public void run() {
				// Size 1 asks for only the first item of all series. Server head items are
				// appended after it, so a menu whose only entry is a head item still yields one
				// item at index 0.
				HttpResultObject<List<ProductObject>> result = CustomActivity.load(context, new ProductModel(menuId, 1));
				List<ProductObject> list = result.getResult(new ArrayList<ProductObject>());
				// An empty list counts as a failure and carries the result's error info.
				if (list.size() > 0) {
					handler.obtainMessage(LOADSUCCESS, list.get(0)).sendToTarget();
				} else {
					handler.obtainMessage(LOADFAIL, result.getErrorInfo()).sendToTarget();
				}
			}
		}.start();
	}
}
