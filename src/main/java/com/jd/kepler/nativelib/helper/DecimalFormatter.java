/*
 * Formats numbers with a new DecimalFormat on each call; the default pattern always gives two
 * decimals, so 2.5 becomes "2.50".
 */
package com.jd.kepler.nativelib.helper;

import java.text.DecimalFormat;

public class DecimalFormatter {
	public static String formatDefault(double v) {
		return new DecimalFormat("0.00").format(v);
	}

	public static String formatWithPattern(double v, String pattern) {
		return new DecimalFormat(pattern).format(v);
	}
	public static String formatLongWithPattern(long v, String pattern) {
		return new DecimalFormat(pattern).format(v);
	}
}
