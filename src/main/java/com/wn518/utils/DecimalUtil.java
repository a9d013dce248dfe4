/*
 * Static helper that formats a float to two decimal places.
 */
package com.wn518.utils;

import java.text.DecimalFormat;

public class DecimalUtil {
	/**
	 * 保留两位小数，如 3.5 为 "3.50"，0.5 为 "0.50"。
	 */
	public static String formatDecimal2(float number) {
		// Default HALF_EVEN rounding and locale symbols apply, so 0.125f gives "0.12".
		return new DecimalFormat("0.00").format(number);
	}
}
