/*
 * ViewPager whose touch interception is wrapped in a try: an IllegalArgumentException from the
 * parent's onInterceptTouchEvent is printed and treated as not intercepting.
 */
package com.wn518.wnshangcheng.shop.body.commodity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大看图用的 ViewPager：PhotoView 缩放时多指手势会让 ViewPager 抛 IllegalArgumentException，这里吞掉它
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false lets the event go on to the child view instead of starting a page
			// drag.
			return false;
		}
	}
}
