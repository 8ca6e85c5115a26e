/*
 * Lists the user's saved receiving addresses and lets one be picked. After the query,
 * setSelectedData tags each row with "pic" "1" when its LOCATIONID matches retAdress and "0"
 * otherwise, and the rows are shown. A tap writes the row's address, location id and zip into
 * Global.w_Wangban_dlMap and Global.w_dl and closes the screen, so the caller reads them when it
 * resumes.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.adapter.SelectAdressRowAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.cxy.widget.CornerListView;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 选择收件地址
 *
 */
public class Wangban_DL_SelectAdressActivity extends BaseActivity {
	/**
	 * Location id passed in the "address" extra. Because it is static, it is shared by all
	 * instances; if the extra is absent it is null, and then no row matches.
	 */
	public static String retAdress = "";
	CornerListView cl;
	private SelectAdressRowAdapter adapter;
	private List<Map<String, String>> mList;
	private WangbanWS ws;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_select);
		init();
	}
	
	private void init(){
		setTitle("选择收件地址");
		
		retAdress = getIntent().getStringExtra("address");
		
		
		cl = (CornerListView)findViewById(R.id.wangban_cladresslist);
		
		// The adapter keeps this list, so rows are appended to it in place.
		mList = new ArrayList<Map<String, String>>();
		adapter = new SelectAdressRowAdapter(this, mList,
				R.layout.selectadress_row, new String[] { "messagebody",
						"occtime" }, new int[] { R.id.am_pm,
						R.id.am_pm });
		cl.setAdapter(adapter);
		
		cl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                
            	// position indexes mList directly, matching the adapter's row order.
            	Map<String, String> map = mList.get(position);
            	Global.w_Wangban_dlMap.put("receiveaddress", JsonUtil.GetString(map, "ADDRESS"));
            	Global.w_Wangban_dlMap.put("locationid", JsonUtil.GetString(map, "LOCATIONID"));
            	Global.w_Wangban_dlMap.put("receivezip", JsonUtil.GetString(map, "ZIP"));
            	Global.w_dl.setAddress(JsonUtil.GetString(map, "ADDRESS"));
            	Global.w_dl.setZip(JsonUtil.GetString(map, "ZIP"));
            	finish();
            }
        });
		
		ws = new WangbanWS(getApplicationContext());
		
		loadData();
	}
	
	/**
	 * 查询用户地址
	 */
	private void loadData() {
		ws.getUserLocation(Global.w_user.getUserid(),
				SystemUtil.getMacAddress(this), responseHandlerUpdate);

	}
	
	JsonHttpResponseHandler responseHandlerUpdate = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			DialogHelper
					.showProgressDialog(Wangban_DL_SelectAdressActivity.this, "查询中，请稍后");
		}
		
		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

		@Override
		public void onSuccess(String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					List<Map<String, String>> retList = Json2EntitiesUtil.getUserLoacation(jsonObject);
					// Rows are tagged before they reach the list, so the first draw already shows
					// the current choice; mList holds the same map objects.
					setSelectedData(retList);
					mList.addAll(retList);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				Log.e("TrafficInfoActivity", "查询失败 " + e.toString());
			}
		}

		@Override
		public void onFailure(Throwable error) {
			DialogHelper.showTost(Wangban_DL_SelectAdressActivity.this, "连接失败，请检查网络");
		}
	};
	
	void setSelectedData(List<Map<String, String>> retList){
		for (Map<String, String> map : retList) {
			// The match ignores case, so retAdress "a1" marks a row whose LOCATIONID is "A1".
			if(JsonUtil.GetString(map, "LOCATIONID").equalsIgnoreCase(retAdress))
				map.put("pic", "1");
			else {
				map.put("pic", "0");
			}
		}
	}
	
	

}
