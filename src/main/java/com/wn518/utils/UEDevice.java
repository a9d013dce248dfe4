/*
 * Static device helpers: an identifier with fallbacks, and the model name.
 */
package com.wn518.utils;

import android.content.Context;
import android.os.Build;

public class UEDevice {
	/**
	 * 设备识别码：ANDROID_ID（与 SystemUtils.getDeviceId 相同），取不到时为 Build.SERIAL 或 "000000000000000"。
	 */
	public static String getDeviceIEMI(Context context) {
		String id = SystemUtils.getDeviceId(context);
		if (id == null || id.length() == 0) {
			id = Build.SERIAL;
		}
		// Checked again because Build.SERIAL may itself be empty or equal to Build.UNKNOWN.
		if (id == null || id.length() == 0 || Build.UNKNOWN.equals(id)) {
			id = "000000000000000";
		}
		return id;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}
}
