/*
 * Lets the user pick a booking date and a vehicle office for the registration booking carried in
 * the "CarRegisterMDL" extra. On start, AvailableDateTask fetches the open dates for the business
 * type and device UID, fills the date spinner and loads offices for the first date through
 * AvailableVehOfficeTask. Choosing another date in the spinner reloads the office list. Tapping a
 * row flags it as selected, and selectPosition and oldPosition keep one flagged row per tap
 * sequence. Next writes the date, office id and office name into carRe and passes it to
 * CarRegisterOrderSixActivtiy.
 */
package com.belrero.cxy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.reflect.TypeToken;
import com.belrero.cxy.adapter.CarRegisterOfficeAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CarReConstants;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.CarRegisterFive;
import com.belrero.cxy.model.CarRegisterMDL;
import com.belrero.cxy.webservice.WangbanWsCr;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约：选择预约日期和车管所
 */
public class CarRegisterOrderFiveActivtiy extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private final static String TAG = "CarRegisterOrderFiveActivtiy";
	// 返回按钮
	Button btnBack;
	Button btnNext;
	CarRegisterMDL carRe;
	Spinner spDate;
	String title = "辖区内转移";

	ListView lvCarMag;

	CarRegisterOfficeAdapter mAdapter;

	AvailableDateTask availableDateTask;
	AvailableVehOfficeTask availableVehOfficeTask;
	List<String> dateList = new ArrayList<String>();
	List<CarRegisterFive> officeList = new ArrayList<CarRegisterFive>();

	/**
	 * Index into officeList of the chosen office, or -1 for none; each new office list resets it
	 * to -1, so Next is refused until a row of the current list is tapped.
	 */
	private int selectPosition = -1;
	private int oldPosition = -1;
	private String officeId;
	/**
	 * Set only by the spinner's onItemSelected, then copied into carRe on Next.
	 */
	private String orderDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_car_register_order_five);
		init();
	}

	private void init() {
		setTitleBackground(R.drawable.bg_basetop);
		carRe = (CarRegisterMDL) getIntent().getExtras().get("CarRegisterMDL");
		title = CarReConstants.getYwValue(carRe.getYwlx())
				+ "预约";
		setTitle(title);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnNext = (Button) findViewById(R.id.btnNext);
		spDate = (Spinner) findViewById(R.id.spDate);
		lvCarMag = (ListView) findViewById(R.id.lvCarMag);
		lvCarMag.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		loadAvailableDate();
		mAdapter = new CarRegisterOfficeAdapter(this, officeList);
		lvCarMag.setAdapter(mAdapter);
	}

	private void loadAvailableehOffice(String date) {
		// A still-running task is cancelled, so a slower reply for an earlier date cannot replace
		// the list for the new one, because AsyncTask skips onPostExecute after cancel. A finished
		// task is simply replaced.
		if (availableVehOfficeTask != null
				&& availableVehOfficeTask.getStatus() == AsyncTask.Status.RUNNING) {
			availableVehOfficeTask.cancel(true);
			availableVehOfficeTask = null;
		}
		availableVehOfficeTask = new AvailableVehOfficeTask();
		// Parameter order must match doInBackground: date, then carRe.getClcd(), then the device
		// UID.
		availableVehOfficeTask.execute(date, carRe.getClcd(),
				CommonMethod.getAppSysDeviceUID(this));
	}

	private void loadAvailableDate() {
		if (availableDateTask != null
				&& availableDateTask.getStatus() == AsyncTask.Status.RUNNING) {
			availableDateTask.cancel(true);
			availableDateTask = null;
		}
		availableDateTask = new AvailableDateTask();
		// Order matches AvailableDateTask.doInBackground: business type first, device UID second.
		availableDateTask.execute(carRe.getYwlx(),
				CommonMethod.getAppSysDeviceUID(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnNext:
			if (selectPosition < 0) {
				showLongToast("请先选择车管所");
				return;
			}
			CarRegisterFive caRegisterFive = officeList.get(selectPosition);
			String status = caRegisterFive.getSYKYZS();
			// A status containing "约满" blocks the booking; an empty or null status is allowed
			// through.
			if (!TextUtils.isEmpty(status) && status.indexOf("约满") != -1) {
				showLongToast("请选择未约满车管所");
				return;
			}
			officeId = caRegisterFive.getOFFICE_ID();
			Log.e(TAG, "officeId:" + officeId);
			Log.e(TAG, "orderDate:" + orderDate);
			Bundle bundle = new Bundle();
			// The chosen values go into the same carRe object that is serialized into the bundle
			// for the next step.
			carRe.setYyrq(orderDate);
			carRe.setFsbh(officeId);
			carRe.setYyfsName(caRegisterFive.getNAME());
			bundle.putSerializable("CarRegisterMDL", carRe);
			openActivity(CarRegisterOrderSixActivtiy.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectPosition = position;
		ListView listView = (ListView) parent;
		CarRegisterFive carRegisterFive = (CarRegisterFive) listView
				.getItemAtPosition(position);
		// The flag is set on the object the list view holds, and the adapter reads it when
		// redrawing.
		carRegisterFive.setSelect(true);
		officeList.set(position, carRegisterFive);
		// Clears the previous row. For example, tapping row 2 and then row 5 leaves only row 5
		// flagged, with oldPosition 5. Tapping the same row twice keeps it flagged.
		if (oldPosition != position && oldPosition >= 0) {
			CarRegisterFive car = officeList.get(oldPosition);
			car.setSelect(false);
			officeList.set(oldPosition, car);
		}
		mAdapter.notifyDataSetChanged();
		oldPosition = position;
	}

	@Override
	public void Back() {
		CarRegisterOrderOneActivtiy.showBackDialog(this);
	}

	class AvailableDateTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			Log.e(TAG, "YWLX:" + params[0]);
			Log.e(TAG, "params[1]:" + params[1]);
			// Missing values get defaults before the request: tsyy becomes "0", and zbgqrq becomes
			// today's date in yyyy-MM-dd form.
			String tsyy=carRe.getTsyy();
			String zbgqrq=carRe.getZbgqrq();
			if (TextUtils.isEmpty(tsyy)) {
				tsyy="0";
			}
			if (TextUtils.isEmpty(zbgqrq)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				zbgqrq=sdf.format(new Date());
			}
			return new WangbanWsCr(CarRegisterOrderFiveActivtiy.this)
					.availableDate(params[0], params[1],tsyy,zbgqrq);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both tasks share the single DialogHelper progress dialog, and whichever
			// onPostExecute runs next closes it.
			DialogHelper.showProgressDialog(CarRegisterOrderFiveActivtiy.this,
					"正在加载数据...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			Log.e(TAG, "result:" + result);
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONArray jsonArray = result.getJSONArray("data");
					// Each entry's "date" is appended. dateList is never cleared, so the spinner
					// and list indices stay aligned only while this task runs once.
					for (int i = 0; i < jsonArray.length(); i++) {
						String date = jsonArray.getJSONObject(i).getString(
								"date");
						dateList.add(date);
					}
					if (dateList != null && dateList.size()>0) {
						// Offices for the first date are loaded at once, without waiting for a
						// spinner selection.
						loadAvailableehOffice(dateList.get(0));
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							CarRegisterOrderFiveActivtiy.this,
							android.R.layout.simple_spinner_item, dateList);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spDate.setAdapter(adapter);
					spDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// The picked date is recorded and its offices are fetched.
							// loadAvailableehOffice cancels any request still running.
							orderDate = dateList.get(position);
							loadAvailableehOffice(dateList.get(position));

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}catch (NullPointerException e) {
					showLongToast("不为空数据为空");
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

	}

	class AvailableVehOfficeTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			Log.e(TAG, "预约日期:" + params[0]);
			return new WangbanWsCr(CarRegisterOrderFiveActivtiy.this)
					.availableVehOffice(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Log.e(TAG, "result:" + result);
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				// The old indices belong to the list about to be replaced, so the selection is
				// cleared first.
				selectPosition = -1;
				oldPosition = -1;
				// The whole result is parsed by Gson into CarRegisterFive objects, with the
				// TypeToken supplying the generic list type.
				officeList = (List<CarRegisterFive>) JsonTransfer.fromJson(
						result,
						new TypeToken<List<CarRegisterFive>>() {
						}.getType());
				if (officeList == null) {
					officeList = new ArrayList<CarRegisterFive>();
				}

				// A new adapter is needed because officeList now refers to a new list object, and
				// the previous adapter still holds the old one.
				mAdapter = new CarRegisterOfficeAdapter(
						CarRegisterOrderFiveActivtiy.this, officeList);
				// If parsing returns null, an empty list is shown.
				lvCarMag.setAdapter(mAdapter);
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
			Log.e(TAG, String.valueOf(officeList));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(CarRegisterOrderFiveActivtiy.this,
					"正在加载数据...");
		}

	}

}
