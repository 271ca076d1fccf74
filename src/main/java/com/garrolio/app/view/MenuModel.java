/*
 * Produces menu lists as HttpResultObject values, either from the /menus endpoint or from the
 * cached menus table. A successful /menus fetch also replaces the cached table. The bottom bar is
 * built by placing the server's bottom-section menus between fixed home and more entries. JSON
 * rows and database rows share field names, so toMenu converts both.
 */
package com.garrolio.app.view;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.garrolio.app.content.DBHelper;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpResultObject;

/**
 * 菜单数据：从服务器加载（并存入数据库）或从数据库读取
 */
public class MenuModel {

	/** 从服务器加载菜单，替换数据库中的菜单 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HttpResultObject<List<MenuObject>> getResultFromHttp() {
		// The raw type lets the same object carry the JSONArray first and the converted List
		// afterwards.
		HttpResultObject result = HttpConnectionContent.get("/menus");
		if (result.isConnection()) {
			// When code is 0, data is expected to be a JSON array of menu objects.
			JSONArray array = (JSONArray) result.getResult(null);
			// "1" matches every row, so the whole table is cleared and refilled in one
			// transaction.
			DBHelper.save("menus", array, "1");
			List<MenuObject> list = new ArrayList<MenuObject>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toMenu(array.optJSONObject(i)));
			}
			result.setResult(list);
		}
		return result;
	}

	public HttpResultObject<List<MenuObject>> getResultFromDB() {
		List<MenuObject> list = new ArrayList<MenuObject>();
		// rowid order returns the menus in the order save inserted them, which is the server's
		// order.
		for (JSONObject row : DBHelper.query("SELECT * FROM menus ORDER BY rowid")) {
			list.add(toMenu(row));
		}
		return DBHelper.result(list);
	}

	/** 底部菜单：主页、section 为 bottom 的菜单、更多 */
	public HttpResultObject<List<MenuObject>> addBottomSystemMenu(HttpResultObject<List<MenuObject>> menus) {
		List<MenuObject> list = new ArrayList<MenuObject>();
		list.add(systemMenu("主页", "home"));
		if (menus != null) {
			// A result without a list counts as empty, which gives only the home and more entries.
			for (MenuObject menu : menus.getResult(new ArrayList<MenuObject>())) {
				if ("bottom".equals(menu.getSection())) {
					list.add(menu);
				}
			}
		}
		list.add(systemMenu("更多", "more"));
		HttpResultObject<List<MenuObject>> result = new HttpResultObject<List<MenuObject>>();
		// Always reports success, even when menus is null or failed; for example, server menus [A
		// bottom, B middle] give [home, A, more].
		result.setConnection(true);
		result.setResult(list);
		return result;
	}

	private MenuObject systemMenu(String title, String style) {
		MenuObject menu = new MenuObject();
		// The style string doubles as the id, so the two fixed entries have ids "home" and "more".
		menu.setMenu_id(style);
		menu.setTitle(title);
		menu.setStyle(style);
		menu.setSection("bottom");
		return menu;
	}

	private static MenuObject toMenu(JSONObject json) {
		MenuObject menu = new MenuObject();
		menu.setMenu_id(json.optString("menu_id"));
		menu.setTitle(json.optString("title"));
		menu.setPicUrl(json.optString("picurl"));
		menu.setStyle(json.optString("style"));
		menu.setSection(json.optString("section"));
		return menu;
	}
}
