/*
 * Lists the user's fine payment records fetched from the web service, one row per record with its
 * violation date and payment status, and opens a detail screen when a row is tapped. onCreate runs
 * init first, which sets the header labels, the adapter over userinfoList and an empty list. It
 * then runs loadData, whose success reply replaces list and calls setData. setData turns each
 * record into a row and installs the click handler. The handler builds the detail rows with
 * getDetailData and hands them to IllegalRecordDetailActivity through its static field before
 * starting it.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.adapter.WangbanInfoAdapter1;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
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

import org.json.JSONObject;

public class IllegalRecordQueryActivity extends BaseActivity {
	private CornerListView_spicelTitle lv;
	WangbanInfoAdapter1 adapter;
	/**
	 * Display rows; row i comes from list.get(i), which the click handler relies on to find the
	 * tapped record.
	 */
	List<HashMap<String, String>> userinfoList = new ArrayList<HashMap<String, String>>();
	/**
	 * Raw records from the reply; empty until loadData succeeds.
	 */
	private List<Map<String, String>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_vbusiness_vehicle);
		init();
		loadData();
	}

	void init() {
		((TextView) findViewById(R.id.textView1)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.textView2)).setText("违法时间");
		((TextView) findViewById(R.id.textView3)).setText("缴款结果");
		// The two remaining header labels name the date and result columns that setData fills with
		// "content" and "status".
		lv = ((CornerListView_spicelTitle) findViewById(R.id.clVehicleList));
		adapter = new WangbanInfoAdapter1(IllegalRecordQueryActivity.this,
				userinfoList, R.layout.wangban_vehicle_item, new String[] {
						"content", "status" }, new int[] { R.id.tvContent,
						R.id.tvStatus });
		lv.setAdapter(adapter);
		this.setTitle("交通违法待缴款记录");
		// Starting with an empty list keeps list non-null before the reply arrives.
		list = new ArrayList<Map<String, String>>();
	}

	void setData() {
		// Each record becomes one row: ILLEGALTIME shortened by StringUtils.toShortDate as
		// "content", and ztinfo as "status".
		for (Map<String, String> map : list) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("content", StringUtils.toShortDate(JsonUtil.GetString(
					map, "ILLEGALTIME")));
			hashMap.put("status", JsonUtil.GetString(map, "ztinfo"));
			userinfoList.add(hashMap);
		}
		adapter.notifyDataSetChanged();
		// The listener is set only after the rows are built from list, so a tapped position
		// indexes the matching record.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The static field must be set before starting the screen, because the detail
				// screen reads it in onCreate to build its list.
				IllegalRecordDetailActivity.userinfoList = getDetailData(list
						.get(position));
				UIHelper.startActivity(IllegalRecordQueryActivity.this,
						IllegalRecordDetailActivity.class, null);
			}
		});
	}

	/**
	 * 获取详情
	 */
	private List<Map<String, String>> getDetailData(Map<String, String> map) {
		// Nine rows in fixed order: plate, decision number, fine, paying account, result, then
		// four timestamps, each passed through toShortDate.
		List<Map<String, String>> userinfoList = new ArrayList<Map<String, String>>();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("title", "号牌号码");
		hashMap.put("content", JsonUtil.GetString(map, "PLATENUM"));
		userinfoList.add(hashMap);

		hashMap = new HashMap<String, String>();
		hashMap.put("title", "决定书编号");
		hashMap.put("content", JsonUtil.GetString(map, "DECISIONNUM"));
		userinfoList.add(hashMap);

		hashMap = new HashMap<String, String>();
		hashMap.put("title", "罚款金额");
		hashMap.put("content", JsonUtil.GetString(map, "BANKPAYSUM"));
		userinfoList.add(hashMap);

		hashMap = new HashMap<String, String>();
		hashMap.put("title", "缴款账号");
		hashMap.put("content", JsonUtil.GetString(map, "BANKACCOUNT"));
		userinfoList.add(hashMap);

		hashMap = new HashMap<String, String>();
		hashMap.put("title", "罚款结果");
		hashMap.put("content", JsonUtil.GetString(map, "ztinfo"));
		userinfoList.add(hashMap);

		hashMap = new HashMap<String, String>();
		hashMap.put("title", "交通违法时间");
		hashMap.put("content", StringUtils.toShortDate(JsonUtil.GetString(map,
				"ILLEGALTIME")));
		userinfoList.add(hashMap);

		hashMap = new HashMap<String, String>();
		hashMap.put("title", "违法确认时间");
		hashMap.put("content", StringUtils.toShortDate(JsonUtil.GetString(map,
				"CONFIRMTIME")));
		userinfoList.add(hashMap);

		hashMap = new HashMap<String, String>();
		hashMap.put("title", "提交缴款时间");
		hashMap.put("content", StringUtils.toShortDate(JsonUtil.GetString(map,
				"USERPAYTIME")));
		userinfoList.add(hashMap);

		hashMap = new HashMap<String, String>();
		hashMap.put("title", "银行扣款时间");
		hashMap.put("content", StringUtils.toShortDate(JsonUtil.GetString(map,
				"BANKPAYTIME")));
		userinfoList.add(hashMap);
		return userinfoList;
	}

	void loadData() {
		WangbanWS ws = new WangbanWS(getApplicationContext());
		ws.getViolationPayment(Global.w_user.getUserid(),
				SystemUtil.getMacAddress(this), new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A success status replaces list with the parsed records; any other
							// status shows a no-data toast. An exception while parsing or building
							// rows is caught below without a message, so the screen stays empty.
							if (JsonUtil.GetJsonStatu(jsonObject)) {
								list = Json2EntitiesUtil
										.getIllegalRecords(jsonObject);
								setData();
							} else
								showShortToast("查询不到数据");
						} catch (Exception ex) {

						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						DialogHelper.showTost(
								IllegalRecordQueryActivity.this, "网络请求超时，请检查网络是否正常");
						super.onFailure(e, errorResponse);
					}

					@Override
					public void onStart() {
						DialogHelper.showProgressDialog(
								IllegalRecordQueryActivity.this, "正在获取数据...");
					}

					@Override
					public void onFinish() {
						DialogHelper.closeProgressDialog();
					}
				});

	}
}
