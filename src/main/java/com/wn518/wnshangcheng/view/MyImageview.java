/*
 * ImageView that reads a scale float from the MyImageview styleable in XML and, after the normal
 * measure, replaces the height with width times scale.
 */
package com.wn518.wnshangcheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.wn518.wnshangcheng.R;

/**
 * 按比例显示的图片：高度 = 宽度 × scale（scale 为 0 时按普通 ImageView 测量）
 */
public class MyImageview extends ImageView {
	private float scale = 0;

	public MyImageview(Context context) {
		super(context);
	}

	public MyImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyImageview);
		// Only this XML constructor reads the attribute; views made in code keep scale 0.
		scale = a.getFloat(R.styleable.MyImageview_scale, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (scale > 0) {
			int width = getMeasuredWidth();
			// E.g. width 300 and scale 0.5 give height 150; the cast truncates any fraction.
			setMeasuredDimension(width, (int) (width * scale));
		}
	}
}
