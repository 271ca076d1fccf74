/*
 * Reads and writes two strings, SUBTIME and NEWPRODUCTMENUID, in the private "date" preference
 * file. Both getters return "" until a value is saved, and each save uses commit, so the write is
 * finished when the call returns.
 */
package com.garrolio.app.pt.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存护理日期（yyyyMMdd）和最新上架菜单的 ID
 */
public class DateSharedPreferences {
	private SharedPreferences sp;

	public DateSharedPreferences(Context context) {
		sp = context.getSharedPreferences("date", Context.MODE_PRIVATE);
	}

	public String getSUBTIME() {
		return sp.getString("SUBTIME", "");
	}

	public void saveSUBTIME(String subTime) {
		sp.edit().putString("SUBTIME", subTime).commit();
	}

	public String getNEWPRODUCTMENUID() {
		return sp.getString("NEWPRODUCTMENUID", "");
	}

	public void saveNEWPRODUCTMENUID(String menuId) {
		sp.edit().putString("NEWPRODUCTMENUID", menuId).commit();
	}
}
