/*
 * Shows one product for direct purchase, lets the user set a quantity, choose a delivery address
 * and enter a note, then submits the order and starts payment. The product comes in through the
 * static submitProductObject, and a chosen address comes through AddressActivity's static isSelect
 * and selectObject, which onResume reads. loadData and submitObject make their network calls on
 * plain threads and report back through handler with the LOADSUCCESS, LOADFAIL, NOLOGIN and
 * SUBMITSUCCESS codes, so views change only on the main thread. Every quantity listener recomputes
 * the total text, and submitObject sends that text as the order amount.
 */
package com.garrolio.app.view.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.util.alixpay.ExternalPartner;
import com.garrolio.app.view.cart.AddressActivity;
import com.garrolio.app.view.cart.AddressModel;
import com.garrolio.app.view.cart.AddressObject;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MustBuyOneActivity extends Activity {
	/**
	 * Message codes for handler's what field; each background result, and each selection picked up
	 * in onResume, posts exactly one of them.
	 */
	private static final int LOADSUCCESS = 0;
	private static final int LOADFAIL = 1;
	private static final int NOLOGIN = 2;
	private static final int SUBMITSUCCESS = 3;
	private UserInfoSharedPreferences sharedPreferences;
	private AddressObject addressObject;
	/**
	 * The product being bought, shared statically. When it is null, initView leaves the views
	 * empty and submitOnClick does nothing. It is cleared only after a successful submit without
	 * Alix.
	 */
	public static ProductObject submitProductObject = null;
	private ImageView imgProduct;
	private TextView tvProductTitle;
	private TextView tvPrice;
	private Button btnRegNum;
	private EditText editNum;
	private Button btnAddNum;

	private Button btnModifyAddress;

	private TextView tvAddressName;
	private TextView tvAddressPhone;
	private TextView tvAddressContent;
	private EditText editBody;
	private TextView tvTotalPrice;
	private ImageButton btnSubmit;
	
	/**
	 * Holds the latest loading dialog. Each call to loadData or submitObject replaces it, and
	 * every handler branch cancels whichever dialog it points to at that moment.
	 */
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buy_one);

		// initView runs first so that the views and sharedPreferences exist before the loading
		// thread reads the session id.
		initView();
		loadData();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		imgProduct = (ImageView) findViewById(R.id.img_buy_one);
		tvProductTitle = (TextView) findViewById(R.id.tv_buy_one_product_title);
		tvPrice = (TextView) findViewById(R.id.tv_buy_one_product_price);
		btnRegNum = (Button) findViewById(R.id.btn_buy_one_reg);
		editNum = (EditText) findViewById(R.id.edit_buy_one_num);
		btnAddNum = (Button) findViewById(R.id.btn_buy_one_add);

		btnModifyAddress = (Button) findViewById(R.id.btn_buy_one_address_modify);
		tvAddressName = (TextView) findViewById(R.id.tv_buy_one_address_name);
		tvAddressPhone = (TextView) findViewById(R.id.tv_buy_one_address_phone);
		tvAddressContent = (TextView) findViewById(R.id.tv_buy_one_address_content);

		editBody = (EditText) findViewById(R.id.edit_buy_one_content);

		tvTotalPrice = (TextView) findViewById(R.id.tv_buy_one_total_price);
		btnSubmit = (ImageButton) findViewById(R.id.btn_buy_one_submit);

		btnAddNum.setOnClickListener(new addNumOnClick());
		btnRegNum.setOnClickListener(new regNumOnClick());

		btnModifyAddress.setOnClickListener(new modifyAddressOnClick());

		btnSubmit.setOnClickListener(new submitOnClick());

		editNum.addTextChangedListener(new numChangeOnClick());
		editNum.setOnFocusChangeListener(new onNumFocusChange());

		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		
		sharedPreferences = new UserInfoSharedPreferences(this);

		if (submitProductObject != null) {
			ImageManager2.from(this).displayImage(imgProduct,
					submitProductObject.getImg(), 0);
			tvProductTitle.setText(submitProductObject.getTopic());

			
			// The price is shown only when it is a plain unsigned decimal other than "0", such as
			// "12.5". Anything else, such as "" or "-3", is rewritten to "0", so every later total
			// shows 面议 instead of parsing the price. The total set here has a "￥ " prefix; totals
			// recomputed by the listeners are bare numbers.
			if (isNumeric(submitProductObject.getPrice()) && !submitProductObject.getPrice().equals("0")) {
				tvPrice.setText("￥ " + submitProductObject.getPrice());
				tvTotalPrice.setText("￥ " + submitProductObject.getPrice());
			} else {
				submitProductObject.setPrice("0");
				tvPrice.setText("面议");
				tvTotalPrice.setText("面议");
			}

			// The text watcher is already attached, so setting "1" fires numChangeOnClick, which
			// recomputes the total for one unit.
			editNum.setText("1");

			// The address views stay blank until loadData or a selection in onResume supplies an
			// address.
			tvAddressName.setText("");
			tvAddressPhone.setText("");
			tvAddressContent.setText("");

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both branches do the same thing: whenever AddressActivity reports a selection, its
		// object replaces the current address and LOADSUCCESS repaints the address views. With no
		// selection, the address from loadData is kept.
		if (addressObject == null && AddressActivity.isSelect) {
			addressObject = AddressActivity.selectObject;
			handler.obtainMessage(LOADSUCCESS).sendToTarget();
		} else if (AddressActivity.isSelect) {
			addressObject = AddressActivity.selectObject;
			handler.obtainMessage(LOADSUCCESS).sendToTarget();
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread thread = new Thread() {
			public void run() {
				if (CheckNet.checkNetWorkInfo(MustBuyOneActivity.this)) {
					AddressModel addressModel = new AddressModel(
							MustBuyOneActivity.this);
					HttpResultObject<List<AddressObject>> resultObject = addressModel
							.getAddress(sharedPreferences.getSessionId());

					if (resultObject.isConnection()) {
						List<AddressObject> addressObjects = resultObject
								.getResult(new ArrayList<AddressObject>());

						// Only the first returned address becomes the default. An empty list
						// leaves addressObject null, so submitOnClick asks the user to add one.
						if (addressObjects.size() > 0) {
							addressObject = addressObjects.get(0);
						}

						handler.obtainMessage(LOADSUCCESS).sendToTarget();
					} else if (resultObject.getErrorCode() == 105) {
						handler.obtainMessage(NOLOGIN,
								resultObject.getErrorInfo()).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL,
								resultObject.getErrorInfo()).sendToTarget();
					}
				} else {
					// With no network the request is never made; the error string is shown through
					// the LOADFAIL branch.
					String errorString = getString(R.string.dialog_text_error_no_network);
					handler.obtainMessage(LOADFAIL, errorString).sendToTarget();
				}
			}
		};
		thread.start();
	}

	/**
	 * 提交订单
	 */
	private void submitObject() {
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread thread = new Thread() {
			public void run() {
				String body = editBody.getText().toString();

				OrderModel orderModel = new OrderModel();
				// The amount sent is whatever tvTotalPrice shows, so it may be "￥ 12.5", a
				// recomputed "37.5" or 面议. addressObject is non-null here because submitOnClick
				// checks it first.
				HttpResultObject<UserInfoObject> resultObject = orderModel
						.submitOrder(submitProductObject, tvTotalPrice.getText()
								.toString(), addressObject.getID(),
								submitProductObject.getTopic(), body,
								sharedPreferences.getSessionId());

				if (resultObject.isConnection()) {
					UserInfoObject object = resultObject
							.getResult(new UserInfoObject());
					// A connected reply can still fail: when the returned flag is false, its
					// message is shown through LOADFAIL.
					if (object.isFlg()) {
						handler.obtainMessage(SUBMITSUCCESS, object)
								.sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, object.getMsg())
								.sendToTarget();
					}
				} else if (resultObject.getErrorCode() == 105) {
					handler.obtainMessage(NOLOGIN, resultObject.getErrorInfo())
							.sendToTarget();
				} else {
					handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo())
							.sendToTarget();
				}

			}
		};
		thread.start();
	}

	/**
	 * 正则表达式：验证数字（可带小数）
	 */
	public boolean isNumeric(String str) {
		// Matches digits with an optional fractional part. "12" and "12.5" pass; "12.", ".5", "-3"
		// and "" do not. The pattern is compiled on every call.
		Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * 线程操作
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUCCESS:
				// A null address, meaning none was loaded or selected, leaves the address views
				// unchanged. The dialog is cancelled either way.
				if (addressObject != null) {
					tvAddressName.setText(addressObject.getName());
					tvAddressPhone.setText(addressObject.getPhone());
					tvAddressContent.setText(addressObject.getContent());
				}

				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(MustBuyOneActivity.this, ""
						+ msg.obj.toString());
				break;
			case NOLOGIN:
				LoadDialogUtil.cancel(alertDialog);
				AlertDialog.Builder ad = new AlertDialog.Builder(
						MustBuyOneActivity.this);
				ad.setTitle("温馨提示：");
				ad.setMessage("登录失败或者超时，请重新登录！");
				// The negative button opens the login screen; the positive button only dismisses
				// the prompt.
				ad.setNegativeButton("登录/注册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CommonUtils
										.openADLogin(MustBuyOneActivity.this);
							}
						});
				ad.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				ad.show();
				break;
			case SUBMITSUCCESS:
				LoadDialogUtil.cancel(alertDialog);
				// msg.obj is the UserInfoObject that submitObject posted with this code.
				UserInfoObject temInfoObject = (UserInfoObject) msg.obj;
				
				

				// 判断是否支持支付宝。
				if (ConfigSharedPreferences.hasAlix(MustBuyOneActivity.this)) {
					// 以订单编号、商品信息等调用pay方法进行支付。

					
					ExternalPartner partner = new ExternalPartner(
							MustBuyOneActivity.this);
					// With Alix available, pay gets the returned order number, the product topic
					// as both the subject and the body, and the displayed total. This branch
					// neither finishes the activity nor clears submitProductObject.
					partner.pay(temInfoObject.getOrderNo(),
							submitProductObject.getTopic(),
							tvTotalPrice.getText().toString(),
							submitProductObject.getTopic());
				} else {
					// 不支持支付宝时直接提示结果并关闭。

					submitProductObject = null;
					Toast.makeText(MustBuyOneActivity.this,
							"" + temInfoObject.getMsg(), Toast.LENGTH_SHORT)
							.show();
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Adds one to the quantity and recomputes the total. For example, price "12.5" with quantity 2
	 * becomes quantity 3 and total "37.5". The setText call also fires afterTextChanged, which
	 * computes the same total again. When the field is empty, the click does nothing.
	 */
	class addNumOnClick implements View.OnClickListener {
		public void onClick(View v) {
			if (!ADUtil.isNull(editNum.getText().toString())) {
				int num = Integer.parseInt(editNum.getText().toString());
				num++;
				editNum.setText("" + num);

				if (submitProductObject.getPrice().equals("")
						|| submitProductObject.getPrice() == null) {
					submitProductObject.setPrice("0");
				}

				if (submitProductObject.getPrice().equals("0")) {
					tvTotalPrice.setText("面议");
				} else {
					tvTotalPrice.setText(""
							+ (Float.parseFloat(submitProductObject.getPrice()) * num));
				}
			}
		}
	}

	/**
	 * Takes one from the quantity but never goes below 1. The total is recomputed the same way as
	 * in addNumOnClick.
	 */
	class regNumOnClick implements View.OnClickListener {
		public void onClick(View v) {
			if (!ADUtil.isNull(editNum.getText().toString())) {
				int num = Integer.parseInt(editNum.getText().toString());

				if (num != 1) {
					num--;
					editNum.setText("" + num);

					if (submitProductObject.getPrice().equals("")
							|| submitProductObject.getPrice() == null) {
						submitProductObject.setPrice("0");
					}

					if (submitProductObject.getPrice().equals("0")) {
						tvTotalPrice.setText("面议");
					} else {
						tvTotalPrice.setText(""
								+ (Float.parseFloat(submitProductObject
										.getPrice()) * num));
					}
				}
			}
		}
	}

	/**
	 * Submits only when a product is set, an address exists and ADUtil.isNull reports the note as
	 * non-empty. Otherwise a toast names the missing item.
	 */
	class submitOnClick implements View.OnClickListener {
		public void onClick(View v) {
			if (submitProductObject != null) {
				if (addressObject == null) {
					Toast.makeText(MustBuyOneActivity.this, "请点击修改添加地址",
							Toast.LENGTH_SHORT).show();
				} else if (ADUtil.isNull(editBody.getText().toString())) {
					Toast.makeText(MustBuyOneActivity.this, "备注不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					submitObject();
				}
			}
		}
	}

	class numChangeOnClick implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field counts as 1 for the total but is not written back, so the field can
			// stay empty while the total shows one unit. Values below 1, such as "0", are also
			// priced as 1.
			int num = 1;
			if (ADUtil.isNull(editNum.getText().toString())) {
				num = 1;
			} else {
				num = Integer.parseInt(editNum.getText().toString());
			}

			if (num < 1) {
				num = 1;
			}

			if (submitProductObject.getPrice().equals("")
					|| submitProductObject.getPrice() == null) {
				submitProductObject.setPrice("0");
			}

			if (submitProductObject.getPrice().equals("0")) {
				tvTotalPrice.setText("面议");
			} else {
				tvTotalPrice.setText(""
						+ (Float.parseFloat(submitProductObject.getPrice()) * num));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	class onNumFocusChange implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Acts only when focus is lost. An empty field is refilled with "1", which fires the
			// watcher again; a "0" stays in the field even though the total is priced for 1.
			if (!hasFocus) {
				int num = 1;

				if (ADUtil.isNull(editNum.getText().toString())) {
					num = 1;
					editNum.setText("" + num);
				} else {
					num = Integer.parseInt(editNum.getText().toString());
				}

				if (num < 1) {
					num = 1;
				}

				if (submitProductObject.getPrice().equals("")
						|| submitProductObject.getPrice() == null) {
					submitProductObject.setPrice("0");
				}

				if (submitProductObject.getPrice().equals("0")) {
					tvTotalPrice.setText("面议");
				} else {
					tvTotalPrice.setText(""
							+ (Float.parseFloat(submitProductObject.getPrice()) * num));
				}
			}
		}
	}

	/**
	 * Opens AddressActivity with an "address_id" extra. The selection returns through
	 * AddressActivity's static fields when onResume runs, not as an activity result.
	 */
	class modifyAddressOnClick implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MustBuyOneActivity.this, AddressActivity.class);
			intent.putExtra("address_id", "选择地址");
			startActivity(intent);
		}
	};
}
