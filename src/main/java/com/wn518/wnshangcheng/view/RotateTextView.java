/*
 * Draws an ordinary TextView rotated about its centre by a whole number of degrees. The angle
 * comes from the XML degree attribute or from setDegrees, which also redraws the view.
 */
package com.wn518.wnshangcheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;

/**
 * 旋转显示的文字（如印章），以中心为轴转 degree 度
 */
public class RotateTextView extends TextView {
	private int degrees = 0;

	public RotateTextView(Context context) {
		super(context);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
		degrees = a.getInt(R.styleable.RotateTextView_degree, 0);
		a.recycle();
	}

	public void setDegrees(int degrees) {
		this.degrees = degrees;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// The rotation happens between save and restore, so only the text drawing turns and later
		// drawing on the same canvas does not. Measuring and layout still use the unrotated box.
		canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
