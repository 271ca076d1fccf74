/*
 * Keeps the Application object in a static field set in onCreate, so classes without a Context,
 * such as DBHelper, can reach one.
 */
package com.garrolio.app;

import android.app.Application;

/**
 * 应用：为没有 Context 参数的数据类（MenuModel、ProductModel 等）提供 Context
 */
public class MyApplication extends Application {
	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
