/*
 * Shows a list of tags as TextViews that flow left to right and wrap onto new rows. setTags
 * rebuilds the children from the beans and keeps each bean as its view's tag. onMeasure and
 * onLayout apply the same wrapping rule, with the same gap between tags and between rows.
 * onMeasure computes the size, and onLayout places the children using the width the view actually
 * received.
 */
package com.wn518.wnshangcheng.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 标签列表：每个标签一个带图标的文字，排不下时换行
 */
public class TagListView extends ViewGroup {
	/**
	 * This is 8dp converted to pixels once, when the view is constructed. It is used as the
	 * horizontal and vertical gap, and half of it separates an icon from its title.
	 */
	private final int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
			getResources().getDisplayMetrics());

	public TagListView(Context context) {
		super(context);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * tags must not be null. Every call drops the previous tag views.
	 */
	public void setTags(List<TagViewBean> tags) {
		removeAllViews();
		for (TagViewBean bean : tags) {
			TextView tagView = new TextView(getContext());
			tagView.setText(bean.getTitle());
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tagView.setGravity(Gravity.CENTER_VERTICAL);
			// A value of 0 keeps the TextView's default colour. Any other value is treated as a
			// colour resource id and resolved here.
			if (bean.getTextColor() != 0) {
				tagView.setTextColor(getResources().getColor(bean.getTextColor()));
			}
			if (bean.getIconRes() != 0) {
				tagView.setCompoundDrawablesWithIntrinsicBounds(bean.getIconRes(), 0, 0, 0);
				tagView.setCompoundDrawablePadding(spacing / 2);
			}
			tagView.setTag(bean);
			addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		// Children are measured with an unspecified width, so each tag takes its natural
		// single-line width before the rows are worked out.
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
		int x = 0, y = 0, rowHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// A tag wraps only when its row already holds something, so a tag wider than the row
			// still sits alone on its own row. When the width is unspecified, nothing ever wraps.
			// For example, with maxWidth 200, spacing 16 and tags of width 90, 90 and 50, x goes
			// to 106 and then 212, so the third tag starts a second row.
			if (x > 0 && !unbounded && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth();
			// The widest value is taken before the gap is added, so the trailing spacing after a
			// row's last tag is not counted in the width.
			widest = Math.max(widest, x);
			x += spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// x starts at the left padding, so comparing against the left padding means "the row
			// is not empty". This is the same rule as in onMeasure.
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
