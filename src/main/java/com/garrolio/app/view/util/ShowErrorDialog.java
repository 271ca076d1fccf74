/*
 * Constructing the object shows the dialog at once and keeps no reference to it. The button has no
 * listener, so tapping 确定 only dismisses it.
 */
package com.garrolio.app.view.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 出错提示框：显示错误信息，点“确定”关闭。
 */
public class ShowErrorDialog {

	public ShowErrorDialog(Context context, String message) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
