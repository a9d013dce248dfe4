/*
 * A HorizontalScrollView subclass with only the layout-inflation constructor, so it must be
 * created from XML.
 */
package com.wn518.wnshangcheng.view.commodify;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单（商品详情只声明了它的字段）
 */
public class SlidingMenu extends HorizontalScrollView {

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
