package com.belrero.cxy.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The view of one swipe-to-delete message row (held by WangbanMsgSub.slideView).
 */
public class SlideView extends LinearLayout {

	public SlideView(Context context) {
		super(context);
	}
}
