/*
 * Builds a new GradientDrawable on each call with the given shape, corner radius and solid fill,
 * so callers can alter one without affecting the others.
 */
package com.wn518.wnshangcheng.utils;

import android.graphics.drawable.GradientDrawable;

public class DrawableFactory {
	/**
	 * 纯色圆角背景；shape 为 GradientDrawable.RECTANGLE(0) 等，radius 为圆角半径（px）。
	 */
	public static GradientDrawable createRoundedShape(int shape, int radius, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(shape);
		drawable.setCornerRadius(radius);
		drawable.setColor(color);
		return drawable;
	}
}
