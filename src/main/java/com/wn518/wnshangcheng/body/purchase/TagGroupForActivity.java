package com.wn518.wnshangcheng.body.purchase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 购物车里一行标签：第一个是带边框的类型标签（mode 1 活动为红色，mode 2 失效为灰色），其后是说明文字
 */
public class TagGroupForActivity extends LinearLayout {
	public static final int MODE_ACTIVITY = 1;
	public static final int MODE_EXPIRE = 2;

	public TagGroupForActivity(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public TagGroupForActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setTags(int mode, List<String> tags) {
		removeAllViews();
		// Any mode other than MODE_EXPIRE, not only MODE_ACTIVITY, takes the red colour.
		int color = mode == MODE_EXPIRE ? Color.rgb(153, 153, 153) : Color.rgb(240, 70, 60);
		// 3dp in pixels for this screen, e.g. 9px at density 3; it serves as corner radius and
		// padding. An empty list leaves the row with no children.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		for (int i = 0; i < tags.size(); i++) {
			TextView tagView = new TextView(getContext());
			tagView.setText(tags.get(i));
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tagView.setSingleLine(true);
			if (i == 0) {
				GradientDrawable border = new GradientDrawable();
				// Stroke width is 1 pixel, not dp, so the outline stays one pixel thin on dense
				// screens.
				border.setStroke(1, color);
				border.setCornerRadius(padding);
				tagView.setBackgroundDrawable(border);
				tagView.setTextColor(color);
				tagView.setPadding(padding, 0, padding, 0);
			} else {
				tagView.setTextColor(Color.rgb(102, 102, 102));
				tagView.setPadding(padding * 2, 0, 0, 0);
			}
			addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
