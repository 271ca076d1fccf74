/*
 * Lists the user's shipping addresses from the server and adds new ones, running each network call
 * on its own thread. The worker threads pass results through send, which turns them into
 * LOADSUCCESS, ADDSUCCESS, NOLOGIN or LOADFAIL messages. The main-thread handler closes the
 * loading dialog and then updates the list, shows an error, or offers login. A tapped address is
 * published through the static selectObject and isSelect fields for the previous screen to read
 * after this one finishes.
 */
package com.garrolio.app.view.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收货地址：列出当前用户的地址，可添加；点击一项即选中并关闭
 */
public class AddressActivity extends Activity {
	/**
	 * The message codes sent through send and dispatched in handleMessage.
	 */
	private static final int LOADSUCCESS = 0;
	private static final int LOADFAIL = 1;
	private static final int NOLOGIN = 2;
	private static final int ADDSUCCESS = 3;
	/**
	 * Static so another screen can read the choice after this activity is gone; it stays set until
	 * other code resets it.
	 */
	public static AddressObject selectObject;
	public static boolean isSelect;
	private UserInfoSharedPreferences sharedPreferences;
	/**
	 * addRow appends to addressObjects and data together, so a list position indexes both lists.
	 */
	private List<AddressObject> addressObjects = new ArrayList<AddressObject>();
	/**
	 * Backing list of the SimpleAdapter; it is changed only on the main thread, followed by
	 * notifyDataSetChanged.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	private EditText editName;
	private EditText editPhone;
	private EditText editContent;
	/**
	 * Holds the most recent loading dialog, which the handler cancels for every message.
	 */
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address);

		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText(getIntent().getStringExtra("address_id"));
		adTopBarView.btnBack.setVisibility(View.VISIBLE);

		sharedPreferences = new UserInfoSharedPreferences(this);
		editName = (EditText) findViewById(R.id.edit_address_name);
		editPhone = (EditText) findViewById(R.id.edit_address_phone);
		editContent = (EditText) findViewById(R.id.edit_address_content);
		findViewById(R.id.btn_address_add).setOnClickListener(new addOnClick());

		ListView lvAddress = (ListView) findViewById(R.id.lv_address);
		adapter = new SimpleAdapter(this, data, R.layout.activity_address_item,
				new String[] { "name", "phone", "content" }, new int[] {
						R.id.tv_address_item_name, R.id.tv_address_item_phone,
						R.id.tv_address_item_content });
		lvAddress.setAdapter(adapter);
		lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectObject = addressObjects.get(position);
				isSelect = true;
				finish();
			}
		});

		// Shown before the worker starts and dismissed by the handler whatever the outcome.
		alertDialog = new LoadDialogUtil(this).showDialog();
		new Thread() {
			public void run() {
				HttpResultObject<List<AddressObject>> resultObject = new AddressModel(
						AddressActivity.this).getAddress(sharedPreferences
						.getSessionId());
				// The what code is a request; send replaces it with NOLOGIN or LOADFAIL when the
				// call failed.
				send(resultObject, LOADSUCCESS);
			}
		}.start();
	}

	/**
	 * 工作线程把结果交给 handler；105 为未登录或超时
	 */
	private void send(HttpResultObject<?> resultObject, int what) {
		// Example: a success posts the given what code with the payload, code 105 posts NOLOGIN,
		// and any other failure posts LOADFAIL with the server's message or the network-failure
		// text.
		if (resultObject.isConnection()) {
			handler.obtainMessage(what, resultObject.getResult(null))
					.sendToTarget();
		} else if (resultObject.getErrorCode() == 105) {
			handler.obtainMessage(NOLOGIN).sendToTarget();
		} else {
			handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo())
					.sendToTarget();
		}
	}

	/**
	 * Must run on the main thread, because it changes the adapter's data.
	 */
	private void addRow(AddressObject object) {
		addressObjects.add(object);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", object.getName());
		map.put("phone", object.getPhone());
		map.put("content", object.getContent());
		data.add(map);
	}

	/**
	 * Created during construction on the main thread, so its messages are handled there, where the
	 * views may be touched.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			LoadDialogUtil.cancel(alertDialog);
			switch (msg.what) {
			case LOADSUCCESS:
				// The cast holds because LOADSUCCESS is only sent with the list from getAddress.
				for (AddressObject object : (List<AddressObject>) msg.obj) {
					addRow(object);
				}
				adapter.notifyDataSetChanged();
				break;
			case ADDSUCCESS:
				addRow((AddressObject) msg.obj);
				adapter.notifyDataSetChanged();
				// The inputs are cleared only after the server confirms the add, so a failed add
				// keeps the input for another try.
				editName.setText("");
				editPhone.setText("");
				editContent.setText("");
				break;
			case LOADFAIL:
				// The concatenation turns the message object into a String for the dialog.
				new ShowErrorDialog(AddressActivity.this, "" + msg.obj);
				break;
			case NOLOGIN:
				AlertDialog.Builder ad = new AlertDialog.Builder(
						AddressActivity.this);
				ad.setTitle("温馨提示：");
				ad.setMessage("登录失败或者超时，请重新登录！");
				ad.setNegativeButton("登录/注册",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								CommonUtils.openADLogin(AddressActivity.this);
							}
						});
				ad.setPositiveButton("取消", null);
				ad.show();
				break;
			default:
				break;
			}
		}
	};

	class addOnClick implements View.OnClickListener {
		public void onClick(View v) {
			// The fields are read on the main thread and captured as final strings before the
			// worker starts.
			final String name = editName.getText().toString();
			final String phone = editPhone.getText().toString();
			final String content = editContent.getText().toString();
			// Any field that ADUtil.isNull rejects stops the add with a toast, without a request
			// or a loading dialog.
			if (ADUtil.isNull(name) || ADUtil.isNull(phone)
					|| ADUtil.isNull(content)) {
				Toast.makeText(AddressActivity.this, "姓名、电话和地址不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Replaces the field, so the handler cancels this new dialog when the add result
			// arrives.
			alertDialog = new LoadDialogUtil(AddressActivity.this).showDialog();
			new Thread() {
				public void run() {
					send(new AddressModel(AddressActivity.this).addAddress(
							sharedPreferences.getSessionId(), name, phone,
							content), ADDSUCCESS);
				}
			}.start();
		}
	}
}
