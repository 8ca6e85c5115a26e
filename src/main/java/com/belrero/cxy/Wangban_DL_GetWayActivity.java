/*
 * Lets the user choose how the driving licence is received, by mail (mode 1) or by self pickup
 * (mode 2); for mail it shows the address, zip, name and phone. init runs setData first, which
 * binds the views, restores an earlier choice and sets isLoad when Global.w_dl has no address.
 * Only then does loadData query the user's locations. Changing the address opens
 * Wangban_DL_SelectAdressActivity, which writes into Global.w_dl, and onResume copies that back.
 * Confirming stores the choice in Global.w_dl and Global.w_Wangban_dlMap and closes the screen.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 *         领取驾证方式
 */
public class Wangban_DL_GetWayActivity extends BaseActivity {
	
	/**
	 * Mode 1 is the first option and any other value is the second; the select button turns 1 into
	 * receivetype "1" and anything else into "0".
	 */
	int currentSelct = 1;
	TextView tvadress,tvcode,tvname,tvtel;
	/**
	 * Set by setData and onResume; loadData is its only reader.
	 */
	boolean isLoad = false;//是否需要查询个人地址
	private WangbanWS ws;
	/**
	 * Location id of the default address from the last query. It stays empty until a query
	 * succeeds.
	 */
	private String locationidString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_getway);
		init();
	}
	
	private void init() {
		setTitle("领取方式 ");
		// Must run before loadData, because it decides isLoad and binds the text views the
		// response handler writes to.
		setData();
		
		((LinearLayout) findViewById(R.id.wangbanllayout1))
				.setOnClickListener(clickListener);
		((LinearLayout) findViewById(R.id.wangbanllayout13))
				.setOnClickListener(clickListener);
		((LinearLayout) findViewById(R.id.wangbanllayout15))
		.setOnClickListener(clickListener);
		((Button) findViewById(R.id.btnselect))
		.setOnClickListener(clickListener);
		
		ws = new WangbanWS(getApplicationContext());
		loadData();
		
	}
	
	/**
	 * 查询用户位置
	 */
	private void loadData() {
		if(isLoad){
			ws.getUserLocation(Global.w_user.getUserid(),
					SystemUtil.getMacAddress(this), responseHandlerUpdate);
		}
	}
	JsonHttpResponseHandler responseHandlerUpdate = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			DialogHelper
					.showProgressDialog(Wangban_DL_GetWayActivity.this, "查询中，请稍后");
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
					for (Map<String, String> map : retList) {
						// Only entries flagged "1" are used; if several match, the last one in the
						// list wins.
						if(JsonUtil.GetString(map, "DEFAULTFLAG").equalsIgnoreCase("1")){
							tvadress.setText(JsonUtil.GetString(map, "ADDRESS"));
							tvcode.setText(JsonUtil.GetString(map, "ZIP"));
							locationidString = JsonUtil.GetString(map, "LOCATIONID");
							
						}
					}
					return ;
				}
			} catch (Exception e) {
				Log.e("TrafficInfoActivity", "查询失败 " + e.toString());
			}
		}

		@Override
		public void onFailure(Throwable error) {
			DialogHelper.showTost(Wangban_DL_GetWayActivity.this, "连接失败，请检查网络");
		}
	};
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wangbanllayout1:
				setMode(1);
				break;
			case R.id.wangbanllayout13:
				setMode(2);
				break;
			case R.id.wangbanllayout15:
				// 更换地址
				HashMap<String, String> map = new HashMap<String, String>();
				// Prefer a location id already picked in this flow and fall back to the default
				// one, so the picker can mark the current address.
				if(JsonUtil.GetString(Global.w_Wangban_dlMap, "locationid").equalsIgnoreCase("")){
					map.put("address", locationidString);
				}else{
					map.put("address", JsonUtil.GetString(Global.w_Wangban_dlMap, "locationid"));
				}
				UIHelper.startActivity(Wangban_DL_GetWayActivity.this,
						Wangban_DL_SelectAdressActivity.class, map);
				break;
			case R.id.btnselect:
				//选择
				String retString;
				if(currentSelct == 1){
					// The option's label text, not the mode number, becomes giveway.
					retString = (String) ((TextView)findViewById(R.id.wangban_tvway1)).getText();
				}else{
					retString = (String) ((TextView)findViewById(R.id.wangban_tvway2)).getText();
				}
				Global.w_dl.setGiveway(retString);
				// setData reads this back on a later visit to restore the mode.
				Global.w_Wangban_dlMap.put("receivetype", currentSelct == 1 ? "1" : "0");
				finish();
				break;
				

			default:
				
				break;
			}
		}
	};
	
	/***
	 * 设置邮寄选择模式
	 * 
	 * @param i
	 *            1邮寄 2自取
	 */
	private void setMode(int i) {
		// Mode 1 shows the first check mark and the address block and hides the intro text; any
		// other value does the reverse.
		currentSelct = i;
		if (i == 1) {
			((ImageView) findViewById(R.id.wangban_gouzi1))
					.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.wangban_gouzi2))
					.setVisibility(View.INVISIBLE);
			((LinearLayout) findViewById(R.id.wangban_dl_layout2))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.wangban_dl_tvintro))
					.setVisibility(View.GONE);
		} else {
			((ImageView) findViewById(R.id.wangban_gouzi1))
					.setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.wangban_gouzi2))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.wangban_dl_layout2))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.wangban_dl_tvintro))
					.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// tvadress stays null when setData found no user, so nothing is refreshed then. After the
		// picker closes, this shows the address and zip it stored.
		if (tvadress == null)
			return;
		if(Global.w_dl.getAddress() != null){
			tvadress.setText(Global.w_dl.getAddress());
			isLoad = false;//已有地址就不必再查个人信息
		}else{
			isLoad = true;
		}
		if(Global.w_dl.getZip() != null)
			tvcode.setText(Global.w_dl.getZip());
		else
			tvcode.setText(Global.w_user.getContactzip());
	}

	private void setData() {
		if (Global.w_user != null) {
			tvadress = (TextView)findViewById(R.id.wangban_dl_adredss1);
			tvcode = (TextView)findViewById(R.id.wangban_dl_meial1);
			tvname = (TextView)findViewById(R.id.wangban_dl_name1);
			tvtel  = (TextView)findViewById(R.id.wangban_dl_tel1);
			
			// A choice exists only once giveway is set. Then receivetype "0" restores pickup and
			// any other value restores mail.
			if(Global.w_dl.getGiveway() != null){
				if(JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype").equalsIgnoreCase("0")){
					setMode(2);
				}else{
					setMode(1);
				}
			}
			
			tvname.setText(Global.w_user.getFullname());
			if(Global.w_dl.getAddress() != null){
				tvadress.setText(Global.w_dl.getAddress());
				isLoad = false;//已有地址就不必再查个人信息
			}else{
				isLoad = true;
			}
			if(Global.w_dl.getZip() != null)
				tvcode.setText(Global.w_dl.getZip());
			else
				tvcode.setText(Global.w_user.getContactzip());
			tvtel.setText(Global.w_user.getRegmobile());
			
		} else {
			// The views stay unbound here, so onResume returns early.
			DialogHelper.showTost(Wangban_DL_GetWayActivity.this, "error(0)!没有用户信息");
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 20 refreshes; address and zip are taken straight from Global.w_dl.
		if(requestCode == 20){
			tvadress.setText(Global.w_dl.getAddress());
			tvcode.setText(Global.w_dl.getZip());
		}
	}
	

}
