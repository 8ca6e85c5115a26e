/*
 * Lists a user's contact details (landline, mobile, email, postcode and address) as title/content
 * rows in a CornerListView. init builds the adapter over userinfoList, hides the shared layout's
 * next button, and reads the optional "info" extra. setData then picks the source: users of type
 * "2" get rows from a vehicle record parsed from that extra, and everyone else gets rows from the
 * global driver record Global.w_DriverInfo.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrero.cxy.adapter.WangbanInfoAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanDriverInfoMDL;
import com.belrero.cxy.model.WangbanVehicleInfoMDL;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.widget.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DriverAddressActivity extends BaseActivity {
	Button btnNext;
	CornerListView cListViewUserInfo;
	WangbanInfoAdapter adapter;
	List<HashMap<String, String>> userinfoList = new ArrayList<HashMap<String, String>>();
	private String info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.wangban_common_clist);
		this.setTitle(Global.w_user.getFullname());
		init();
	}
	void init(){
		btnNext = (Button)findViewById(R.id.btn_wangban_next);
		cListViewUserInfo = (CornerListView)findViewById(R.id.cLinfo);
		// The "title" and "content" keys of each row map to tvTitle and tvContent.
		adapter = new WangbanInfoAdapter(this, 
				userinfoList, 
				R.layout.wangban_info_item, 
				new String[]{"title","content"},
				new int[]{R.id.tvTitle,R.id.tvContent});
		cListViewUserInfo.setAdapter(adapter);
		btnNext.setVisibility(View.GONE);
		if (getIntent() != null) {
			info = getIntent().getStringExtra("info");
		}
		setData();
	}
	void setData(){
		WangbanDriverInfoMDL drvInfo = Global.w_DriverInfo;
		// Usertype "2" takes the vehicle branch; if the "info" extra is missing there, no rows are
		// added and the list stays empty.
		if (Global.w_user != null && Global.w_user.getUsertype() != null && Global.w_user.getUsertype().equals("2")) {
			if (null != info) {
				WangbanVehicleInfoMDL carInfo = Json2EntitiesUtil.getWangbanVehicleInfo(info);
				// Each row gets its own map because the list holds references; reusing one map
				// would make every row show the last values.
				HashMap<String,String> data = new HashMap<String, String>();
				data = new HashMap<String, String>();
				data.put("title", "固定电话");
				data.put("content", carInfo.getLxdh());
				userinfoList.add(data);
				
				
				data = new HashMap<String, String>();
				data.put("title", "移动电话");
				data.put("content", carInfo.getSjhm());
				userinfoList.add(data);
				
				data = new HashMap<String, String>();
				data.put("title", "电子邮箱");
				data.put("content", carInfo.getDzyx());
				userinfoList.add(data);
				
				data = new HashMap<String, String>();
				data.put("title", "邮政编码");
				data.put("content", carInfo.getYzbm1());
				userinfoList.add(data);
				
				data = new HashMap<String, String>();
				data.put("title", "联系地址");
				data.put("content", carInfo.getZzxxdz());
				userinfoList.add(data);
				
			}
		}
		else {
			// Other users read the driver record; when it is null the list stays empty.
			if (null != drvInfo) {
				HashMap<String,String> data = new HashMap<String, String>();
				data = new HashMap<String, String>();
				data.put("title", "固定电话");
				data.put("content", drvInfo.getLxdh());
				userinfoList.add(data);
				
				data = new HashMap<String, String>();
				data.put("title", "移动电话");
				data.put("content", drvInfo.getSjhm());
				userinfoList.add(data);
				
				data = new HashMap<String, String>();
				data.put("title", "电子邮箱");
				data.put("content", drvInfo.getDzyx());
				userinfoList.add(data);
				
				data = new HashMap<String, String>();
				data.put("title", "邮政编码");
				// The driver record supplies postcode and address through different getters than
				// the vehicle record does.
				data.put("content", drvInfo.getLxzsyzbm());
				userinfoList.add(data);
				
				data = new HashMap<String, String>();
				data.put("title", "联系地址");
				data.put("content", drvInfo.getLxzsxxdz());
				userinfoList.add(data);
			}
		}
		// The list is filled in place, so this refresh is what makes the rows appear.
		adapter.notifyDataSetChanged();
	}
}
