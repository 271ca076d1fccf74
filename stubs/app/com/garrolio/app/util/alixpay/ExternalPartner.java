/*
 * pay() only ever shows a dialog reporting the order unpaid.
 */
package com.garrolio.app.util.alixpay;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 替身（stand-in）：代替支付宝支付（外部计费服务，本项目不重建）。
 * pay() 只回答该订单未支付；没有任何办法让它回答已支付。
 */
public class ExternalPartner {
	private Activity activity;

	public ExternalPartner(Activity activity) {
		this.activity = activity;
	}

	public void pay(String orderNo, String subject, String price, String body) {
		new AlertDialog.Builder(activity).setTitle("支付宝")
				.setMessage("订单 " + orderNo + " 未支付")
				.setPositiveButton("确定", null).show();
	}
}
