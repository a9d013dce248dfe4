/*
 * Static error and debug logging, switched on and off by one public flag.
 */
package com.wn518.utils;

import android.util.Log;

/**
 * 日志输出，标签与 SystemUtils.MYTAG 相同。
 */
public class WnLogsUtils {
	public static boolean enabled = true;

	public static void e(String msg) {
		e(SystemUtils.MYTAG, msg);
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			// Concatenating with "" turns a null message into the text "null".
			Log.e(tag, "" + msg);
		}
	}

	public static void d(String msg) {
		if (enabled) {
			Log.d(SystemUtils.MYTAG, "" + msg);
		}
	}
}
