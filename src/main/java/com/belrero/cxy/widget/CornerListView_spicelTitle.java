/*
 * Same position-based selector switching as CornerListView, but it uses a different background
 * when inflated from XML and keeps no context field.
 */
package com.belrero.cxy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.cxy.R;

/**
 * 能够实现选中后修改背景的ListView
 *
 */
public class CornerListView_spicelTitle extends ListView {


    public CornerListView_spicelTitle(Context context) {
        super(context);
    }

    public CornerListView_spicelTitle(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The background is set only when the view is inflated from XML. The code-only constructor
        // keeps the default.
        setBackgroundResource(R.drawable.list_spicel_bg);
    }


    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Row under the touch point, or INVALID_POSITION when no row is there. In that
                // case the current selector is kept.
                int itemnum = pointToPosition(x, y);
                if (itemnum == AdapterView.INVALID_POSITION) {
                    break;
                } else {
                    if (itemnum == 0) {
                        // Position 0 in a one-row list is also the last row, so it uses the
                        // single-item selector. Otherwise the first row uses the first-item
                        // selector.
                        if (itemnum == (getAdapter().getCount() - 1))
                            setSelector(R.drawable.corner_list_single_item);
                        else
                            setSelector(R.drawable.corner_list_first_item);
                    } else if (itemnum == (getAdapter().getCount() - 1))
                        setSelector(R.drawable.corner_list_last_item);
                    else
                        setSelector(R.drawable.corner_list_item);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
