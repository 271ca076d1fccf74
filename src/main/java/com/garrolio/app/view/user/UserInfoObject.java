/*
 * Plain holder for a server reply: a success flag, a message and an order number. Until set, the
 * flag is false and both strings are null.
 */
package com.garrolio.app.view.user;

/**
 * 服务器的回答：是否成功、提示信息、订单号
 */
public class UserInfoObject {
	private boolean flg;
	private String msg;
	private String orderNo;

	public boolean isFlg() {
		return flg;
	}

	public void setFlg(boolean flg) {
		this.flg = flg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
