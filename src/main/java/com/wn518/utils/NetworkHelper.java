/*
 * Static wrapper that forwards the connectivity check to SystemUtils.
 */
package com.wn518.utils;

import android.content.Context;

public class NetworkHelper {
	/**
	 * 判断是否联网
	 */
	public static boolean isNetworkAvailable(Context context) {
		return SystemUtils.isNetworkAvailable(context);
	}
}
