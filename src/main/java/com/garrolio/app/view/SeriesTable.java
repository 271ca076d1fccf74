/*
 * Reads the cached series rows of one menu in insertion order and converts each into a
 * SeriesObject. The menu id is bound as a query argument rather than placed in the SQL text. The
 * result is an empty list when nothing is cached.
 */
package com.garrolio.app.view;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.garrolio.app.content.DBHelper;

/**
 * 数据库中某菜单的产品系列（由 ProductModel 从服务器加载时存入）
 */
public class SeriesTable {
	private String menuid;

	public SeriesTable(String menuid) {
		this.menuid = menuid;
	}

	public List<SeriesObject> get() {
		List<SeriesObject> list = new ArrayList<SeriesObject>();
		for (JSONObject row : DBHelper.query("SELECT * FROM series WHERE menuid = ? ORDER BY rowid", menuid)) {
			SeriesObject series = new SeriesObject();
			series.setID(row.optString("ID"));
			series.setName(row.optString("name"));
			series.setCid(row.optString("cid"));
			series.setImg(row.optString("img"));
			list.add(series);
		}
		return list;
	}
}
