/*
 * The constructor itself does the work: it finishes the given activity and then kills the current
 * process.
 */
package com.garrolio.app.util;

import android.app.Activity;
import android.os.Process;

/**
 * 退出程序：关闭主界面并结束进程
 */
public class ExitApplication {
	public ExitApplication(Activity activity) {
		activity.finish();
		Process.killProcess(Process.myPid());
	}
}
