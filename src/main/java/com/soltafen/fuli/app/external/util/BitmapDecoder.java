/*
 * Chooses BitmapFactory sample sizes, from either image bounds or file length, always rounded up
 * to a power of two. decodeSampled then decodes the file at the chosen size.
 */
package com.soltafen.fuli.app.external.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapDecoder {

	/**
	 * Reads only the bounds, then takes the larger of the two axis ratios and rounds it up:
	 * 3000x2000 into 1000x1000 gives ratios 3 and 2, so 3, which becomes 4. An undecodable file
	 * reports -1 bounds, so the ratio falls below 1 and the result is 1.
	 */
	public static int calculateSampleSize(String pathName, int reqWidth, int reqHeight) {
		//Decode image size only
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, opt);

		int rawHeight = opt.outHeight;
		int rawWidth = opt.outWidth;
		int inSampleSize = 1;

		double widthRatio = rawWidth * 1.0f / reqWidth;
		double heightRatio = rawHeight * 1.0f / reqHeight;
		double maxRatio = Math.max(widthRatio, heightRatio);
		double ceilRatio = Math.ceil(maxRatio);
		inSampleSize = (int) (ceilRatio < 1.0 ? 1.0 : ceilRatio);
		inSampleSize = nextPowerOfTwo(inSampleSize);
		return inSampleSize;
	}

	public static int sampleSizeForFileLength(String pathName, long maxFileLength) {
		File f = new File(pathName);
		long actualFileLength = f.exists() ? f.length() : 0;
		// Example: a 5 MB file with a 2 MB limit gives ratio 2.5, ceiling 3, sample 4; a missing
		// file counts as 0 bytes and gives 1.
		double maxLengthRatio = actualFileLength * 1.0 / maxFileLength;
		double ceilRatio = Math.ceil(maxLengthRatio);
		int sampleSize = (int) (ceilRatio < 1.0 ? 1.0 : ceilRatio);
		sampleSize = nextPowerOfTwo(sampleSize);
		return sampleSize;
	}

	public static Bitmap decodeSampled(String pathName, int inSampleSize) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(pathName, opt);
	}

	// counts up until value is a power of two (or zero)
	public static int nextPowerOfTwo(int value) {
		// value - 1 & value clears the lowest set bit, so the loop stops once at most one bit is
		// set: 5 becomes 8 and 8 stays 8.
		while ((value - 1 & value) != 0) {
			value++;
		}
		return value;
	}
}
