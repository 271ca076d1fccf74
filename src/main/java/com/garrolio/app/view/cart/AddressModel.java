/*
 * Wraps the address endpoints: /address lists addresses, /addaddress creates one and /prizss
 * returns user info. Each method reuses the HttpResultObject from HttpConnectionContent.get. On
 * success it replaces the JSON payload with typed objects, and on failure it passes the code and
 * message through unchanged, which lets AddressActivity detect code 105.
 */
package com.garrolio.app.view.cart;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.order.OrderModel;
import com.garrolio.app.view.user.UserInfoObject;

import java.util.ArrayList;
import java.util.List;

public class AddressModel {

	/**
	 * The context is not kept, and the constructor does nothing.
	 */
	public AddressModel(Context context) {
	}

	/**
	 * 当前用户的收货地址
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HttpResultObject<List<AddressObject>> getAddress(String sessionId) {
		// The session id travels as a query parameter, and a null id is sent as an empty value.
		HttpResultObject result = HttpConnectionContent.get("/address",
				"sessionid", sessionId);
		if (result.isConnection()) {
			// On success, data is expected to be a JSON array of address objects.
			JSONArray array = (JSONArray) result.getResult(null);
			List<AddressObject> list = new ArrayList<AddressObject>();
			for (int i = 0; i < array.length(); i++) {
				list.add(getAddressObject(array.optJSONObject(i)));
			}
			result.setResult(list);
		}
		return result;
	}

	/**
	 * 添加收货地址，返回新地址
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HttpResultObject<AddressObject> addAddress(String sessionId,
			String name, String phone, String content) {
		HttpResultObject result = HttpConnectionContent.get(
				"/addaddress", "sessionid", sessionId, "name", name, "phone",
				phone, "content", content);
		if (result.isConnection()) {
			// On success, data is expected to be the single new address object, which
			// AddressActivity appends to its list.
			result.setResult(getAddressObject((JSONObject) result.getResult(null)));
		}
		return result;
	}

	/**
	 * 以会话编号取会员页面的地址（在 msg 中）
	 */
	public HttpResultObject<UserInfoObject> ModifyPrizssSessionId(
			String sessionId) {
		// Turning the response into a UserInfoObject is left entirely to OrderModel.getUserInfo.
		return OrderModel.getUserInfo(HttpConnectionContent.get("/prizss",
				"sessionid", sessionId));
	}

	private AddressObject getAddressObject(JSONObject json) {
		AddressObject object = new AddressObject();
		object.setID(json.optString("ID"));
		object.setName(json.optString("name"));
		object.setPhone(json.optString("phone"));
		object.setContent(json.optString("content"));
		return object;
	}
}
