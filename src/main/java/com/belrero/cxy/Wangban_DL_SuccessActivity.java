/*
 * Shows result rows from the static list and a button that ends the flow.
 * WangbanVehicleBusiness.flag 0 selects the licence flow's title and clean-up; any other value
 * selects the vehicle flow's. Both branches clear their stored state and return to the home tab.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanVehicleBusiness;
import com.belrero.cxy.widget.CornerListView;

import java.util.List;
import java.util.Map;

/**
 * 
 * 换证流程结果页
 *
 */
public class Wangban_DL_SuccessActivity extends BaseActivity {
	/**
	 * Must be set before this screen starts, because init builds the adapter from it once.
	 */
	public static List<Map<String, String>> list;
	CornerListView clist;
	String codeString = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_success);
		init();
	}
	
	// 返回网办首页
	void logout() {
		
		Intent intent = new Intent();
		intent.setClass(this, WangbanHomeTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 首页已在栈顶时不重新创建
		// If the home tab is already in the task, CLEAR_TOP closes every screen above it, this one
		// included.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	private void init(){
		if(WangbanVehicleBusiness.flag == 0){
			setTitle(Global.w_dl.getWbt_title());
		}else{
			setTitle(WangbanVehicleBusiness.title);
		}
		getRightButton().setVisibility(View.GONE);
		clist = (CornerListView)findViewById(R.id.wangban_cladresslist);
	
		
		SimpleAdapter adapter = new SimpleAdapter(
        		this, 
        		list,
        		R.layout.wangban_info_item,
        		new String[]
        				{
        					"title","content"
        				},
        		new int[]
        				{
        					R.id.tvTitle, R.id.tvContent
        				});
        	clist.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		((Button) findViewById(R.id.btnselect)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(WangbanVehicleBusiness.flag == 0){
					//流程清空
					Global.w_dl.clear();
					Global.w_Wangban_dlMap.clear();
					Wangban_DL_ViewInfoActivity.userinfoList = null;
					// The adapter still holds the old list, so the rows on screen stay until the
					// screen closes.
					Wangban_DL_SuccessActivity.list = null;
					logout();
				}else{
					Wangban_DL_SuccessActivity.list = null;
					WangbanVehicleBusiness.Clear();
					logout();
				}
			}
		});
	}

}
