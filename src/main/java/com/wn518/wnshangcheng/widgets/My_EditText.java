/*
 * An EditText subclass with no added behaviour. Its constructors forward to EditText so it works
 * from code and from layouts.
 */
package com.wn518.wnshangcheng.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索框使用的输入框
 */
public class My_EditText extends EditText {

	public My_EditText(Context context) {
		super(context);
	}

	public My_EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public My_EditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
