/*
 * Shows one product's details and lets the user buy it. onCreate sets up the top bar and the buy
 * button, then loads the product by the itemID extra on a worker thread through
 * ProductModel.getDetail. The handler stores the product in productObject and fills in the image,
 * topic, price and content. The buy button passes that object to MustBuyOneActivity through its
 * static field, and does nothing until a load has succeeded.
 */
package com.garrolio.app.view.product;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import com.garrolio.app.view.order.MustBuyOneActivity;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

/**
 * 产品详情：图片、标题、价格(没有价格显示“面议”)、内容，“立即购买”进入下单页。
 */
public class ProductDetailActivity extends Activity {
	private static final int LOADSUCCESS = 0;
	private static final int LOADFAIL = 1;
	/**
	 * Null until the handler gets a product; the buy button checks it.
	 */
	private ProductObject productObject;
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_detail);
		ADTopBarView adTopBar = new ADTopBarView(this);
		adTopBar.btnBack.setVisibility(View.VISIBLE);
		adTopBar.setTitleText("产品详情");
		findViewById(R.id.product_detail_btn_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping before the load finishes, or after it failed, does nothing.
				if (productObject != null) {
					MustBuyOneActivity.submitProductObject = productObject;
					startActivity(new Intent(ProductDetailActivity.this, MustBuyOneActivity.class));
				}
			}
		});
		alertDialog = new LoadDialogUtil(this).showDialog();
		// Same key as CustomActivity.ITEM_ID, so list screens that put that extra open the
		// matching item.
		final String itemID = getIntent().getStringExtra("itemID");
		new Thread() {
			public void run() {
				HttpResultObject<ProductObject> result = ProductModel.getDetail(itemID);
				// Success is judged by a non-null product rather than by isConnection, so a
				// connected reply with no product is shown as an error.
				if (result.getResult(null) != null) {
					handler.obtainMessage(LOADSUCCESS, result.getResult(null)).sendToTarget();
				} else {
					handler.obtainMessage(LOADFAIL, result.getErrorInfo()).sendToTarget();
				}
			}
		}.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadDialogUtil.cancel(alertDialog);
			if (msg.what == LOADSUCCESS) {
				productObject = (ProductObject) msg.obj;
				ImageManager2.from(ProductDetailActivity.this).displayImage(
						(ImageView) findViewById(R.id.product_detail_img), productObject.getImg(), 0);
				((TextView) findViewById(R.id.product_detail_tv_topic)).setText(productObject.getTopic());
				((TextView) findViewById(R.id.product_detail_tv_price)).setText(
						ADUtil.isNull(productObject.getPrice()) ? "面议" : "¥" + productObject.getPrice());
				((TextView) findViewById(R.id.product_detail_tv_content)).setText(productObject.getContent());
			} else {
				new ShowErrorDialog(ProductDetailActivity.this, "" + msg.obj);
			}
		}
	};
}
