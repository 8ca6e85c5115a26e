/*
 * Shows a fixed menu of nine vehicle services, each with an icon, and opens
 * WangbanVehicleBusinessTipActivity with a "tag" parameter naming the chosen service.
 * setCornerListData fills the list, and the click listener maps row positions to
 * WangbanVehicleBusiness constants, so both must keep the same order. The back key returns to
 * MainActivity instead of simply closing this screen.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.model.WangbanVehicleBusiness;
import com.belrero.cxy.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WangbanVehicleActivity extends BaseActivity {
	ListView clVehicle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must contain a ListView with the id lvCommon, which ini looks up next.
		this.setContentView(R.layout.wangban_common_list);
		
		ini();
		
	}
	private void ini()
	{
		clVehicle=(ListView)this.findViewById(R.id.lvCommon);
		setCornerListData();

		clVehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long arg3) {
				HashMap<String, String> para = new HashMap<String, String>();
				// Row positions 0 to 8 follow the order of items in setCornerListData. For
				// example, tapping the third row (index 2, replacement plate) sends
				// VBUSINESS_REPLACEHP. Any other index leaves "tag" unset, but the tip screen is
				// still started.
				switch (index) {
				case 0:
					para.put("tag", String.valueOf(WangbanVehicleBusiness.VBUSINESS_REPLACE));
					break;
				case 1:
					para.put("tag", String.valueOf(WangbanVehicleBusiness.VBUSINESS_EXCHANGE));
					break;
				case 2:
					para.put("tag", String.valueOf(WangbanVehicleBusiness.VBUSINESS_REPLACEHP));
					break;
				case 3:
					para.put("tag", String.valueOf(WangbanVehicleBusiness.VBUSINESS_EXCHANGEHP));
					break;
				case 4:
					para.put("tag", String.valueOf(WangbanVehicleBusiness.VBUSINESS_TEMPHP));
					break;
				case 5:
					para.put("tag", String.valueOf(WangbanVehicleBusiness.VBUSINESS_REGISTER_CERTIFICATE));
					break;
				case 6:
					para.put("tag", String.valueOf(WangbanVehicleBusiness.VBUSINESS_TEST_FLAG));
					break;
				case 7:
					para.put("tag", String.valueOf(WangbanVehicleBusiness.VBUSINESS_AUTHORIZE_FLAG));
					break;
				case 8:
					para.put("tag", String.valueOf(WangbanVehicleBusiness.VBUSINESS_CONTACT));
					break;
				default:
					break;
				}
				// The tag is converted with String.valueOf, so the receiving screen gets text, not
				// an int.
				UIHelper.startActivity(WangbanVehicleActivity.this,
						WangbanVehicleBusinessTipActivity.class, para);

			}
		});
	}
	
	void setCornerListData()
	{
		// These two map keys link each item to the adapter's from array: "content" fills
		// tvContent, and "ico" holds the drawable id shown in imgIcon.
		String icname="ico",name="content";

		// Items are shown in the order they are added here. Inserting or moving one shifts the
		// index each row has in the click switch in ini.
		List<Map<String,Object>> dataSource=new ArrayList<Map<String,Object>>();
		Map<String, Object> itemMap = new HashMap<String, Object>();
		itemMap.put(icname,R.drawable.motor8);
		itemMap.put(name,"补领机动车行驶证");
		dataSource.add(itemMap);
		itemMap = new HashMap<String, Object>();
		itemMap.put(icname,R.drawable.motor1);
		itemMap.put(name,"换领机动车行驶证");
		dataSource.add(itemMap);
		itemMap = new HashMap<String, Object>();
		itemMap.put(icname,R.drawable.motor9);
		itemMap.put(name,"补领机动车号牌");
		dataSource.add(itemMap);
		itemMap = new HashMap<String, Object>();
		itemMap.put(icname,R.drawable.motor3);
		itemMap.put(name,"换领机动车号牌");
		dataSource.add(itemMap);
		itemMap = new HashMap<String, Object>();
		itemMap.put(icname,R.drawable.motor0);
		itemMap.put(name,"申领机动车临时号牌");
		dataSource.add(itemMap);
		itemMap = new HashMap<String, Object>();
		itemMap.put(icname,R.drawable.motor6);
		itemMap.put(name,"换领机动车登记证书");
		dataSource.add(itemMap);
		itemMap = new HashMap<String, Object>();
		itemMap.put(icname,R.drawable.motor5);
		itemMap.put(name,"补/换领机动车检验合格标志");
		dataSource.add(itemMap);
		itemMap = new HashMap<String, Object>();
		itemMap.put(icname,R.drawable.motor10);
		itemMap.put(name,"委托核发检验合格标志");
		dataSource.add(itemMap);
		itemMap = new HashMap<String, Object>();
		itemMap.put(icname,R.drawable.motor2);
		itemMap.put(name,"变更机动车所有人联系方式");
		dataSource.add(itemMap);
	
		SimpleAdapter adapter=new SimpleAdapter(this, dataSource, R.layout.wangban_car_lience_item, 
				new String[]{name,icname},new int[]{R.id.tvContent,R.id.imgIcon});
		clVehicle.setAdapter(adapter);
	}
	public void onBackPressed()
	{
		Intent intent=new Intent();
		intent.setClass(this, MainActivity.class);
		// With SINGLE_TOP and CLEAR_TOP, a MainActivity already in the task is brought to the
		// front, and the activities above it, including this one, are finished.
		// super.onBackPressed is not called, so the key does nothing else.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
