/*
 * Wraps the private "userinfo" preferences file, keeping the login session id under the key
 * "sessionid". getSessionId returns "" when nothing was ever saved.
 */
package com.garrolio.app.view.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录后的会话编号
 */
public class UserInfoSharedPreferences {
	private SharedPreferences sharedPreferences;

	public UserInfoSharedPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
	}

	public String getSessionId() {
		return sharedPreferences.getString("sessionid", "");
	}

	public void saveSessionId(String sessionId) {
		// commit writes synchronously; its success flag is ignored here.
		sharedPreferences.edit().putString("sessionid", sessionId).commit();
	}
}
