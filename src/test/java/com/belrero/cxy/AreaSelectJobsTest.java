package com.belrero.cxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrero.cxy.dialog.AreaSelectDialog;
import com.belrero.cxy.model.CarRegisterMDL;
import com.belrero.cxy.model.CityMDL;
import com.belrero.cxy.sql.CityDAL;
import com.belrero.cxy.widget.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The province and city picker of the transfer booking, from the shipped city database. */
@RunWith(RobolectricTestRunner.class)
public class AreaSelectJobsTest {

	@Test
	public void theTransferBookingPicksAProvinceAndCityFromTheCityDatabase() {
		// the booking's entry screen puts the shipped city database in place
		Robolectric.buildActivity(CarRegisterActivtiy.class).setup();
		CarRegisterMDL booking = new CarRegisterMDL();
		// a transfer within the city asks for the new owner's province and city
		booking.setYwlx("0153");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarRegisterOrderTwoActivtiy.class)
				.putExtra("CarRegisterMDL", booking);
		CarRegisterOrderTwoActivtiy a = Robolectric.buildActivity(CarRegisterOrderTwoActivtiy.class, intent).setup().get();
		TextView chosen = (TextView) a.findViewById(R.id.tvProCit);

		// Guangdong and its first city come first
		a.findViewById(R.id.ll8).performClick();
		AreaSelectDialog d = (AreaSelectDialog) ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btnOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CityDAL cities = new CityDAL(a);
		List<CityMDL> provinces = cities.SelectProvince();
		CityMDL guangdong = provinces.get(18);
		assertEquals("广东省", guangdong.getName());
		String firstCity = cities.SelectByPcode(guangdong.getCode()).get(0).getName();
		assertEquals("广东省" + firstCity, chosen.getText().toString());

		// another province brings its own cities
		a.findViewById(R.id.ll8).performClick();
		d = (AreaSelectDialog) ShadowDialog.getLatestDialog();
		CityMDL other = provinces.get(2);
		((WheelView) d.findViewById(R.id.wheelView1)).setCurrentItem(2);
		int city = ((WheelView) d.findViewById(R.id.wheelView2)).getCurrentItem();
		d.findViewById(R.id.btnOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String name = cities.SelectByPcode(other.getCode()).get(city).getName();
		assertEquals(name, d.city);
		assertEquals(other.getName().endsWith("市") ? other.getName() : other.getName() + name, chosen.getText().toString());
	}
}
