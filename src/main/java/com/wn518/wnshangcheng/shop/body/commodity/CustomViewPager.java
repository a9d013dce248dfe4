/*
 * ViewPager whose height is derived from its width and whose scrolling can be switched off through
 * isCanScroll.
 */
package com.wn518.wnshangcheng.shop.body.commodity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {
	private boolean isCanScroll = true;
	private boolean isMeasure = true;
	private int width;
	private int height;

	public CustomViewPager(Context context) {
		super(context);
		
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度固定为宽度的 1/1.44
		int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec
				.getSize(widthMeasureSpec) / 1.44), MeasureSpec.EXACTLY);

		// For example, a width of 1080 gives an exact height of 750.
		super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
	}

	public boolean isCanScroll() {
		return isCanScroll;
	}

	public void setIsCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	/**
	 * Has the same effect as setIsCanScroll.
	 */
	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	/**
	 * While isCanScroll is false, every scrollTo call is dropped, so the pager's offset stays
	 * where it is.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if (isCanScroll) {
			super.scrollTo(x, y);
		}
	}
}
