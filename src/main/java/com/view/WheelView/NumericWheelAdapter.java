package com.view.WheelView;

import com.belrero.cxy.widget.wheelview.AreaArrayWheelAdapter;

/**
 * Wheel items for the whole numbers min..max; item index = value - min.
 */
public class NumericWheelAdapter extends AreaArrayWheelAdapter<String> {

	public NumericWheelAdapter(int min, int max) {
		super(null, numbers(min, max));
	}

	private static String[] numbers(int min, int max) {
		String[] items = new String[Math.max(0, max - min + 1)];
		for (int i = 0; i < items.length; i++)
			items[i] = String.valueOf(min + i);
		return items;
	}
}
