package com.belrero.cxy.widget.wheelview;

import android.content.Context;
import android.view.Gravity;

/**
 * The items of a WheelView: one text an array element, drawn at the given text size (sp) and
 * gravity (Gravity.LEFT, CENTER or RIGHT).
 */
public class AreaArrayWheelAdapter<T> {
	private final T[] items;
	private int textSize = 18;
	private int gravity = Gravity.CENTER;

	public AreaArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public int getGravity() {
		return gravity;
	}
}
