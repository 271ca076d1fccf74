/*
 * Loads one menu's items from the server or from the local database. It splits them into paged
 * list items and head items, whose gl_product_id is "0". getResultFromHttp calls /items, saves
 * both arrays and the menu's series to the database, and keeps the head items, so getHeadList has
 * data only after a successful server call. getResultFromDB rebuilds the same page offline: it
 * expands the series into all its descendants, filters, takes the page, and appends head items on
 * the first page. Every item, from the server or a database row, is built by toProduct from the
 * same keys.
 */
package com.garrolio.app.view.product;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.garrolio.app.content.DBHelper;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;

/**
 * 某菜单的条目：按系列（含子系列）筛选、从 offset 起取 size 条；
 * gl_product_id 为 "0" 的条目（无关联产品）单独作为 head 返回
 */
public class ProductModel {
	private String menuid;
	private int offset;
	private int size;
	private String seriesid;
	/**
	 * Empty until getResultFromHttp succeeds, and replaced rather than added to on each success.
	 */
	private List<ProductObject> headList = new ArrayList<ProductObject>();

	/** 前 size 条，全部系列 */
	public ProductModel(String menuid, int size) {
		// Starts at offset 0 with series "0" (all series), then overrides the page size;
		// OnepageActivity uses size 1.
		this(menuid, 0, "0");
		this.size = size;
	}

	/** 系列 seriesid（"0" 为全部）从 offset 起的一页 */
	public ProductModel(String menuid, int offset, String seriesid) {
		this.menuid = menuid;
		this.offset = offset;
		this.seriesid = seriesid;
		// The paged constructor always uses the shared page size.
		this.size = HttpConnectionContent.PAGE_SIZE;
	}

	/** 从服务器加载，条目和该菜单的系列存入数据库 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HttpResultObject<List<ProductObject>> getResultFromHttp() {
		HttpResultObject result = HttpConnectionContent.get("/items", "menuid", menuid, "seriesid", seriesid,
				"offset", "" + offset, "size", "" + size);
		if (result.isConnection()) {
			JSONObject data = (JSONObject) result.getResult(null);
			// Both arrays are saved to the items table before parsing, which lets getResultFromDB
			// and getDetail work offline later.
			DBHelper.save("items", data.optJSONArray("list"), null);
			DBHelper.save("items", data.optJSONArray("head"), null);
			// Series are fetched with every item request; a failed series call leaves the stored
			// series as they were, and the items are still returned.
			HttpResultObject series = HttpConnectionContent.get("/series", "menuid", menuid);
			if (series.isConnection()) {
				DBHelper.save("series", (JSONArray) series.getResult(null), "menuid = ?", menuid);
			}
			result.setResult(toList(data.optJSONArray("list")));
			headList = toList(data.optJSONArray("head"));
		}
		return result;
	}

	/** 从数据库读取同样的一页，第一页后附 head 条目 */
	public HttpResultObject<List<ProductObject>> getResultFromDB() {
		// 该系列及其各级子系列：反复加入上级在集合中的系列，直到不再增加
		Set<String> ids = new HashSet<String>();
		ids.add(seriesid);
		List<SeriesObject> all = new SeriesTable(menuid).get();
		// Repeats until a pass adds nothing. Example: series 5 with child 7 and grandchild 9 grows
		// from {5} to {5,7,9} or {5,7}, depending on table order. Later passes fill in the rest,
		// and a pass that adds nothing ends the loop.
		for (int n = 0; n != ids.size();) {
			n = ids.size();
			for (SeriesObject series : all) {
				if (ids.contains(series.getCid())) {
					ids.add(series.getID());
				}
			}
		}
		List<ProductObject> list = new ArrayList<ProductObject>();
		List<ProductObject> head = new ArrayList<ProductObject>();
		// Rows are ordered numerically by ID, so pages stay in a fixed order; a seriesid of "0"
		// skips the series filter.
		for (JSONObject row : DBHelper.query("SELECT * FROM items WHERE menuid = ? ORDER BY CAST(ID AS INTEGER)", menuid)) {
			if ("0".equals(seriesid) || ids.contains(row.optString("cid"))) {
				("0".equals(row.optString("gl_product_id")) ? head : list).add(toProduct(row));
			}
		}
		// The sublist is clamped: with 25 items, offset 20 and size 10 it returns positions 20–24,
		// and an offset past the end returns an empty page. It is copied so head items can be
		// added.
		list = new ArrayList<ProductObject>(list.subList(Math.min(offset, list.size()), Math.min(offset + size, list.size())));
		// Head items are added only to the first page, so later pages don't repeat them.
		if (offset == 0) {
			list.addAll(head);
		}
		return DBHelper.result(list);
	}

	/** 最近一次服务器应答中的 head 条目 */
	public List<ProductObject> getHeadList() {
		return headList;
	}

	/** 一个条目的详情，请求失败时取数据库中的 */
	public static HttpResultObject<ProductObject> getDetail(String itemId) {
		HttpResultObject<Object> http = HttpConnectionContent.get("/item", "id", itemId);
		HttpResultObject<ProductObject> result = new HttpResultObject<ProductObject>();
		List<JSONObject> rows = DBHelper.query("SELECT * FROM items WHERE ID = ?", itemId);
		// Counts as connected when either the server answered or the database has the row, and
		// keeps the server's error code and text either way.
		result.setConnection(http.isConnection() || rows.size() > 0);
		result.setErrorCode(http.getErrorCode());
		result.setErrorInfo(http.getErrorInfo());
		// The server's copy is used when available; the first database row is the fallback.
		if (http.isConnection()) {
			result.setResult(toProduct((JSONObject) http.getResult(null)));
		} else if (rows.size() > 0) {
			result.setResult(toProduct(rows.get(0)));
		}
		return result;
	}

	private static List<ProductObject> toList(JSONArray array) {
		List<ProductObject> list = new ArrayList<ProductObject>();
		// A missing array gives an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(toProduct(array.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * optString turns missing keys into empty strings, so every field of the product is set.
	 */
	private static ProductObject toProduct(JSONObject json) {
		ProductObject product = new ProductObject();
		product.setID(json.optString("ID"));
		product.setTopic(json.optString("topic"));
		product.setImg(json.optString("img"));
		product.setPrice(json.optString("price"));
		product.setCid(json.optString("cid"));
		product.setAddTime(json.optString("addtime"));
		product.setGl_product_id(json.optString("gl_product_id"));
		product.setContent(json.optString("content"));
		return product;
	}
}
