/*
 * Checks that a WheelView calls its changing listeners only when setCurrentItem moves to a
 * different index.
 */
package com.view.WheelView;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	/** The date picker's listeners re-set the wheels inside onChanged; only real changes may reach them. */
	@Test
	public void setCurrentItemNotifiesOnlyWhenTheValueChanges() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new NumericWheelAdapter(1, 12));
		// The item is set before the listener is added, so this first change is not recorded.
		wheel.setCurrentItem(2);
		final List<String> calls = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				calls.add(oldValue + ">" + newValue);
			}
		});

		// Setting the index the wheel already holds must not call the listener.
		wheel.setCurrentItem(2);
		assertEquals(0, calls.size());

		wheel.setCurrentItem(5);
		// Of the two calls with 5, only the first is a change, so exactly one call, from 2 to 5,
		// is recorded.
		wheel.setCurrentItem(5);
		assertEquals(1, calls.size());
		assertEquals("2>5", calls.get(0));
		assertEquals(5, wheel.getCurrentItem());
	}
}
