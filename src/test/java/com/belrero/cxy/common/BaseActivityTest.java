package com.belrero.cxy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrero.cxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	public static class Screen extends BaseActivity implements View.OnClickListener {
		View clicked;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setBaseContentLayout(new TextView(this));
		}

		@Override
		public void onClick(View v) {
			clicked = v;
		}
	}

	@Test
	public void titleBarDrivesTheScreen() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		TextView title = (TextView) screen.findViewById(R.id.tvBaseTitle);
		// Screens compare the untouched title with the app name.
		assertTrue(screen.getTitle().equals("广州出行易"));
		screen.setTitle("违法查询");
		assertEquals("违法查询", title.getText().toString());
		assertEquals("违法查询", screen.getTitle().toString());

		assertEquals(View.INVISIBLE, screen.getRightButton().getVisibility());
		screen.setRightBtn("", android.R.drawable.ic_delete);
		assertEquals(View.VISIBLE, screen.getRightButton().getVisibility());
		// A screen that is a click listener gets the right button's click.
		screen.getRightButton().performClick();
		assertEquals(R.id.btnBaseRight, screen.clicked.getId());
		screen.setRightBtn(null, 0);
		assertEquals(View.INVISIBLE, screen.getRightButton().getVisibility());

		screen.findViewById(R.id.btnBaseBack).performClick();
		assertTrue(screen.isFinishing());
	}
}
