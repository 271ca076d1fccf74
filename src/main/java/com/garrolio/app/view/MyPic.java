package com.garrolio.app.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.Button;

import com.garrolio.app.image.SDImageManager;

/**
 * 后台加载菜单图片，按给定宽高缩放后设为按钮背景
 */
public class MyPic extends AsyncTask<String, Void, Bitmap> {
	private Button button;
	private int width;
	private int height;

	// index 和 columns 是按钮在首页中的序号与列号，背景只按 width、height 缩放
	public MyPic(Button button, int index, int columns, int width, int height) {
		this.button = button;
		this.width = width;
		this.height = height;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = new SDImageManager(button.getContext()).getBitmap(params[0]);
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			button.setBackgroundDrawable(new BitmapDrawable(button.getResources(), bitmap));
		}
	}
}
