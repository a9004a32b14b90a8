package com.soltafen.fuli.app.external.util;

public class ColorUtils {
	/**
	 * Returns color only when it is seven characters, starts with '#' and the rest are hex digits.
	 * Null, empty, other lengths or other characters give defaultColor.
	 */
	public static String colorOrDefault(String color, String defaultColor) {
		boolean match = false;
		if (!StringUtils.isEmpty(color)) {
			if (color.length() == 7 && color.charAt(0) == '#') {
				match = true;
				// Starts at 1 to skip the '#'.
				for (int i = 1; i < color.length(); ++i) {
					if (!((color.charAt(i) >= '0' && color.charAt(i) <= '9') || (color.charAt(i) >= 'a' && color.charAt(i) <= 'f')
							|| (color.charAt(i) >= 'A' && color.charAt(i) <= 'F'))) {
						match = false;
					}
				}
			} else {
				match = false;
			}
		} else {
			match = false;
		}
		return match ? color : defaultColor;
	}
}
