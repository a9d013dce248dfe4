/*
 * Toast whose view is a TextView built in the constructor: white 15sp text, padding based on 12dp,
 * and a rounded black background at 0xCC alpha, about 80 percent opaque; duration is LENGTH_SHORT.
 */
package com.wn518.wnshangcheng.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 圆角黑底白字的提示
 */
public class CustomToast extends Toast {

	public CustomToast(Context context, String text) {
		super(context);
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		// Horizontal padding is twice the vertical, e.g. 24px by 12px at density 1; the same 12dp
		// value is the corner radius.
		textView.setPadding(padding * 2, padding, padding * 2, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(padding);
		textView.setBackgroundDrawable(background);
		setView(textView);
		setDuration(Toast.LENGTH_SHORT);
	}
}
