/*
 * Shows the details of one vehicle, parsed from the "info" extra, as rows in a list, then asks the
 * web service for that vehicle's violations. Each row is a HashMap with a title and content, plus
 * an optional color key and a clickable key. setData builds the rows and calls getWeifa. On
 * success, the response handler stores the violations in Global.illegalInfoList and calls
 * notifyDataChange, which inserts a violation row. The plate number gets the "粤" prefix for the
 * title, for the request, and on each returned violation.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.adapter.WangbanInfoAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanIllegalInfoMDL;
import com.belrero.cxy.model.WangbanVehicleInfoMDL;
import com.belrero.cxy.util.FileHelper;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.cxy.widget.CornerListView;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WangbanVehicleInfoActivity extends BaseActivity{
	Button btnNext;
	CornerListView cListViewUserInfo;
	WangbanInfoAdapter adapter;
	/**
	 * The adapter is built on this same list, so rows added to it show up after
	 * notifyDataSetChanged.
	 */
	List<HashMap<String, String>> vehicleInfoList=new ArrayList<HashMap<String,String>>();
	String info;
	WangbanVehicleInfoMDL carInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_common_clist);	
		// Kept as the raw string: setData parses it, and the contact row forwards it unchanged.
		info=this.getIntent().getExtras().getString("info");
		ini();
	}
	
	void ini(){
		btnNext=(Button)this.findViewById(R.id.btn_wangban_next);
		// The list is read-only here, so the next button is hidden.
		btnNext.setVisibility(View.GONE);
		cListViewUserInfo=(CornerListView)this.findViewById(R.id.cLinfo);
		// Maps each row's "title" key to tvTitle and its "content" key to tvContent.
		adapter=new WangbanInfoAdapter(WangbanVehicleInfoActivity.this,vehicleInfoList , R.layout.wangban_info_item, 
				new String[]{"title","content"}, new int[]{R.id.tvTitle,R.id.tvContent});
		cListViewUserInfo.setAdapter(adapter);	
		cListViewUserInfo.setOnItemClickListener(listener);
		// Runs after the adapter is attached, so the rows added in setData and in the later
		// response all go through the same adapter.
		setData();
	}

	AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only rows with a non-empty "clickable" value react. A violation row showing "无" has
			// no such key, so tapping it does nothing.
			if(vehicleInfoList.get(position).get("clickable")!=null&&vehicleInfoList.get(position).get("clickable").length()>0){
				// Rows are told apart by their title, so each row opens the same screen whether or
				// not notifyDataChange has inserted the violation row yet.
				String title=vehicleInfoList.get(position).get("title");
				if("交通违法".equals(title)){//违法查询
					Global.source="VehicleInfo";
					// Prepares the tip content and its target step screen in Global.w_dl, and
					// marks Global.source, before opening the first query step.
					setDLBusinesstip("交通违法查询", IllegalQueryStep3Activiy.class, R.raw.wangbanbusinesstip22, R.raw.wangbanbusinesstip14);
					UIHelper.startActivity(WangbanVehicleInfoActivity.this, IllegalQueryStep1Activiy.class, null);
				}else if("机动车所有人联系方式".equals(title)){//机动车所有人联系方式
					Intent intent = new Intent(WangbanVehicleInfoActivity.this,
							DriverAddressActivity.class);
					intent.putExtra("info", info);
					startActivity(intent);
				}else{
					// Every other clickable row lands here; among the rows setData builds, that is
					// only the history record row. Unlike the violation request, the plate is
					// passed without the prefix.
					Intent intent=new Intent(WangbanVehicleInfoActivity.this,IllegalHistoryActivity.class);
					intent.putExtra("source", "che");
					intent.putExtra("hphm", carInfo.getHphm());
					intent.putExtra("hpzl", carInfo.getHpzl());
					startActivity(intent);
				}
			}
		}
	};
	
	/**
	 * Reads two raw resources, parses each as HTML, and hands title, both contents and the target
	 * class to Global.w_dl in one call.
	 */
	void setDLBusinesstip(String title,Class<?> cls,int rawid,int rawid2){		
		InputStream is=getResources().openRawResource(rawid);
		InputStream is2=getResources().openRawResource(rawid2);
        String strinfo=FileHelper.GetStringByStream(is);
        String strinfo2=FileHelper.GetStringByStream(is2);
        Spanned content=Html.fromHtml(strinfo);
        Spanned content2=Html.fromHtml(strinfo2);
        Global.w_dl.setBTctivity(title, content,content2, cls);
	}
	
	void getWeifa(){
		WangbanWS ws=new WangbanWS(getApplicationContext());
		// Sends the user id, plate type, prefixed plate and the device MAC address; the result
		// goes to responseHandler.
		ws.getVehicleViolationList(Global.w_user.getUserid(), carInfo.getHpzl(), "粤"+carInfo.getHphm(),
				SystemUtil.getMacAddress(this), responseHandler);
	}
	
	JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(){
		@Override
		public void onStart() {
			// The progress dialog opened here is closed in onFinish, whichever way the request
			// ends.
			DialogHelper.showProgressDialog(WangbanVehicleInfoActivity.this, "正在查询车辆违法数据...");
		}
		
		@Override
        public void onSuccess(String response) {
			JSONObject json;
			try {
				json = new JSONObject(response);
				if(JsonUtil.GetJsonStatu(json)){
					// Replaces the global list, then stamps each entry with the prefixed plate.
					Global.illegalInfoList=Json2EntitiesUtil.getWeifaInfo(json);
					for(WangbanIllegalInfoMDL temp:Global.illegalInfoList){
						temp.setHphm("粤"+carInfo.getHphm());
					}
					notifyDataChange();
				}
				else{
					DialogHelper.showTost(WangbanVehicleInfoActivity.this, "获取车辆违法数据失败！");
				}
			} catch (Exception e) {
				Log.e("vehicle info", "parse error", e);
				DialogHelper.showTost(WangbanVehicleInfoActivity.this, "获取车辆违法数据失败！");
			}
        }
		
		@Override
        public void onFailure(Throwable error, JSONObject errorResponse) {
			DialogHelper.showTost(WangbanVehicleInfoActivity.this, "网络请求超时，请检查网络是否正常");
            super.onFailure(error, errorResponse);
        }
		
		@Override
        public void onFinish() { 
			 DialogHelper.closeProgressDialog();
        }
	};
	
	// 将交通违法条目插入到最后两项之前
	void notifyDataChange() {
		// Inserts at size minus two, that is before the contact row and the history row, so at
		// least two rows must already exist. With the nine rows from setData, it inserts at index
		// 7. Each call adds one more row.
		if (Global.illegalInfoList.size() == 0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "交通违法");
			map.put("content", "无");
			vehicleInfoList.add(vehicleInfoList.size() - 2, map);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "交通违法");
			// For example, three violations give "3宗", marked with color "r" and made clickable.
			map.put("content", "" + Global.illegalInfoList.size() + "宗");
			map.put("color", "r");
			map.put("clickable", "1");
			vehicleInfoList.add(vehicleInfoList.size() - 2, map);
		}
		adapter.notifyDataSetChanged();
	}
	
	void setData(){ 
		// If parsing yields null, no rows are added and the title is not set.
		carInfo= Json2EntitiesUtil.getWangbanVehicleInfo(info);
		if(carInfo!=null){
			setTitle("粤"+carInfo.getHphm());			
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("title", "登记证书编号");
			map.put("content", carInfo.getDjzhbh());
			vehicleInfoList.add(map);
			
			HashMap<String, String> map8=new HashMap<String, String>();
			map8.put("title", "机动车状态");
			map8.put("content", carInfo.getStatus());
			vehicleInfoList.add(map8);
			
			HashMap<String, String> map9=new HashMap<String, String>();
			map9.put("title", "车辆类型");
			map9.put("content", carInfo.getCarType());
			vehicleInfoList.add(map9);
			
			HashMap<String, String> map10=new HashMap<String, String>();
			map10.put("title", "品牌型号");
			map10.put("content", carInfo.getPpType());
			vehicleInfoList.add(map10);
			
			HashMap<String, String> map11=new HashMap<String, String>();
			map11.put("title", "车身颜色");
			map11.put("content", carInfo.getCarColor());
			vehicleInfoList.add(map11);
			
			HashMap<String, String> map12=new HashMap<String, String>();
			map12.put("title", "注册日期");
			map12.put("content", carInfo.getDjDate());
			vehicleInfoList.add(map12);
			
			HashMap<String, String> map13=new HashMap<String, String>();
			map13.put("title", "检验有效期止");
			map13.put("content", carInfo.getYxqz());
			vehicleInfoList.add(map13);
			
			HashMap<String, String> map14=new HashMap<String, String>();
			map14.put("title", "机动车所有人联系方式");
			map14.put("content", "");
			// Shows no content but is clickable; tapping it opens the contact screen.
			map14.put("clickable", "1");
			vehicleInfoList.add(map14);			
			
			HashMap<String, String> map2=new HashMap<String, String>();
			map2.put("title", "交通违法历史记录");
			map2.put("content", "");
			map2.put("clickable", "1");
			vehicleInfoList.add(map2);
		}
		// Runs whether or not carInfo parsed, and reads carInfo's plate type and number for the
		// request.
		getWeifa();
	}
	
}
