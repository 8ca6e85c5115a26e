/*
 * Shows the logged-in driver's licence details as a titled list, and adds a traffic-violation
 * summary row when a violation query returns. onCreate sets the title from Global.w_user. init
 * then binds WangbanInfoAdapter to userinfoList, hides the next button, starts the violation
 * request and fills the list from Global.w_DriverInfo. The response handler inserts its row into
 * that same list, counting from the end, so it depends on setData having already added the twelve
 * detail rows. Rows that carry a "clickable" value open the violation, contact or history screens.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.adapter.WangbanInfoAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanDriverInfoMDL;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.cxy.widget.CornerListView;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 网办-驾驶证基本信息界面
 */
public class WangbanDriveLienceInfoActivity extends BaseActivity
{
	Button btnNext;
	CornerListView cListViewUserInfo;
	WangbanInfoAdapter adapter;
	/**
	 * Backing list shared with the adapter, and every change to it is followed by
	 * notifyDataSetChanged. Each map uses the keys "title" and "content", plus the optional
	 * "clickable" and "color".
	 */
	List<HashMap<String, String>> userinfoList = new ArrayList<HashMap<String, String>>();
	String info;

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setBaseContentLayout(R.layout.wangban_common_clist);
	    setTitle(Global.w_user.getFullname());
	    init();
    }

	void init()
	{
		btnNext = (Button) findViewById(R.id.btn_wangban_next);
		cListViewUserInfo = (CornerListView) findViewById(R.id.cLinfo);

		// The from/to arrays bind "title" to tvTitle and "content" to tvContent in each
		// wangban_info_item row.
		adapter = new WangbanInfoAdapter(this, userinfoList,
				R.layout.wangban_info_item, new String[] { "title", "content" },
				new int[] { R.id.tvTitle, R.id.tvContent });
		cListViewUserInfo.setAdapter(adapter);

		btnNext.setVisibility(View.GONE);
		// The request starts before setData runs, but its handler inserts relative to the list's
		// end, so the detail rows must already be present when onSuccess runs.
		getWeifa();

		cListViewUserInfo.setOnItemClickListener(listener);
		setData();
	}

	/**
	 * 查询违法信息
	 */
	void getWeifa()
	{
		WangbanWS ws = new WangbanWS(getApplicationContext());
		ws.getDriverViolationList(Global.w_user.getDrvLience(), Global.w_user.getDocNum(),
				SystemUtil.getMacAddress(WangbanDriveLienceInfoActivity.this),
				responseHandler);
	}

	/**
	 * 显示驾驶证基本信息
	 */
	void setData()
	{
		// With no driver info the list stays empty, and the later insert at size()-3 throws; the
		// response handler's catch logs it and shows the failure toast.
		WangbanDriverInfoMDL infoMDL = Global.w_DriverInfo;

		// Twelve rows are added in a fixed order, ending with the contact and violation-history
		// rows; the violation summary row is inserted later, three places from the end.
		if (infoMDL != null)
		{
			HashMap<String, String> item1 = new HashMap<String, String>();
			item1.put("title", "驾驶证编号");
			item1.put("content", infoMDL.getLience());
			userinfoList.add(item1);

			HashMap<String, String> item4 = new HashMap<String, String>();
			item4.put("title", "档案编号");
			item4.put("content", infoMDL.getDabh());
			userinfoList.add(item4);
			HashMap<String, String> item5 = new HashMap<String, String>();
			item5.put("title", "准驾车型");
			item5.put("content", infoMDL.getCartype());
			userinfoList.add(item5);
			HashMap<String, String> item6 = new HashMap<String, String>();
			item6.put("title", "驾驶证状态");
			item6.put("content", infoMDL.getStatus());
			userinfoList.add(item6);
			HashMap<String, String> item7 = new HashMap<String, String>();
			item7.put("title", "初次领证日期");
			item7.put("content", infoMDL.getDisDate());
			userinfoList.add(item7);
			HashMap<String, String> item8 = new HashMap<String, String>();
			item8.put("title", "下一体检日期");
			item8.put("content", infoMDL.getNextCheckDate());
			userinfoList.add(item8);
			HashMap<String, String> item9 = new HashMap<String, String>();
			item9.put("title", "有效期始");
			item9.put("content", infoMDL.getBeginDate());
			userinfoList.add(item9);
			HashMap<String, String> item10 = new HashMap<String, String>();
			item10.put("title", "有效期止");
			item10.put("content", infoMDL.getEndDate());
			userinfoList.add(item10);
			HashMap<String, String> item11 = new HashMap<String, String>();
			item11.put("title", "驾驶人出生日期");
			item11.put("content", infoMDL.getBornDate());
			userinfoList.add(item11);
			HashMap<String, String> item12 = new HashMap<String, String>();
			item12.put("title", "累积记分");
			item12.put("content", infoMDL.getScore());
			userinfoList.add(item12);
			HashMap<String, String> item13 = new HashMap<String, String>();
			item13.put("title", "驾驶人联系方式");
			// Empty content together with "clickable" set marks a navigation row rather than a
			// data row.
			item13.put("content", "");
			item13.put("clickable", "1");
			userinfoList.add(item13);

			HashMap<String, String> item14 = new HashMap<String, String>();
			item14.put("title", "交通违法历史记录");
			item14.put("content", "");
			item14.put("clickable", "1");
			userinfoList.add(item14);
		}

		adapter.notifyDataSetChanged();
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{

			// Taps are ignored on rows without a non-empty "clickable" value, including the "无"
			// violation row.
			if (userinfoList.get(position).get("clickable") != null
					&& userinfoList.get(position).get("clickable").length() > 0)
			{
				// Rows are matched by title, so the targets stay right whether or not the violation
				// row was inserted. The history row is reached through the else branch.
				if ("交通违法".equals(userinfoList.get(position).get("title")))
				{
					Global.source = "DriveLienceInfo";
					Intent intent = new Intent(
							WangbanDriveLienceInfoActivity.this,
							IllegalQueryStep3Activiy.class);
					startActivity(intent);
				}
				else if("驾驶人联系方式".equals(userinfoList.get(position).get("title"))){
					Intent intent=new Intent(WangbanDriveLienceInfoActivity.this,DriverAddressActivity.class);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(WangbanDriveLienceInfoActivity.this,IllegalHistoryActivity.class);
					startActivity(intent);
				}
			}
		}
	};

	JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler()
	{

		@Override
		public void onStart()
		{
			// The progress dialog opened here is closed again in onFinish.
			DialogHelper.showProgressDialog(WangbanDriveLienceInfoActivity.this,
					"正在查询交通违法数据...");
		}

		@Override
		public void onFinish()
		{
			DialogHelper.closeProgressDialog();
		}

		@Override
		public void onSuccess(String response)
		{
			try
			{
				JSONObject result = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(result))
				{
					// The parsed list is kept in Global.illegalInfoList, and its size decides
					// which row is inserted.
					Global.illegalInfoList = Json2EntitiesUtil.getWeifaInfo(result);
				    if(Global.illegalInfoList.size()==0)
				    {
				    	HashMap<String, String> item14 = new HashMap<String, String>();
				    	item14.put("title", "交通违法");
				    	item14.put("content", "无");
				    	// Insert index example: after setData the list has 12 rows, so size()-3 is
				    	// 9 and the row lands after the birth-date row, ahead of the score,
				    	// contact and history rows. With no violations the row reads "无" and has
				    	// no clickable key.
				    	userinfoList.add(userinfoList.size()-3, item14);
				    }
				    else
				    {
				    	HashMap<String, String> item14 = new HashMap<String, String>();
				    	item14.put("title", "交通违法");
				    	// With 3 violations the content reads "3宗"; "clickable" makes this row
				    	// tappable, and "color" passes the "r" flag to the adapter.
				    	item14.put("content", Global.illegalInfoList.size()+"宗");
				    	item14.put("color", "r");
				    	item14.put("clickable", "1");
				    	userinfoList.add(userinfoList.size()-3, item14);
				    }
				    adapter.notifyDataSetChanged();
				}
				else
				{
					DialogHelper.showTost(WangbanDriveLienceInfoActivity.this,
							"获取交通违法数据失败！");
				}
			}
			catch (Exception e)
			{
				Log.e("license info", e.getMessage());
				DialogHelper.showTost(WangbanDriveLienceInfoActivity.this,
						"获取交通违法数据失败！");
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse)
		{
			// Shows the timeout message for any failure, then lets the base handler run.
			DialogHelper.showTost(WangbanDriveLienceInfoActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}
	};
}
