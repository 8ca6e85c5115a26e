/*
 * Shows the signed-in user's driving licence details as title/content rows and leads to the next
 * step of the flow. init attaches the adapter to userinfoList, then fills it from
 * Global.w_DriverInfo when that is cached. Otherwise it fetches the licence using the user's
 * licence and document numbers; a successful reply is cached in Global.w_DriverInfo and passed to
 * setData. The next button opens the class returned by Global.w_dl.getWuaClass. Back asks for
 * confirmation and, on OK, clears the flow state and opens the home tab.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.adapter.WangbanInfoAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanDriverInfoMDL;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.cxy.widget.CornerListView;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 用户驾驶证信息
 *
 */
public class Wangban_DL_UserInfoActivity extends BaseActivity {
	
	CornerListView cListViewUserInfo;
	WangbanInfoAdapter adapter;
	/**
	 * The adapter reads this list, and setData appends eleven rows to it per call.
	 */
	List<Map<String,String>> userinfoList = new ArrayList<Map<String,String>>();
	Button btnButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_common_clist);
		init();
	}
	
	void init(){
		
		setTitle(Global.w_dl.getWbt_title());
		cListViewUserInfo = (CornerListView) findViewById(R.id.cLinfo);
		
		btnButton = (Button) findViewById(R.id.btn_wangban_next);
		
		adapter = new WangbanInfoAdapter(
        		this, 
        		userinfoList,
        		R.layout.wangban_info_item,
        		new String[]
        				{
        					"title","content"
        				},
        		new int[]
        				{
        					R.id.tvTitle, R.id.tvContent
        				});
        	// The adapter is attached before any data arrives, so setData only has to append rows
        	// and notify.
        	cListViewUserInfo.setAdapter(adapter);
        	
        	// 下一步 激活 录入信息 界面
        	btnButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 立即 录入
					UIHelper.startActivity(Wangban_DL_UserInfoActivity.this, Global.w_dl.getWuaClass(), null);
				}
			});
        	
		// The handler below caches a fetched result here, so a later visit skips the request.
		if(Global.w_DriverInfo != null){
			setData(Global.w_DriverInfo);
		}else{
			// 从网络获取驾驶证信息
			loadData();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	JsonHttpResponseHandler queryLienceResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(JSONObject response) {
			try {
				// A failed status leaves the list empty and shows no message.
				if (JsonUtil.GetJsonStatu(response)) {
					WangbanDriverInfoMDL drvInfo = Json2EntitiesUtil
							.getWangbanLicenceInfo(response);
					// Cached before filling, so a later visit reuses it instead of fetching again.
					Global.w_DriverInfo = drvInfo;

					setData(drvInfo);
				}
			} catch (Exception e) {
				Log.e("TrafficInfoActivity", "查询失败 " + e.toString());
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(Wangban_DL_UserInfoActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(Wangban_DL_UserInfoActivity.this,
					"正在获取数据...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};

	private void loadData() {
		WangbanWS ws = new WangbanWS(getApplicationContext());
		ws.getDriver(Global.w_user.getDrvLience(),Global.w_user.getDocNum(), SystemUtil.getMacAddress(this),
				queryLienceResponseHandler);

	}
	
	/***
	 * 提示是否退出 办理
	 */
	@Override
	public void Back() {
		// Replaces the default back behaviour with a confirmation that runs okClickListener on OK.
		DialogHelper.showComfrimDialog(Wangban_DL_UserInfoActivity.this, "",
				"确认退出此业务办理？", "确认", "取消", okClickListener, null);
	}
	
	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			//清空 保存，返回首页
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			
			UIHelper.startActivity(Wangban_DL_UserInfoActivity.this,
					WangbanHomeTabActivity.class, null);
		}
	};
	
	// 填充数据
		void setData(WangbanDriverInfoMDL drvInfo){
			// The rows come in a fixed order of eleven titles. The name comes from Global.w_user
			// and every other value comes from drvInfo.
			if(Global.w_user != null){
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("title", "姓名");
				map1.put("content", Global.w_user.getFullname());
				userinfoList.add(map1);
				
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("title", "状态");
				map2.put("content", drvInfo.getStatus());
				userinfoList.add(map2);
				
				Map<String, String> map3 = new HashMap<String, String>();
				map3.put("title", "档案编号");
				map3.put("content", drvInfo.getDabh());
				userinfoList.add(map3);
				
				Map<String, String> map4 = new HashMap<String, String>();
				map4.put("title", "驾驶证编号");
				map4.put("content", drvInfo.getLience());
				userinfoList.add(map4);
				
				Map<String, String> map5 = new HashMap<String, String>();
				map5.put("title", "初次领证日期");
				map5.put("content", drvInfo.getDisDate());
				userinfoList.add(map5);
				
				Map<String, String> map6 = new HashMap<String, String>();
				map6.put("title", "准驾车型");
				map6.put("content", drvInfo.getCartype());
				userinfoList.add(map6);
				
				Map<String, String> map7 = new HashMap<String, String>();
				map7.put("title", "有效期始");
				map7.put("content", drvInfo.getBeginDate());
				userinfoList.add(map7);
				
				// The period is the difference of the two leading year digits. For example, a
				// begin date of 2010-05-01 and an end date of 2016-05-01 give "6年". Both dates
				// need at least four leading digits. Otherwise the period is left empty.
				String period = "";
				try {
					// A null date, one shorter than four characters, or one with non-digits in its
					// first four characters throws here; the period row is still added.
					int endint = Integer.parseInt(drvInfo.getEndDate().substring(0,4));
					int starint = Integer.parseInt(drvInfo.getBeginDate().substring(0,4));
					period = (endint - starint)+"年";
				} catch (Exception e) {
					Log.e("TrafficInfoActivity", "有效期解析失败 " + e.toString());
				}
				
				
				
				Map<String, String> map8 = new HashMap<String, String>();
				map8.put("title", "有效期限");
				map8.put("content", period );
				userinfoList.add(map8);
				
				Map<String, String> map9 = new HashMap<String, String>();
				map9.put("title", "有效期止");
				map9.put("content", drvInfo.getEndDate());
				userinfoList.add(map9);
				
				Map<String, String> map10 = new HashMap<String, String>();
				map10.put("title", "下一体检日期");
				map10.put("content", drvInfo.getNextCheckDate());
				userinfoList.add(map10);
				
				Map<String, String> map11 = new HashMap<String, String>();
				map11.put("title", "累积记分");
				map11.put("content", drvInfo.getScore());
				userinfoList.add(map11);
				
				adapter.notifyDataSetChanged();
			}else{
				DialogHelper.showTost(Wangban_DL_UserInfoActivity.this, "error(0)!没有用户信息");
				// Without a user no rows are added, and the list is hidden.
				cListViewUserInfo.setVisibility(View.INVISIBLE);
			}
			
		}

}
