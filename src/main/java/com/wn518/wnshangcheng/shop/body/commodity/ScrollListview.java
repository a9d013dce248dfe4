/*
 * ListView meant to sit inside a scrolling container. It measures tall enough to lay out every
 * row, and during a touch it tells its grandparent view whether it may intercept.
 */
package com.wn518.wnshangcheng.shop.body.commodity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.Toast;

public class ScrollListview extends ListView {

	private Context mContext;

	public ScrollListview(Context context) {
		this(context, null);

	}

	public ScrollListview(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollListview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 展开全部条目
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 1 is the largest size a measure spec can hold, so with AT_MOST the
		// ListView reports the full height of all rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:

			getParent().getParent().requestDisallowInterceptTouchEvent(false);
			break;
		// MOVE and UP break out of the switch and are then passed on to super, so ListView's own
		// handling sees them.
		case MotionEvent.ACTION_UP:
			getParent().getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_DOWN:
			// On DOWN the grandparent is told not to intercept. With no break, this case falls
			// into default and returns super.onTouchEvent.
			getParent().getParent().requestDisallowInterceptTouchEvent(true);
		default:

			return super.onTouchEvent(ev);
		}

		return super.onTouchEvent(ev);

	}
}
