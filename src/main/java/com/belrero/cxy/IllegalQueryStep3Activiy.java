/*
 * Lists the violation records in Global.illegalInfoList as rows of date and processing status. A
 * tapped row's index is saved in Global.illegalMap under "position", and step 4 is opened. The
 * title is the user's full name when illegalMap has a non-empty "source". Otherwise, while the
 * title still equals a fixed default string, it is replaced by a record's plate.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrero.cxy.adapter.WangbanInfoAdapter1;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanIllegalInfoMDL;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.widget.CornerListView_spicelTitle;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IllegalQueryStep3Activiy extends BaseActivity {
	CornerListView_spicelTitle clVehicle;
	List<HashMap<String, String>> dataList;
	String hphm;
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {	
			// Steps 5 and 6 read "position" back to index Global.illegalInfoList, so the list must
			// not be replaced between these steps.
			Global.illegalMap.put("position", position + "");
			UIHelper.startActivity(IllegalQueryStep3Activiy.this,IllegalQueryStep4Activiy.class,null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_vbusiness_vehicle);
		init();
	}

	void init() {       
		// A missing or empty "source" leaves the title to the plate logic in the loop below.
		if(!JsonUtil.GetString(Global.illegalMap, "source").equals("")){
			setTitle(Global.w_user.getFullname());
		}
		TextView textView1 = (TextView) this.findViewById(R.id.textView1);
		textView1.setText("交通违法记录");
		TextView textView2 = (TextView) this.findViewById(R.id.textView2);
		textView2.setText("违法时间");
		TextView textView3 = (TextView) this.findViewById(R.id.textView3);
		textView3.setText("处理状态");
		dataList = new ArrayList<HashMap<String, String>>();
		clVehicle = (CornerListView_spicelTitle) findViewById(R.id.clVehicleList);
		HashMap<String, String> map;
		if (Global.illegalInfoList != null) {
			
			for (WangbanIllegalInfoMDL car : Global.illegalInfoList) {
				map = new HashMap<String, String>();
				// The record's violation date is shown in short form.
				map.put("content",StringUtils.toShortDate( car.getWfDate()));
				map.put("status", car.getZtinfo());
			
				// Once the first record's plate becomes the title, the check fails for later
				// records; when the title is already the user's name, it never matches.
				if(getTitle().equals("广州出行易")){
					setTitle(car.getHphm());
				}
				dataList.add(map);
			}

		}
		WangbanInfoAdapter1 adapter = new WangbanInfoAdapter1(this, dataList,
				R.layout.wangban_vehicle_item, new String[] { "content",
						"status" }, new int[] { R.id.tvContent, R.id.tvStatus });
		clVehicle.setAdapter(adapter);
		clVehicle.setOnItemClickListener(listener);
	}

}
