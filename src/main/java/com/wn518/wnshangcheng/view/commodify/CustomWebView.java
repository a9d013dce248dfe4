/*
 * A WebView subclass that adds no behaviour. Its three constructors only forward their arguments,
 * so it can be built in code or inflated from a layout.
 */
package com.wn518.wnshangcheng.view.commodify;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 商品详情里显示商家图文描述的 WebView
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
