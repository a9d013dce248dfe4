/*
 * Reads screen width and height in pixels from display metrics, and measures a view's natural
 * height with width capped at the screen width.
 */
package com.wn518.wnshangcheng.utils;

import android.content.Context;
import android.view.View;

public class ScreenUtils {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 视图内容的高度：按屏幕宽度、高度不限测量
	 */
	public static int getViewHeight(View view) {
		int width = View.MeasureSpec.makeMeasureSpec(getScreenWidth(view.getContext()), View.MeasureSpec.AT_MOST);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// measure stores the result on the view itself, replacing any earlier measurement until
		// the next layout pass.
		view.measure(width, height);
		return view.getMeasuredHeight();
	}
}
