/*
 * A ListView whose height is always measured against a very large AT_MOST limit, so it reports the
 * height of its rows rather than the height its parent offers.
 */
package com.wn518.wnshangcheng.body.purchase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListView extends ListView {
	public CustomListView(Context context) {
		super(context);
	}
	
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//MeasureSpec.AT_MOST 表示子布局限制在一个最大值内即多大就多大，和warp_content对应
       int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
		// The parent's height spec is discarded; shifting right by two keeps the size clear of the
		// two high bits MeasureSpec uses for the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
