/*
 * Expandable list that measures itself tall enough to lay out every visible row instead of
 * scrolling within a bounded height.
 */
package com.wn518.wnshangcheng.body.order;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class TO_ExpandableListView extends ExpandableListView {

	public TO_ExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 with AT_MOST allows the largest size a MeasureSpec can hold, so
		// the list takes its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
