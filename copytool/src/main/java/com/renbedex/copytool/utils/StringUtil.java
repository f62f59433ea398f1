package com.renbedex.copytool.utils;

public class StringUtil {

	/**
	 * Pads with spaces, or cuts, to exactly length characters.
	 */
	public static String fixedLengthString(String string, int length) {
		// For example ("abc", 5) gives "abc  " and ("abcdef", 4) gives "abcd".
		return String.format("%-" + length + "." + length + "s", string);
	}

	/**
	 * Collapses repeated slashes, except the two that follow a scheme's colon.
	 */
	public static String removeSlashes(String url) {
		return url.replaceAll("(?<!:)/{2,}", "/");
	}
}
