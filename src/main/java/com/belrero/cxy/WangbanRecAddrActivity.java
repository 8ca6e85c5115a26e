/*
 * Shows the signed-in user's saved receiving addresses and lets them add more, up to five.
 * getAddress empties the list, refreshes the adapter and asks WangbanWS for the user's locations,
 * passing the user id and the device MAC address; addrResponseHandler fills the same dataList the
 * adapter holds and refreshes it. The list is loaded on creation and loaded again whenever a new
 * Intent arrives.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.adapter.WangbanRecAddrAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanAddrMDL;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WangbanRecAddrActivity extends BaseActivity{
	/**
	 * 账号收件地址
	 */
	ListView lvAddr;
	/**
	 * Shared by reference with the adapter, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String,String>>();
	WangbanRecAddrAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_common_list);
		setTitle("收件地址");
		ini();
	}
	
	@Override
	protected void onRightClick(View v) {
		// Counts only the entries currently loaded: with 4 loaded the add screen opens, and with 5
		// a toast refuses.
		if(dataList.size() < 5){
			// Blank address fields are passed to the add screen along with tag 1.
			HashMap<String ,String> paras = new HashMap<String, String>();
			paras.put("addr", "");
			paras.put("zip", "");
			paras.put("tag", "1");
			paras.put("locationid", "");
			paras.put("defaultflag", "");
			UIHelper.startActivityRight(this, WangbanRecAddrAddActivity.class, paras);
		}
		else {
			DialogHelper.showTost(this, "不能再添加收件地址,最多允许添加5个！");
		}
	}
	
	void ini(){
		lvAddr = (ListView) findViewById(R.id.lvCommon);
		lvAddr.setDividerHeight(0);
		lvAddr.setBackgroundResource(R.drawable.bg_common);
		adapter = new WangbanRecAddrAdapter(WangbanRecAddrActivity.this,dataList);
		lvAddr.setAdapter(adapter);
		setRightBtn("", R.drawable.ic_add);
		getAddress();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		getAddress();
		super.onNewIntent(intent);
	}
	
	/**
	 * Clearing first means the old entries disappear while the request runs, and a failed request
	 * leaves the list empty.
	 */
	void getAddress(){
		if (dataList != null) {
			dataList.clear();
			adapter.notifyDataSetChanged();
		}
		WangbanWS ws = new WangbanWS(getApplicationContext());
		ws.getUserLocation(Global.w_user.getUserid(), SystemUtil.getMacAddress(this), addrResponseHandler);
		
	}
	
	JsonHttpResponseHandler addrResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response) {
			// A false status shows a toast and adds nothing; otherwise each WangbanAddrMDL becomes
			// one map with the keys locationid, zip, address, default and contectname for the
			// adapter.
			if (JsonUtil.GetJsonStatu(response)) {
				List<WangbanAddrMDL> list = Json2EntitiesUtil.getWangbanAddrList(response);
				
				for (WangbanAddrMDL a : list) {
					HashMap<String, String> tmp = new HashMap<String, String>();
					tmp.put("locationid", a.getLocationid());
					tmp.put("zip", a.getZip());
					tmp.put("address", a.getAddress());
					tmp.put("default", a.getDefaultflag());
					tmp.put("contectname", a.getContactname());
				
					dataList.add(tmp);
				}
				adapter.notifyDataSetChanged();
			}else{
				DialogHelper.showTost(WangbanRecAddrActivity.this, "获取收件地址失败");
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(WangbanRecAddrActivity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			// The progress dialog opened here is closed in onFinish.
			DialogHelper.showProgressDialog(WangbanRecAddrActivity.this, "正在获取收件地址...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};


}
