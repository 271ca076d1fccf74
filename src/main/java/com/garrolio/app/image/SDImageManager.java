/*
 * Keeps downloaded images in the app's external files directory, naming each file after the last
 * path segment of its URL. getBitmap decodes that copy when it exists. Otherwise it downloads the
 * bytes, writes them to the file and decodes them, and any failure gives null.
 */
package com.garrolio.app.image;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garrolio.app.content.HttpConnectionContent;

/**
 * 图片：下载后在外部存储保留一份（按文件名），以后直接读取
 */
public class SDImageManager {
	private File dir;

	public SDImageManager(Context context) {
		dir = context.getExternalFilesDir(null);
	}

	/** 有保存的副本时读副本，否则下载并保存；失败返回 null */
	public Bitmap getBitmap(String urlOrName) {
		String url = HttpConnectionContent.getImageUrlString(urlOrName);
		Bitmap bitmap = getBitmapFromSDCard(url);
		// An empty URL, which comes from a null or empty name, returns null without a network
		// call.
		if (bitmap != null || url.equals("")) {
			return bitmap;
		}
		try {
			byte[] data = HttpConnectionContent.download(url);
			FileOutputStream out = new FileOutputStream(file(url));
			out.write(data);
			out.close();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	/** 保存的副本，没有时返回 null */
	public Bitmap getBitmapFromSDCard(String name) {
		// The argument is normally the full URL; file() reduces it to the file name.
		if (name == null || name.equals("") || !file(name).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file(name).getPath());
	}

	private File file(String name) {
		return new File(dir, name.substring(name.lastIndexOf('/') + 1));
	}
}
