/*
 * AsyncTask that fetches an image through SDImageManager in the background and scales it to a
 * width set by the button's grid position. On the main thread it then sets the image as the button
 * background. A failed load leaves the background unchanged.
 */
package com.garrolio.app.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.Button;

import com.garrolio.app.image.SDImageManager;

/**
 * 后台加载菜单图片，按按钮在首页中的宽度和给定高度缩放后设为按钮背景
 */
public class MyPic extends AsyncTask<String, Void, Bitmap> {
	private Button button;
	private int width;
	private int height;

	public MyPic(Button button, int index, int columns, int width, int height) {
		this.button = button;
		// 与首页相同：偶数行第一个、奇数行第三个为宽按钮，其余为窄按钮
		if (index / 3 % 2 == 0 ? columns == 0 : columns == 2) {
			this.width = width - 10;
		} else {
			this.width = (width - 20) / 2;
		}
		this.height = height;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = new SDImageManager(button.getContext()).getBitmap(params[0]);
		if (bitmap == null) {
			return null;
		}
		// Scales to exactly width by height, without keeping the aspect ratio.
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
