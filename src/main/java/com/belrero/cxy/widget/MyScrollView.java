/*
 * A ScrollView that shows over-scroll effects only when its content can scroll. It calls an
 * optional listener when an over-scroll happens at the bottom edge.
 */
package com.belrero.cxy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
		this.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
	}

	public MyScrollView(Context context, AttributeSet attr) {
		super(context,attr);
		this.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
	}
	public MyScrollView(Context context,AttributeSet attrs,int defStyle){  
        super(context,attrs,defStyle);
        setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
	}
	
	
	OnScrollBottomListener onScrollBottomListener;
	
	public void setOnScrollBottomListener(OnScrollBottomListener onScrollBottomListener) {
		this.onScrollBottomListener = onScrollBottomListener;
	}
	
	public interface OnScrollBottomListener{
		public void onBottom();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onOverScrolled(int scrollX, int scrollY,
			boolean clampedX, boolean clampedY) {
		// The view is at the bottom when scroll offset plus visible height reaches the content
		// range, e.g. 1200 + 800 >= 2000. The listener runs on every such callback, not just once.
		if (getScrollY() + getHeight() >= computeVerticalScrollRange()) {
			if (onScrollBottomListener!=null) {
				onScrollBottomListener.onBottom();
			}
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
}
