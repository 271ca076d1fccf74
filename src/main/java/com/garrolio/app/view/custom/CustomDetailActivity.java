/*
 * Loads one item, chosen by the ITEM_ID extra, on a worker thread and fills the title, date,
 * content and image when the handler gets it. onCreate builds the top bar and shows the loading
 * dialog before starting the thread, so the handler always has a dialog to cancel. The handler is
 * the only place where views are filled or an error is shown.
 */
package com.garrolio.app.view.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

/**
 * 自定义栏目条目详情：标题、图片、日期、内容（extras menuID、itemID）
 */
public class CustomDetailActivity extends Activity {

	private static final int LOADSUCCESS = 0;
	private static final int LOADFAIL = 1;
	private AlertDialog alertDialog;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadDialogUtil.cancel(alertDialog);
			if (msg.what == LOADSUCCESS) {
				ProductObject object = (ProductObject) msg.obj;
				((TextView) findViewById(R.id.custom_detail_tv_title)).setText(object.getTopic());
				((TextView) findViewById(R.id.custom_detail_tv_date)).setText(object.getAddTime());
				((TextView) findViewById(R.id.custom_detail_tv_content)).setText(object.getContent());
				ImageManager2.from(CustomDetailActivity.this).displayImage((ImageView) findViewById(R.id.custom_detail_img), object.getImg(), 0);
			} else {
				// msg.obj is the error text; concatenation shows "null" when none was set.
				new ShowErrorDialog(CustomDetailActivity.this, "" + msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_custom_detail);
		ADTopBarView topBar = new ADTopBarView(this);
		topBar.setTitleText("详情");
		topBar.btnBack.setVisibility(View.VISIBLE);
		alertDialog = new LoadDialogUtil(this).showDialog();
		// A missing extra gives null, which is passed on to getDetail as the item ID.
		final String itemId = getIntent().getStringExtra(CustomActivity.ITEM_ID);
		new Thread() {
			@Override
			public void run() {
				HttpResultObject<ProductObject> result = ProductModel.getDetail(itemId);
				// getDetail reports connected when either the server or the local items table had
				// the item, so this branch also covers offline reads.
				if (result.isConnection()) {
					handler.obtainMessage(LOADSUCCESS, result.getResult(null)).sendToTarget();
				} else {
					handler.obtainMessage(LOADFAIL, result.getErrorInfo()).sendToTarget();
				}
			}
		}.start();
	}
}
