/*
 * Builds one service-tag TextView for a horizontal LinearLayout: 12sp text in the shop service
 * color, centred on a bordered background, 18dp tall and as wide as its text, with 3dp side
 * padding and margins turned into pixels through the screen density.
 */
package com.wn518.wnshangcheng.body.bshop;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;

/**
 * 服务标签生成类
 */
public class ServiceTagFactory {
	/**
	 * 创建标签
	 * 
	 * @param index 生成标签是第几个服务标签，如果第一个的话就不要在左边边间距
	 */
	public static TextView createServiceTag(Context context, String text, int index) {
		float density = context.getResources().getDisplayMetrics().density;

		TextView t = new TextView(context);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		t.setTextColor(context.getResources().getColor(R.color.shop_server_text_color));
		t.setText(text == null ? "" : text);

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				(int) (18 * density));

		// Only the first tag (index 0) drops its left margin, so a row of tags starts flush; at
		// density 2.0 each other tag gets 6px on both sides and a height of 36px, while at 1.5 the
		// 4.5px margin truncates to 4px.
		if (index == 0) {
			// 第一个不要左边间距
			p.setMargins(0, 0, (int) (3 * density), 0);
		} else {
			p.setMargins((int) (3 * density), 0, (int) (3 * density), 0);
		}
		t.setLayoutParams(p);
		t.setGravity(Gravity.CENTER);
		t.setBackgroundResource(R.drawable.bs_text_boder_00a0e9);
		t.setPadding((int) (3 * density), 0, (int) (3 * density), 0);
		return t;
	}
}
