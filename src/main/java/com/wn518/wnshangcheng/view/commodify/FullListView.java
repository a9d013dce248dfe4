/*
 * A ListView that measures itself to show all of its rows instead of scrolling inside a bounded
 * height. Its touch handling only logs the action.
 */
package com.wn518.wnshangcheng.view.commodify;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

public class FullListView extends ListView {

    public FullListView(Context paramContext) {
        super(paramContext);
    }

    public FullListView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    // 以最大可用高度测量，使列表完整展开
    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        // An AT_MOST spec with a very large bound lets ListView measure all of its rows, so its
        // height fits its content.
        super.onMeasure(paramInt1, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
    }

    private float lastY;
    private float downY;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("OnTouch:", event.getAction() + "");
        return super.onTouchEvent(event);
    }
}
