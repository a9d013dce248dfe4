/*
 * A ListView that tells a pull-to-refresh container whether the list is scrolled fully to its top
 * or to its bottom. An empty list allows both pulls.
 */
package com.wn518.wnshangcheng.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			// 没有数据时也可以下拉刷新
			return true;
		}
		// The first row must be the first adapter item and must be shown whole. If it is scrolled
		// partly out, its top is negative and the pull is refused.
		return getFirstVisiblePosition() == 0 && getChildCount() > 0
				&& getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			// 没有数据时也可以上拉加载
			return true;
		}
		// Child views are indexed from the first visible row, so the last row's child index is
		// last minus first. For example, visible items 10 to 14 give child 4. The pull is allowed
		// only when that row's bottom is within the list's height.
		if (getLastVisiblePosition() == getCount() - 1 && getChildCount() > 0) {
			return getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight();
		}
		return false;
	}
}
