/*
 * Provides a process-wide singleton that holds an LruCache of Drawables and RGB_565 decode
 * options. The cache budget is a quarter of the VM's maximum heap, measured in kilobytes, and each
 * entry is charged its bitmap's size in kilobytes.
 */
package com.soltafen.fuli.app.external.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import com.soltafen.fuli.app.appsys.StoragePaths;

import java.io.File;

public class ImageCache {
	private static final File cacheDir = new File(StoragePaths.picDir);
	private static LruCache<String, Drawable> bitmapCache;
	private Context context;
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	private static ImageCache instance;

	private ImageCache(Context context) {
		this.context = context;

		// Example: a 256 MB max heap gives 262,144 KB and a 65,536 KB cache, so sizeOf must also
		// report KB.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 4;
		// The field is static but assigned here, so it is set when the singleton is constructed.
		bitmapCache = new LruCache<String, Drawable>(cacheSize) {

			@Override
			protected int sizeOf(String key, Drawable value) {
				return calculateSize(key, value);
			}

			// size in kilobytes
			protected int calculateSize(String key, Drawable value) {
				if (value == null)
					return 0;

				// The cast assumes each cached Drawable is a BitmapDrawable; any other type throws
				// ClassCastException.
				BitmapDrawable bd = (BitmapDrawable) value;
				if (bd == null)
					return 0;
				return bd.getBitmap().getRowBytes() * bd.getBitmap().getHeight() / 1024;
			}
		};

		decodeOptions.inJustDecodeBounds = false;
		decodeOptions.inDither = true;
		decodeOptions.inSampleSize = 1;
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	public static synchronized ImageCache getInstance(Context context) {
		// The first caller's context is kept for the singleton's lifetime, and later contexts are
		// ignored.
		if (instance == null)
			instance = new ImageCache(context);
		return instance;
	}
}
