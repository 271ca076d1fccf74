/*
 * Sets view backgrounds from optional bitmaps, falling back to bundled drawables or a faint colour
 * when the bitmap is null. The head and foot variants draw the chosen drawable onto a new bitmap
 * that is the screen width and 40 dp high. The resulting background therefore has that size
 * whatever the source image was.
 */
package com.garrolio.app.view.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;

public class ADThemeUtil {
	// 设置布局背景
	public static void setLayoutBg(Bitmap bm, Activity a, View view) {
		// When bm is null, the wrapped drawable is discarded and the default resource is used
		// instead.
		Drawable d = new BitmapDrawable(null, bm);
		if (bm == null) {
			d = a.getResources().getDrawable(R.raw.app_bg);
		}
		view.setBackgroundDrawable(d);
	}

	// 设置头部背景，无图片时使用默认背景
	public static void setHeadBg(Bitmap bitmap, Activity a, View view) {
		Drawable d = new BitmapDrawable(null, bitmap);
		if (bitmap == null) {
			d = a.getResources().getDrawable(R.raw.app_top_bar_bg);
		}
		// A drawable that is not fully opaque needs ARGB_8888 to keep its transparency; opaque
		// ones use the smaller RGB_565.
		Bitmap bm = Bitmap.createBitmap(UiUtil.getDisplayWidth(a),
				UiUtil.dip2px(a, 40), d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bm);
		int bWidth = UiUtil.getDisplayWidth(a);
		int bHeight = UiUtil.dip2px(a, 40);
		// The bounds stretch the source over the full strip before it is drawn onto the canvas.
		d.setBounds(0, 0, bWidth, bHeight);
		d.draw(canvas);
		Drawable db = new BitmapDrawable(null, bm);
		db.setBounds(0, 0, UiUtil.getDisplayWidth(a), UiUtil.dip2px(a, 40));
		view.setBackgroundDrawable(db);
	}

	// 设置底部背景，无图片时使用默认背景
	public static void setFootBg(Bitmap bitmap, Activity a, View view) {
		Drawable d = new BitmapDrawable(null, bitmap);
		if (bitmap == null) {
			d = a.getResources().getDrawable(R.raw.app_bottom_bar_bg);
		}
		Bitmap bm = Bitmap.createBitmap(UiUtil.getDisplayWidth(a),
				UiUtil.dip2px(a, 40), d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bm);
		int bWidth = UiUtil.getDisplayWidth(a);
		int bHeight = UiUtil.dip2px(a, 40);
		d.setBounds(0, 0, bWidth, bHeight);
		d.draw(canvas);
		Drawable db = new BitmapDrawable(null, bm);
		db.setBounds(0, 0, UiUtil.getDisplayWidth(a), UiUtil.dip2px(a, 40));
		view.setBackgroundDrawable(db);
	}

	// 设置栏目背景，无图片时使用半透明黑色
	public static void setCurrent(Bitmap bitmap, Activity a, View view) {
		Drawable d = new BitmapDrawable(null, bitmap);
		if (bitmap == null) {
			view.setBackgroundColor(a.getResources().getColor(R.color.black));
			// An alpha of 10 out of 255 leaves the black at about 4% opacity.
			view.getBackground().setAlpha(10);
		} else {
			view.setBackgroundDrawable(d);
		}
	}
}
