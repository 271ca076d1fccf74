/*
 * Starts LoginActivity on top of the given activity, which stays on the back stack.
 */
package com.garrolio.app.util;

import android.app.Activity;
import android.content.Intent;

import com.garrolio.app.view.user.LoginActivity;

public class CommonUtils {
	/**
	 * 打开登录界面
	 */
	public static void openADLogin(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
