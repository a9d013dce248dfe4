/*
 * GridView that measures its height with room for every row, so it lays out all rows instead of
 * scrolling.
 */
package com.wn518.wnshangcheng.body.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 *  自定义gridview，去滚动条
 */
public class MC_NoScrollGridView extends GridView {

	public MC_NoScrollGridView(Context context) {
		super(context);
	}

	public MC_NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // that fits; AT_MOST lets the grid take only the height its rows need.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
