/*
 * isNull treats the four-letter text "null" like null or "", while a single space still counts as
 * a value.
 */
package com.garrolio.app.view.util;

public class ADUtil {
	// 空值判断：null、空串或"null"
	public static boolean isNull(String str) {
		return str == null || str.equals("") || str.equals("null");
	}
}
