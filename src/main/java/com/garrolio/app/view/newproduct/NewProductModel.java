/*
 * Fetches new-product data from the server and turns the JSON into objects. getResultFromHttp
 * reads /newproducts into one NewProductObject per series, holding its latest products as string
 * maps. getResultMore reads /newmore into NewMoreObject rows. Each constructor fills only the
 * fields its own request uses, so the first goes with getResultFromHttp and the second with
 * getResultMore. Both swap the parsed list into the same HttpResultObject and return it, leaving a
 * failed result unchanged.
 */
package com.garrolio.app.view.newproduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpResultObject;

/**
 * 最新上架：每个顶级系列及其最新的产品（/newproducts），某系列下的全部产品（/newmore）
 */
public class NewProductModel<T> {
	private String menuid;
	private int offset;
	private String seriesid;
	private String id;
	private String pager;
	private String size;

	public NewProductModel(String menuid, int offset, String seriesid) {
		this.menuid = menuid;
		this.offset = offset;
		this.seriesid = seriesid;
	}

	/**
	 * For getResultMore: the series ID, page number and page size, all passed through as strings.
	 */
	public NewProductModel(String id, String pager, String size) {
		this.id = id;
		this.pager = pager;
		this.size = size;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HttpResultObject<List<NewProductObject>> getResultFromHttp() {
		HttpResultObject result = HttpConnectionContent.get("/newproducts", "menuid", menuid, "offset", "" + offset, "seriesid", seriesid);
		if (result.isConnection()) {
			JSONArray array = (JSONArray) result.getResult(null);
			List<NewProductObject> list = new ArrayList<NewProductObject>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				NewProductObject object = new NewProductObject();
				object.setID(json.optString("ID"));
				object.setName(json.optString("name"));
				object.setImg(json.optString("img"));
				JSONArray items = json.optJSONArray("list");
				// A series without a "list" array keeps its empty product list.
				for (int j = 0; items != null && j < items.length(); j++) {
					HashMap<String, String> map = new HashMap<String, String>();
					for (String key : new String[] { "img", "topic", "price", "ID" }) {
						// optString turns missing keys into empty strings, so every map always
						// holds all four keys.
						map.put(key, items.optJSONObject(j).optString(key));
					}
					object.getList().add(map);
				}
				list.add(object);
			}
			// The same result object now carries the parsed list in place of the JSON array, which
			// makes the declared generic type hold.
			result.setResult(list);
		}
		return result;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HttpResultObject<List<NewMoreObject>> getResultMore() {
		HttpResultObject result = HttpConnectionContent.get("/newmore", "id", id, "pager", pager, "size", size);
		if (result.isConnection()) {
			JSONArray array = (JSONArray) result.getResult(null);
			List<NewMoreObject> list = new ArrayList<NewMoreObject>();
			for (int i = 0; i < array.length(); i++) {
				NewMoreObject object = new NewMoreObject();
				object.setID(array.optJSONObject(i).optString("ID"));
				object.setTopic(array.optJSONObject(i).optString("topic"));
				object.setImg(array.optJSONObject(i).optString("img"));
				object.setPrice(array.optJSONObject(i).optString("price"));
				list.add(object);
			}
			result.setResult(list);
		}
		return result;
	}
}
