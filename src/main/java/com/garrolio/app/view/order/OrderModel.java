/*
 * Sends orders and parses the server's reply. submitOrder sends the session, product ID, price,
 * address ID, topic and body to /order. getUserInfo converts the JSON reply into a UserInfoObject
 * holding flg, msg and orderNo.
 */
package com.garrolio.app.view.order;

import org.json.JSONObject;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.user.UserInfoObject;

public class OrderModel {

	/**
	 * 提交订单
	 */
	public HttpResultObject<UserInfoObject> submitOrder(ProductObject product,
			String total, String addressId, String topic, String body,
			String sessionId) {
		return getUserInfo(HttpConnectionContent.get("/order", "sessionid",
				sessionId, "productid", product.getID(), "price", total,
				"addressid", addressId, "topic", topic, "body", body));
	}

	/**
	 * 把服务器的回答 {flg,msg,orderNo} 转成 UserInfoObject
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static HttpResultObject<UserInfoObject> getUserInfo(
			HttpResultObject<Object> http) {
		HttpResultObject result = http;
		// On a failed connection the result is returned unchanged with its error fields; otherwise
		// the JSON is replaced in place by the parsed object.
		if (result.isConnection()) {
			JSONObject json = (JSONObject) result.getResult(null);
			UserInfoObject object = new UserInfoObject();
			// optBoolean gives false when flg is missing or not a boolean.
			object.setFlg(json.optBoolean("flg"));
			object.setMsg(json.optString("msg"));
			object.setOrderNo(json.optString("orderNo"));
			result.setResult(object);
		}
		return result;
	}
}
