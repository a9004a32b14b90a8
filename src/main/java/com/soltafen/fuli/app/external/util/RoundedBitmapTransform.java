/*
 * Glide transformation that center-crops the image to the target size, then paints it through a
 * shader into a rounded rectangle of the given radius on an ARGB_4444 bitmap. Corners outside the
 * rectangle keep the result's alpha. updateDiskCacheKey mixes the radius into the key, so
 * different radii are cached separately.
 */
package com.soltafen.fuli.app.external.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedBitmapTransform extends BitmapTransformation {

	private float radius = 0f;

	public RoundedBitmapTransform(float radius) {
		this.radius = radius;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
		return roundBitmap(pool, source);
	}

	private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Reuses a pooled bitmap of the same size when one exists, and otherwise allocates a new
		// one.
		Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);

		if (result == null) {
			result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

		paint.setAntiAlias(true);
		RectF rectf = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
		// The rectangle covers the whole bitmap, so the CLAMP tiling never extends past the source
		// edges.
		canvas.drawRoundRect(rectf, radius, radius, paint);
		return result;
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		// Example key text: the class name followed by "8.0" for radius 8.
		messageDigest.update((getClass().getName() + radius).getBytes(CHARSET));
	}
}
