/*
 * One static timestamp is shared across the app, so a call counts as fast if any caller called
 * within 2000 ms; the first call compares against 0 and returns false.
 */
package com.garrolio.app.util;

/**
 * 连按判断
 */
public class FastClickTime {
	private static long lastClickTime;

	// 距上一次调用不到 2 秒即为连按
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long diff = time - lastClickTime;
		lastClickTime = time;
		return diff < 2000;
	}
}
