package com.view.WheelView;

/**
 * Told when a wheel's current item changes (not when it is set to the item it already shows).
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
