/*
 * A ListView that picks its selector drawable on each touch down, based on where the touched row
 * sits in the list: first, last, only, or any other row. This lets the pressed highlight differ by
 * position. The background drawable is set only by the constructor used when inflating from XML.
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
public class CornerListView extends ListView {
    Context mContext;

    public CornerListView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public CornerListView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        setBackgroundResource(R.drawable.corner_list_bg);
        init();
    }

    private void init() {
    }

    /**
     * Runs on ACTION_DOWN before child rows see the event. It always returns the superclass
     * result, so interception itself is not changed.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                int itemnum = pointToPosition(x, y);
                // A touch outside any row leaves the previous selector in place.
                if (itemnum == AdapterView.INVALID_POSITION) {
                    break;
                } else {
                    if (itemnum == 0) {
                        // A single-row list has position 0 equal to count - 1, so it gets the
                        // single-item selector. With 4 rows, touching position 3 picks the
                        // last-item selector.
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
