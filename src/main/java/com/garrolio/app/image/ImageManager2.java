/*
 * Loads an image on a new thread through SDImageManager, which uses the local copy or downloads
 * it. The bitmap is then posted to the main looper and set on the ImageView. The view's tag keeps
 * a reused view from showing an older request's picture.
 */
package com.garrolio.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.garrolio.app.content.HttpConnectionContent;

/**
 * 在后台线程加载图片，再在主线程显示
 */
public class ImageManager2 {
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	private ImageManager2(Context context) {
		this.context = context;
	}

	public static ImageManager2 from(Context context) {
		return new ImageManager2(context);
	}

	/** view 的 tag 立即设为图片地址；加载完成时 tag 未变才显示 */
	public void displayImage(final ImageView view, String urlOrName, int defaultRes) {
		final String url = HttpConnectionContent.getImageUrlString(urlOrName);
		// Set before the thread starts; a later call on the same view replaces the tag, so the
		// earlier request's bitmap fails the check below and is dropped.
		view.setTag(url);
		if (defaultRes != 0) {
			view.setImageResource(defaultRes);
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = SelectImage(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null bitmap leaves the default image in place.
						if (bitmap != null && url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	/** 同步加载 */
	public Bitmap SelectImage(String url) {
		// Blocks on the network when no local copy exists, so callers run it off the main thread.
		return new SDImageManager(context).getBitmap(url);
	}
}
