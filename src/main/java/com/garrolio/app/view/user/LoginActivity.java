/*
 * Login screen. The button handler reads both fields and rejects empty input. It then calls
 * HttpConnectionContent.get("/login", ...) on a new thread and reports the outcome to the handler.
 * On success the handler stores the session id through UserInfoSharedPreferences and closes the
 * screen; on failure it shows the error text in a toast.
 */
package com.garrolio.app.view.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;

/**
 * 登录：用户名、密码，成功后保存会话编号并关闭
 */
public class LoginActivity extends Activity {
	/**
	 * Message codes passed from the login thread to the handler through msg.what.
	 */
	private static final int LOGINSUCCESS = 0;
	private static final int LOADFAIL = 1;
	private EditText editName;
	private EditText editPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("登录");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);

		editName = (EditText) findViewById(R.id.edit_login_name);
		editPassword = (EditText) findViewById(R.id.edit_login_password);
		findViewById(R.id.btn_login).setOnClickListener(new loginOnClick());
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there, where toasts and finish must be called.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGINSUCCESS:
				// msg.obj is the sessionid string read with optString, which yields "" when the
				// key is absent, so an empty id can be saved here.
				new UserInfoSharedPreferences(LoginActivity.this)
						.saveSessionId(msg.obj.toString());
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case LOADFAIL:
				// Concatenating with "" turns a null error into the text "null" instead of
				// throwing.
				Toast.makeText(LoginActivity.this, "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	class loginOnClick implements View.OnClickListener {
		public void onClick(View v) {
			// The text is read on the UI thread before the worker starts. Both strings are final
			// so the anonymous thread can capture them.
			final String name = editName.getText().toString();
			final String password = editPassword.getText().toString();
			// isNull also rejects the literal text "null" as a user name or password.
			if (ADUtil.isNull(name) || ADUtil.isNull(password)) {
				Toast.makeText(LoginActivity.this, "用户名和密码不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The request runs off the main thread, and only a message crosses back to the UI.
			new Thread() {
				public void run() {
					HttpResultObject<Object> result = HttpConnectionContent.get(
							"/login", "username", name, "password", password);
					// On a connection the result is cast to JSONObject and its sessionid read.
					// Otherwise getErrorInfo supplies the toast text.
					if (result.isConnection()) {
						handler.obtainMessage(LOGINSUCCESS,
								((JSONObject) result.getResult(null))
										.optString("sessionid")).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, result.getErrorInfo())
								.sendToTarget();
					}
				}
			}.start();
		}
	}
}
