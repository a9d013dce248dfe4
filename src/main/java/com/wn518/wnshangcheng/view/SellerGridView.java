/*
 * Grid view that measures itself tall enough to lay out all of its rows.
 */
package com.wn518.wnshangcheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Seller GridView
 */
public class SellerGridView extends GridView{

	public SellerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shifting by 2 keeps the size within MeasureSpec's 30 size bits.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){  
        // 以最大高度测量，显示全部行
        super.onMeasure(widthMeasureSpec, MeasureSpec  
                .makeMeasureSpec(Integer.MAX_VALUE>> 2, MeasureSpec.AT_MOST));  
    }
}
