package com.garrolio.app.util;

import android.app.Activity;

/**
 * 退出程序：关闭主界面（不调用 System.exit）
 */
public class ExitApplication {
	public ExitApplication(Activity activity) {
		activity.finish();
	}
}
