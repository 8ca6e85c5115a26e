/*
 * The list shows Global.w_user's car list, which the adapter shares, so a successful bind adds to
 * that same list and refreshes the adapter. A tap on a row asks getVehicle for that car and opens
 * WangbanVehicleInfoActivity on success. The bind form checks minimum lengths and then calls
 * addBindVehicle. Its handler shows progress, reports the result and clears the form.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.adapter.WangbanBindCarAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CarReConstants;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanVehicleMDL;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vehicles bound to the account (each row can be unbound, a tap shows the car's details) and a
 * form that binds one more by plate, plate kind, engine number and identification code.
 */
public class WangbanBindCarActivity extends BaseActivity {
	ListView lvCar;
	WangbanBindCarAdapter adapter;
	Spinner spHpzl;
	EditText etHphm, etFdjh, etClsbdh;
	/**
	 * Plate and plate kind of the latest bind request, kept so the success handler can add that
	 * car to the list.
	 */
	String hphm, hpzl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_bindcar);
		setTitle("机动车绑定");
		lvCar = (ListView) findViewById(R.id.lvCar);
		adapter = new WangbanBindCarAdapter(this, Global.w_user.getCars());
		lvCar.setAdapter(adapter);
		lvCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter shows.
				WangbanVehicleMDL car = Global.w_user.getCars().get(position);
				new WangbanWS(getApplicationContext()).getVehicle(Global.w_user.getUserid(), car.getHpType(),
						car.getHphm(), SystemUtil.getMacAddress(WangbanBindCarActivity.this), vehicleHandler);
			}
		});
		spHpzl = (Spinner) findViewById(R.id.spHpzl);
		ArrayAdapter<String> hpAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, CarReConstants.hpNames);
		hpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spHpzl.setAdapter(hpAdapter);
		// "02" 小型汽车 by default.
		spHpzl.setSelection(1);
		etHphm = (EditText) findViewById(R.id.etHphm);
		// Plate text is upper-cased as it is typed and capped at 8 characters.
		etHphm.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(8) });
		etFdjh = (EditText) findViewById(R.id.etFdjh);
		etClsbdh = (EditText) findViewById(R.id.etClsbdh);
		findViewById(R.id.btnBind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
	}

	void bind() {
		hphm = etHphm.getText().toString().trim();
		// The spinner's names and hpCodes share indexes, so the selected position gives the kind's
		// code.
		hpzl = CarReConstants.hpCodes[spHpzl.getSelectedItemPosition()];
		String fdjh = etFdjh.getText().toString().trim();
		String clsbdh = etClsbdh.getText().toString().trim();
		// Only minimum lengths are checked: 6 for the plate and identification code, 4 for the
		// engine number. Example: "粤A123" has 5 characters and is refused.
		if (hphm.length() < 6) {
			DialogHelper.showTost(this, "请输入完整的号牌号码，如粤A123B4");
		} else if (fdjh.length() < 4) {
			DialogHelper.showTost(this, "发动机号为空或填写的不是后四位");
		} else if (clsbdh.length() < 6) {
			DialogHelper.showTost(this, "车辆识别代号为空或位数不对");
		} else {
			// The reply handler reads hphm and hpzl from the fields, so they hold the values of
			// the latest request.
			new WangbanWS(getApplicationContext()).addBindVehicle(Global.w_user.getUserid(),
					SystemUtil.getMacAddress(this), hphm, hpzl, fdjh, clsbdh, bindResponseHandler);
		}
	}

	/** WangbanVehicleInfoActivity reads the getVehicle reply as text (extra "info"). */
	JsonHttpResponseHandler vehicleHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {
			try {
				// The reply text is parsed only to read its status; text that is not JSON shows
				// nothing.
				JSONObject json = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(json)) {
					Intent intent = new Intent(WangbanBindCarActivity.this, WangbanVehicleInfoActivity.class);
					intent.putExtra("info", response);
					startActivity(intent);
				} else {
					DialogHelper.showTost(WangbanBindCarActivity.this, JsonUtil.GetString(json, "msg"));
				}
			} catch (JSONException e) {
			}
		}
	};

	JsonHttpResponseHandler bindResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(WangbanBindCarActivity.this, "正在绑定机动车,请稍后...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

		@Override
		public void onSuccess(JSONObject response) {
			if (JsonUtil.GetJsonStatu(response)) {
				// The new row has only the plate, the kind and an empty status name.
				WangbanVehicleMDL car = new WangbanVehicleMDL();
				car.setHphm(hphm);
				car.setHpType(hpzl);
				car.setStatusName("");
				Global.w_user.getCars().add(car);
				adapter.notifyDataSetChanged();
				etHphm.setText("");
				etFdjh.setText("");
				etClsbdh.setText("");
				DialogHelper.showTost(WangbanBindCarActivity.this, "成功绑定机动车");
			} else {
				DialogHelper.showTost(WangbanBindCarActivity.this,
						"绑定机动车失败!" + JsonUtil.GetString(response, "msg"));
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			// Every failure is reported to the user as a network timeout.
			DialogHelper.showTost(WangbanBindCarActivity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}
	};
}
