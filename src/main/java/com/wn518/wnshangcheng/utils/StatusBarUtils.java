/*
 * Looks up the platform dimen status_bar_height by name and converts it to whole pixels for this
 * context.
 */
package com.wn518.wnshangcheng.utils;

import android.content.Context;

public class StatusBarUtils {
	/**
	 * 状态栏高度（px），取不到时为 0
	 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
