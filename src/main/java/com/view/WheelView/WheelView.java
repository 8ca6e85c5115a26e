package com.view.WheelView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The date wheels' form of the picker wheel (com.belrero.cxy.widget.wheelview.WheelView): numbers
 * through setAdapter, a label after each number (such as 年), text TEXT_SIZE pixels high, and
 * listeners typed on this class.
 */
public class WheelView extends com.belrero.cxy.widget.wheelview.WheelView {
	public int TEXT_SIZE = 24;
	private String label;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		setViewAdapter(adapter);
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		addChangingListener(new com.belrero.cxy.widget.wheelview.OnWheelChangedListener() {
			public void onChanged(com.belrero.cxy.widget.wheelview.WheelView wheel, int oldValue, int newValue) {
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}

	@Override
	protected CharSequence getItemText(int index) {
		CharSequence text = super.getItemText(index);
		return label == null ? text : text + label;
	}

	@Override
	protected float getTextSizePx() {
		return TEXT_SIZE;
	}
}
