/*
 * Screen-size helpers. getDisplayWidth returns the display width in pixels. dip2px and px2dip
 * convert with the display density and round to the nearest int by adding 0.5 before truncating.
 */
package com.garrolio.app.view.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class UiUtil {
	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
