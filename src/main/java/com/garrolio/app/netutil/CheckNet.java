/*
 * Asks ConnectivityManager for the active network and returns true only when one exists and is
 * connected; it does not test whether the server can be reached.
 */
package com.garrolio.app.netutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检查
 */
public class CheckNet {

	/** 当前网络是否已连接 */
	public static boolean checkNetWorkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
