/*
 * Null-tolerant string checks, percent-encoding and decoding that return null or empty input
 * unchanged, and price formatting with an optional "￥" sign.
 */
package com.soltafen.fuli.app.external.util;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringUtils {
	public static boolean isBlank(String s) {
		// Unlike isEmpty, a string of only whitespace also counts as blank.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static String encodeUtf8(String raw) {
		return encode(raw, "utf-8");
	}

	public static String encode(String raw, String enc) {
		String enCoded = raw;
		if (!StringUtils.isEmpty(raw)) {
			enCoded = Uri.encode(raw, enc);
		}
		return enCoded;
	}

	public static String decodeUtf8(String encoded) {
		return decode(encoded, "UTF-8");
	}

	public static String decode(String encoded, String enc) {
		String decoded = encoded;
		if (!StringUtils.isEmpty(encoded)) {
			try {
				// URLDecoder also turns "+" into a space; an unsupported encoding name leaves the
				// input as it was.
				decoded = URLDecoder.decode(encoded, enc);
			} catch (UnsupportedEncodingException ex) {
				// return the input unchanged
			}
		}
		return decoded;
	}

	public static String formatPrice(float value, boolean includeSymbol) {
		// Whole values drop decimals: 12.0 gives "￥12" and 12.5 gives "￥12.50". "%.2f" uses the
		// default locale's decimal separator.
		if (Math.floor(value) == value) {
			return (includeSymbol ? "￥" : "") + String.format("%d", (int) Math.floor(value));
		} else {
			return (includeSymbol ? "￥" : "") + String.format("%.2f", value);
		}
	}
}
