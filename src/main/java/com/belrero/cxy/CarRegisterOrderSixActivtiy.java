/*
 * Lists the appointment time slots available for the record's fsbh and yyrq, lets the user pick
 * one, and passes the record with that slot on to CarRegisterOrderSevenActivtiy. init binds an
 * adapter to mList and starts ServiceTimeTask, whose onPostExecute parses the response into a new
 * list and gives it to the adapter. onItemClick marks the tapped item as selected and clears the
 * previous one by tracking positions. Next requires a selection whose KYYS is not "0" before it
 * copies SJD and XH into carRe.
 */
package com.belrero.cxy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cxy.adapter.CarRegisterSixAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CarReConstants;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.CarRegisterMDL;
import com.belrero.cxy.model.CarRegisterSix;
import com.belrero.cxy.webservice.WangbanWsCr;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择预约时间段
 * 
 */
public class CarRegisterOrderSixActivtiy extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "CarRegisterOrderSixActivtiy";
	Button btnBack, btnNext;
	String title = "辖区内转移";
	CarRegisterMDL carRe;
	ServiceTimeTask serviceTimeTask;
	ListView lvCarMag;
	public CarRegisterSixAdapter mAdapter;
	/**
	 * Replaced as a whole by the parsed server list in ServiceTimeTask.onPostExecute.
	 */
	private List<CarRegisterSix> mList = new ArrayList<CarRegisterSix>();
	/**
	 * -1 means no slot chosen; onClick checks this before indexing mList.
	 */
	private int selectPosition = -1;
	/**
	 * Position highlighted before the latest tap; used to clear its select flag.
	 */
	private int oldPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_car_register_order_six);
		init();
	}

	private void init() {
		this.setTitleBackground(R.drawable.bg_basetop);

		// Reads the same "CarRegisterMDL" key with get instead of getSerializable.
		carRe = (CarRegisterMDL) getIntent().getExtras().get("CarRegisterMDL");
		title = CarReConstants.getYwValue(carRe.getYwlx()) + "预约";
		this.setTitle(title);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnNext = (Button) findViewById(R.id.btnNext);
		lvCarMag = (ListView) findViewById(R.id.lvCarMag);

		mAdapter = new CarRegisterSixAdapter(this, mList);
		lvCarMag.setAdapter(mAdapter);
		lvCarMag.setOnItemClickListener(this);

		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		// Slots are loaded once, from onCreate, not again on resume.
		this.loadAvailableDate();
	}

	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btnNext:
			if (selectPosition < 0) {
				showLongToast("请先选择时间段");
				return;
			}

			// A slot whose KYYS is "0" is refused with the "fully booked" toast, even though it
			// can still be highlighted.
			if ("0".equals(mList.get(selectPosition).getKYYS())) {
				showLongToast("该时间段已经被约满了");
				return;
			}

			// SJD is shown as the time on the next screen, and XH is later sent as xh in the
			// appointment request.
			carRe.setYysjd(mList.get(selectPosition).getSJD());
			carRe.setSjdxh(mList.get(selectPosition).getXH());
			bundle.putSerializable("CarRegisterMDL", carRe);
			openActivity(CarRegisterOrderSevenActivtiy.class, bundle);
			break;
		}
	}
	
	private void loadAvailableDate() {
		if (serviceTimeTask != null
				&& serviceTimeTask.getStatus() == AsyncTask.Status.RUNNING) {
			serviceTimeTask.cancel(true);
			serviceTimeTask = null;
		}
		serviceTimeTask = new ServiceTimeTask();
		// Order matters: fsbh, yyrq and device UID become params[0..2] for getServiceTime.
		serviceTimeTask.execute(carRe.getFsbh(), carRe.getYyrq(),
				CommonMethod.getAppSysDeviceUID(this));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.selectPosition = position;
		ListView listView = ((ListView) parent);
		CarRegisterSix list = (CarRegisterSix) listView
				.getItemAtPosition(position);
		list.setSelect(true);
		this.mList.set(position, list);

		// The old item is cleared only if it exists and differs from the current one. For example,
		// tapping 2 and then 5 sets 5 and clears 2; tapping 5 again leaves 5 selected.
		if (oldPosition != position && oldPosition >= 0) {
			list = mList.get(oldPosition);
			list.setSelect(false);
			this.mList.set(oldPosition, list);
		}

		// Redraws the rows so the changed select flags show.
		mAdapter.notifyDataSetChanged();
		this.oldPosition = position;
	}

	@Override
	public void Back() {
		CarRegisterOrderOneActivtiy.showBackDialog(this);
	}

	class ServiceTimeTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new WangbanWsCr(CarRegisterOrderSixActivtiy.this)
					.getServiceTime(params[0], params[1], params[2]);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(CarRegisterOrderSixActivtiy.this, "正在加载数据...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Log.e(TAG, "result:" + result);
			DialogHelper.closeProgressDialog();
			// The adapter is given the parsed list only when it is non-null and non-empty;
			// otherwise it keeps showing its earlier rows.
			if (JsonUtil.GetJsonStatu(result)) {
				mList = (List<CarRegisterSix>) JsonTransfer.fromJson(result,
						new TypeToken<List<CarRegisterSix>>() {
						}.getType());

				if (mList != null && mList.size() > 0) {
					mAdapter.setList(mList);
					mAdapter.notifyDataSetChanged();
				}
				Log.e(TAG, String.valueOf(mList));
			} else {
				// A failed response shows the server's msg text as a toast.
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}
}
