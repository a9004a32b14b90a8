package com.soltafen.fuli.app.external.util;

public class ColorUtils {
	/**
	 * Returns color only when it is seven characters and starts with '#'. Null, empty or other
	 * lengths give defaultColor.
	 */
	public static String colorOrDefault(String color, String defaultColor) {
		boolean match = false;
		if (!StringUtils.isEmpty(color)) {
			if (color.length() == 7 && color.charAt(0) == '#') {
				// Starts at 1 to skip the '#'.
				for (int i = 1; i < color.length(); ++i) {
					if ((color.charAt(i) >= '0' && color.charAt(i) <= '9') || (color.charAt(i) >= 'a' && color.charAt(i) <= 'f')
							|| (color.charAt(i) >= 'A' && color.charAt(i) <= 'F')) {
						match = true;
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
