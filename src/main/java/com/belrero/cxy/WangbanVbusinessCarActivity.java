/*
 * Lists the current user's vehicles from Global.w_user, and when one is tapped, loads its details
 * through WangbanWS and opens Wangban_vehicle_infoActivity. If WangbanVehicleBusiness.flag equals
 * VBUSINESS_AUTHORIZE_FLAG, a canVehicleApply request must succeed first; otherwise the vehicle
 * query is sent straight away. The tapped vehicle and its hphm are kept in fields because the
 * asynchronous handlers read them later. The parsed result is passed on through the static
 * WangbanVehicleBusiness.vehicleInfo. The back key asks for confirmation before opening the home
 * tab activity.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.adapter.WangbanInfoAdapter1;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanVehicleBusiness;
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

import org.json.JSONObject;

public class WangbanVbusinessCarActivity extends BaseActivity{
	CornerListView_spicelTitle clVehicle;
	/**
	 * Holds one map per vehicle with the keys "content" (the hphm) and "status". It is built in
	 * the same order as Global.w_user.getCars(), so a row index is also an index into that list.
	 */
	List<HashMap<String,String>> dataList;
	WangbanWS ws;
	String hphm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.wangban_vbusiness_vehicle);
		init();
	}
	void init()
	{
		setTitle(WangbanVehicleBusiness.title);
		dataList=new ArrayList<HashMap<String,String>>();
		clVehicle=(CornerListView_spicelTitle)this.findViewById(R.id.clVehicleList);
		// When the user has no car list, the adapter gets an empty list and there is no row to
		// click.
		if(Global.w_user.getCars()!=null)
		{
			for(WangbanVehicleMDL car:Global.w_user.getCars())
			{
				HashMap<String,String> c=new HashMap<String,String>();
				c.put("content", car.getHphm());
				c.put("status", car.getStatusName());
				dataList.add(c);
			}
		}
		WangbanInfoAdapter1 adapter=new WangbanInfoAdapter1(this, dataList, R.layout.wangban_vehicle_item, new String[]{"content","status"}, new int[]{R.id.tvContent,R.id.tvStatus});
		clVehicle.setAdapter(adapter);
		clVehicle.setOnItemClickListener(listener);
		// Created after the listener is attached, but clicks can only arrive after onCreate has
		// returned, so ws is set by then.
		ws=new WangbanWS(getApplicationContext());
	}
	/**
	 * Set on each row click and read by queryCanApplayResponseHandler when its reply arrives. A
	 * second tap before that reply replaces it.
	 */
	WangbanVehicleMDL car;
	AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
			// Looks up the vehicle by row position instead of reading the row map. This works
			// because dataList follows getCars() order one to one.
			car=Global.w_user.getCars().get(index);
			hphm=car.getHphm();
			if(WangbanVehicleBusiness.flag==WangbanVehicleBusiness.VBUSINESS_AUTHORIZE_FLAG)
			{
				// The request carries the device MAC address from SystemUtil and the fixed string
				// "0123". The reply decides whether toNext runs.
				ws.canVehicleApply(Global.w_user.getUserid(), car.getHpType(), car.getHphm(), SystemUtil.getMacAddress(WangbanVbusinessCarActivity.this),"0123", queryCanApplayResponseHandler);
			}
			else
			{
				toNext(ws,car);
			}
		}
	};
	JsonHttpResponseHandler queryCanApplayResponseHandler=new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(JSONObject response) {
			if (JsonUtil.GetJsonStatu(response)) {
				toNext(ws,car);
			} else {
				// When the check is rejected, the server's "msg" text is shown and nothing more
				// happens.
				showShortToast(JsonUtil.GetString(response, "msg"));
			}
		}
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(
					WangbanVbusinessCarActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}
		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(
					WangbanVbusinessCarActivity.this, "正在查询...");
		}
		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

	};
	/**
	 * Takes ws and car as parameters, but both callers pass the activity's own fields.
	 */
	void toNext(WangbanWS ws,WangbanVehicleMDL car)
	{
		ws.getVehicle(Global.w_user.getUserid(), car.getHpType(), car.getHphm(), SystemUtil.getMacAddress(WangbanVbusinessCarActivity.this), queryVehicleResponseHandler);
	}
	JsonHttpResponseHandler queryVehicleResponseHandler=new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(String response) {			
			// Uses the String overload of onSuccess, so Json2EntitiesUtil parses the raw body with
			// no status check here. The result is stored statically for the next screen, which
			// receives only hphm as an extra.
			WangbanVehicleBusiness.vehicleInfo=Json2EntitiesUtil.getWangbanVehicleInfo(response);
			HashMap<String,String> para=new HashMap<String,String>();
			// hphm is the field set at click time, so it matches the car whose details were
			// requested.
			para.put("hphm", hphm);
			UIHelper.startActivity(WangbanVbusinessCarActivity.this, Wangban_vehicle_infoActivity.class, para);
		}
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(
					WangbanVbusinessCarActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}
		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(
					WangbanVbusinessCarActivity.this, "查询车辆信息...");
		}
		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

	};
	DialogInterface.OnClickListener okClickListener=new DialogInterface.OnClickListener()
	{

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			UIHelper.startActivity(WangbanVbusinessCarActivity.this, WangbanHomeTabActivity.class, null);
		}
		
	};
	/**
	 * Only the confirm button acts; it starts WangbanHomeTabActivity through UIHelper with no
	 * parameters.
	 */
	@Override
	public void Back() {
		DialogHelper.showComfrimDialog(this, "", "确认退出此业务办理？", "确认", "取消", okClickListener, null);
	}
}
