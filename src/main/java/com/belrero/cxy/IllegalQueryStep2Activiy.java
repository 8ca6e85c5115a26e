/*
 * Lists the current user's vehicles from Global.w_user.getCars() and queries the violations of the
 * one the user taps. A tap stores the row index in Global.illegalMap under "carposition",
 * remembers the car and sends a violation-list request through WangbanWS. If the reply has a
 * successful status, the parsed records replace Global.illegalInfoList, each is stamped with the
 * car's plate, and step 3 starts with the plate in the "hphm" extra. A progress dialog stays up
 * from the request's start to its finish.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.adapter.WangbanInfoAdapter1;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanIllegalInfoMDL;
import com.belrero.cxy.model.WangbanVehicleMDL;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.cxy.widget.CornerListView_spicelTitle;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IllegalQueryStep2Activiy extends BaseActivity {
	CornerListView_spicelTitle clVehicle;
	List<HashMap<String, String>> dataList;
	String hphm;
	/**
	 * Set on each tap and read later in onSuccess, so a reply is always matched with the most
	 * recently tapped car.
	 */
	WangbanVehicleMDL car;
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row index is valid for getCars() because dataList is built from that same list
			// in the same order.
			Global.illegalMap.put("carposition", position + "");
			WangbanWS ws = new WangbanWS(getApplicationContext());
			// Throws if getCars() is null, but then init() added no rows, so no tap can reach
			// here.
			car = Global.w_user.getCars().get(position);
			ws.getVehicleViolationList(Global.w_user.getUserid(),
							car.getHpType(), car.getHphm(), SystemUtil
									.getMacAddress(IllegalQueryStep2Activiy.this),
							queryVehicleResponseHandler);

		}
	};
	/**
	 * A single handler instance serves every tap.
	 */
	JsonHttpResponseHandler queryVehicleResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(IllegalQueryStep2Activiy.this,
					"查询车辆信息...");
		}

		@Override
		public void onSuccess(String response) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				// On a false status nothing follows except closing the dialog in onFinish; a
				// JSONException is only printed.
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					Global.illegalInfoList = Json2EntitiesUtil
							.getWeifaInfo(jsonObject);
					// Each record gets the queried car's plate, which step 3 uses for its title
					// and later steps use for display.
					for(WangbanIllegalInfoMDL info:Global.illegalInfoList){
						info.setHphm(car.getHphm());
					}
					HashMap<String,String> map=new HashMap<String, String>();
					map.put("hphm", car.getHphm());
					UIHelper.startActivity(IllegalQueryStep2Activiy.this, IllegalQueryStep3Activiy.class,map);								
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable arg0, JSONObject arg1) {
			DialogHelper.showTost(IllegalQueryStep2Activiy.this,"网络请求超时，请检查网络是否正常");
			// The toast comes first, then the base class's own failure handling runs.
			super.onFailure(arg0, arg1);
		}

		@Override
		public void onFinish() {
			// Closes the dialog opened in onStart, whether the request succeeded or failed.
			DialogHelper.closeProgressDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_vbusiness_vehicle);
		init();
	}

	void init() {
		setTitle("交通违法确认及缴纳罚款");
		TextView textView1 = (TextView) this.findViewById(R.id.textView1);
		textView1.setText("当前违法未处理机动车列表");
		dataList = new ArrayList<HashMap<String, String>>();
		clVehicle = (CornerListView_spicelTitle) findViewById(R.id.clVehicleList);
		HashMap<String, String> map;
		// A null car list leaves dataList empty, so the list shows no rows.
		if (Global.w_user.getCars() != null) {
			for (WangbanVehicleMDL car : Global.w_user.getCars()) {
				map = new HashMap<String, String>();
				map.put("content", car.getHphm());
				map.put("status", car.getStatusName());
				dataList.add(map);
			}

		}
		// Each row binds its "content" entry to tvContent and its "status" entry to tvStatus.
		WangbanInfoAdapter1 adapter = new WangbanInfoAdapter1(this, dataList,
				R.layout.wangban_vehicle_item, new String[] { "content",
						"status" }, new int[] { R.id.tvContent, R.id.tvStatus });
		clVehicle.setAdapter(adapter);
		clVehicle.setOnItemClickListener(listener);
	}

}
