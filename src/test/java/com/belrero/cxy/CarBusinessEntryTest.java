package com.belrero.cxy;

import static com.belrero.cxy.BookingSteps.click;
import static com.belrero.cxy.BookingSteps.next;

import com.belrero.cxy.common.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bookings start where a user without an online-service account reaches them from home. */
@RunWith(RobolectricTestRunner.class)
public class CarBusinessEntryTest {
	@Before
	public void start() throws Exception {
		BookingSteps.start();
	}

	@After
	public void stop() {
		BookingSteps.stop();
	}

	@Test
	public void homeWangbanCardLeadsToTheVehicleBusinessMenu() {
		Global.w_user = null;
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the wangban card is the second of the four cards the gallery repeats
		home.gallery.performItemClick(home.wangbanView, 1073741825, 0);
		WangbanLoginActivity login = next(home, WangbanLoginActivity.class);
		click(login, R.id.btnAnonymityQuery);
		next(login, CarBusinessActivity.class);
	}
}
