/*
 * Lists violation records, either for one vehicle when the intent's source is "che" or for the
 * user's driver licence otherwise. loadData calls WangbanWS, and responseHandler parses the reply
 * into Global.illegalInfoList. It then appends one row per record, with short date, money and the
 * wfjfs value, to dataList for the adapter. A tap stores the row position and a source tag in
 * Global and opens IllegalQueryStep4Activiy. The list that was current before the fetch is saved
 * in Global.illegalInfoListHistory and put back when the user leaves.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.adapter.IllegalhistoryAdapter1;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanIllegalInfoMDL;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.cxy.widget.CornerListView_spicelTitle;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IllegalHistoryActivity extends BaseActivity {
	IllegalhistoryAdapter1 adapter1;
	CornerListView_spicelTitle clCommon;
	List<Map<String, String>> dataList;
	/**
	 * Stays "" when there is no intent and becomes null when the extra is missing; both cases take
	 * the driver-licence query.
	 */
	String source="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.illegalhistory);
		setTitle(Global.w_user.getFullname());
		init();
	}

	void init() {
		clCommon = (CornerListView_spicelTitle) findViewById(R.id.clCommon);
		dataList = new ArrayList<Map<String, String>>();
		adapter1 = new IllegalhistoryAdapter1(getApplicationContext(), dataList,
				R.layout.illegalhistory_item, new String[] {}, new int[] {});
		clCommon.setAdapter(adapter1);
		clCommon.setOnItemClickListener(listener);

		loadData();
	}

	void loadData() {
		Intent intent=this.getIntent();
		String hphm="";
		String hpzl="";
		WangbanWS ws = new WangbanWS(getApplicationContext());
		if(intent!=null){
			source=intent.getStringExtra("source");
			hphm=intent.getStringExtra("hphm");
			hpzl=intent.getStringExtra("hpzl");
		}
		
		if(source!=null&&source.equals("che")){
			this.setTitle(Global.w_user.getFullname());
			// The plate from the extra is sent with "粤" in front of it; the device MAC address
			// goes with both queries.
			ws.getVioSurveilSpecial(hpzl, "粤"+hphm,
					SystemUtil.getMacAddress(getApplicationContext()), "2", "2", responseHandler);
		}else{
			ws.getViolationList("2", SystemUtil.getMacAddress(getApplicationContext()),
					Global.w_user.getDrvLience(), responseHandler);
		}
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(source!=null&&source.equals("che")){
				// The source tag differs between the vehicle and licence queries, so the next
				// screen can tell which list it came from.
				Global.source = "IllegalHistory_che";
			}else{
				Global.source = "IllegalHistory";
			}
			Global.illegalMap.put("position", position + "");
			UIHelper.startActivity(IllegalHistoryActivity.this,
					IllegalQueryStep4Activiy.class, null);
		}

	};

	@Override
	public void Back() {
		// Both exit paths restore whatever illegalInfoListHistory holds and then clear it, so the
		// list from before this screen's fetch becomes current again.
		Global.illegalInfoList = Global.illegalInfoListHistory;
		Global.illegalInfoListHistory = null;
		super.Back();
	}

	@Override
	public void onBackPressed() {
		Global.illegalInfoList = Global.illegalInfoListHistory;
		Global.illegalInfoListHistory = null;
		super.onBackPressed();
	}

	JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
		public void onStart() {
			DialogHelper.showProgressDialog(IllegalHistoryActivity.this,
					"查询中...");
		}

		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

		public void onSuccess(String content) {
			try {
				JSONObject obj = new JSONObject(content);
				if (JsonUtil.GetJsonStatu(obj)) {
					// The earlier list is saved only when one exists, so a null current list never
					// overwrites a saved copy.
					if (Global.illegalInfoList != null) {
						Global.illegalInfoListHistory = Global.illegalInfoList;
					}
					Global.illegalInfoList = Json2EntitiesUtil
							.getIllegalInfo(obj);
					// dataList is the adapter's own list, so appending to it and calling
					// notifyDataSetChanged shows the rows; it is never cleared here.
					for (WangbanIllegalInfoMDL mdl : Global.illegalInfoList) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("time",
								StringUtils.toShortDate(mdl.getWfsj()));
						map.put("money", mdl.getMoney());
						map.put("fen", mdl.getWfjfs());
						dataList.add(map);
					}

					// An empty result still counts as success: a toast says nothing was found and
					// the list stays empty.
					if (Global.illegalInfoList.size() == 0) {
						showShortToast("查询不到数据");
					}
					adapter1.notifyDataSetChanged();
				} else {
					DialogHelper.showTost(
							getApplicationContext(),
							JsonUtil.GetString(obj, "msg"));

				}
			} catch (JSONException e) {

				// A malformed reply is only printed; the list and the globals stay as they were.
				e.printStackTrace();
			}
		}

		// Shows a network-timeout toast, then passes the failure on to the base handler.
		public void onFailure(Throwable error, JSONObject content) {
			DialogHelper.showTost(IllegalHistoryActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(error, content);
		}
	};
}
