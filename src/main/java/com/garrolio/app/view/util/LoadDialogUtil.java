/*
 * Shows a modal loading dialog whose window content is replaced with a custom layout, and closes
 * it through a static cancel that tolerates null. showDialog must run before setText. The context
 * must be an Activity because its inflater is used.
 */
package com.garrolio.app.view.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;

public class LoadDialogUtil {
	private Context context;
	private AlertDialog alertDialog;
	private TextView text;

	public LoadDialogUtil(Context context) {
		super();
		this.context = context;
	}

	public AlertDialog showDialog() {
		alertDialog = new AlertDialog.Builder(context).create();
		// show() comes first so the dialog has built its window; setting the content afterwards
		// replaces the default view.
		alertDialog.show();  
        Window win = alertDialog.getWindow();  
        View layout = ((Activity)context).getLayoutInflater().inflate(R.layout.p_dialog, null);
        text=(TextView) layout.findViewById(R.id.p_dialog_tv);
        win.setContentView(layout);  
		return alertDialog;
	}

	public static void cancel(AlertDialog alertDialog) {
		if (alertDialog != null) {
			alertDialog.cancel();
		}
	}
	public void setText(String str){
		text.setText(str);
	}
}
