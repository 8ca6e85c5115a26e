/*
 * Lets the user pick a date and a time slot for a vehicle annual-check booking. On creation it
 * shows the station name from Global.yearcheckmap and requests the available dates. When they
 * arrive, idx is set to -1 and nextTime() steps onto the first date, which loads that date's slots
 * into listArray for the ListView. The date arrows move idx through timeArray, refreshing the
 * date, weekday, arrow states and slots. Tapping an open slot writes sjd, rq and xh into the
 * shared Global.yearcheckmap, and the next button only opens the submit screen after such a pick.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.adapter.StationTimeAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.YearCheckOrderWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约检测时间
 */
public class YearCheckOrder_SelectOrderTimeActivity extends BaseActivity {
	TextView tvStationName,tvStationWeek,tvStationDate;
	Button btnNextTime,btnLastTime,btnPre,btnNext;
	/**
	 * Available dates from the first request; null until that request succeeds with a status that
	 * passes JsonUtil.GetJsonStatu.
	 */
	JSONArray timeArray;
	/**
	 * Index of the shown date in timeArray; set to -1 before the first nextTime() call so the
	 * increment lands on 0.
	 */
	int idx = 0;
	ListView lvTimes;
	List<Map<String, String>> listArray;
	StationTimeAdapter adapter;
	/**
	 * Set only by a slot tap and reset to false whenever a new slot list arrives, so a pick must
	 * be made for the date now shown.
	 */
	boolean isSelectTime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_selectordertime);
		init();
	}

	private void init(){
		setTitle("机动车年审预约");
		tvStationName = (TextView)findViewById(R.id.tvStationName);
		tvStationWeek = (TextView)findViewById(R.id.tvStationWeek);
		tvStationDate = (TextView)findViewById(R.id.tvStationDate);
		btnNextTime = (Button)findViewById(R.id.btnNextTime);
		btnLastTime = (Button)findViewById(R.id.btnLastTime);
		btnPre = (Button)findViewById(R.id.btnPre);
		btnNext = (Button)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(clickListener);
		btnPre.setOnClickListener(clickListener);
		btnLastTime.setOnClickListener(clickListener);
		btnNextTime.setOnClickListener(clickListener);
		lvTimes = (ListView)findViewById(R.id.lvTimes);
		listArray = new ArrayList<Map<String,String>>();
		// The adapter shares listArray, so editing or clearing that list and then calling
		// notifyDataSetChanged redraws the rows.
		adapter = new StationTimeAdapter(this, listArray,
				R.layout.item_selectordertime, new String[] {},
				new int[] {});
		lvTimes.setAdapter(adapter);
		
		lvTimes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows whose kyysmc is "约满" ignore taps.
				if(!listArray.get(position).get("kyysmc").equals("约满")){
					selectTime(position);
				}
				
			}
		});
		
		loadData();
	}
	
	/**
	 * Marks only the tapped row with check "1" and every other row "0". For example, tapping row 2
	 * of 4 leaves rows 0, 1 and 3 at "0". It then stores the row's sjd and xh, plus the date text
	 * now shown as rq, in Global.yearcheckmap.
	 */
	private void selectTime(int position){
		for (int i = 0; i < listArray.size(); i++) {
			Map<String, String> map = listArray.get(i);
			if (position == i) {
				map.put("check", "1");
				Global.yearcheckmap.put("sjd", map.get("sjd").toString());
				Global.yearcheckmap.put("rq", tvStationDate.getText().toString());
				Global.yearcheckmap.put("xh", map.get("xh").toString());
				isSelectTime = true;
			} else {
				map.put("check", "0");
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	private void loadData(){
		tvStationName.setText(JsonUtil.GetString(Global.yearcheckmap, "zdmc"));
		// The date list comes back through submitHandler.
		new YearCheckOrderWS(this).getAvailableDate(SystemUtil.getDeviceId(this), submitHandler);
	}
	
	private void setDate(String d){
		tvStationDate.setText(d);
		// The weekday label is derived from the same date string.
		tvStationWeek.setText(StringUtils.getWeek(d));
	}
	
	@Override
	public void Back() {
		// On confirm it returns to the menu list. CLEAR_TOP with SINGLE_TOP reuses that activity
		// if it is in the task and finishes the ones above it, including this screen.
		DialogHelper.showComfrimDialog(this, "温馨提示", "是否要退出此业务?",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								YearCheckOrder_SelectOrderTimeActivity.this,
								YearCheckOrder_MenuListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);

					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPre:
				onBackPressed();
				break;
			case R.id.btnNext:
				next();
				break;
			case R.id.btnLastTime:
				lastTime();
				break;
			case R.id.btnNextTime:
				nextTime();
				break;
			default:
				break;
			}
		}
	};
	
	private void next(){
		if(isSelectTime){
			Intent intent = new Intent(this,
					YearCheckOrder_SubmitInfoActivity.class);
			startActivity(intent);
		}else{
			showShortToast("请选择检测时间段!");
		}
	}
	
	private void nextTime(){
		// Steps forward and resets both arrows: next is disabled on the last index, and previous
		// is disabled on index 0. With 3 dates, going from idx 1 to 2 gives 2+1 == 3, so next is
		// disabled and previous is enabled.
		idx++;
		JSONObject object = timeArray.optJSONObject(idx);
		setDate(JsonUtil.GetString(object, "yyrq"));

		if ((idx + 1) == timeArray.length()) {
			btnNextTime.setEnabled(false);
			btnNextTime.setBackgroundResource(R.drawable.ic_next);
		} else {
			btnNextTime.setEnabled(true);
			btnNextTime.setBackgroundResource(R.drawable.ic_next_f2);
		}
		
		if (idx > 0) {
			btnLastTime.setEnabled(true);
			btnLastTime.setBackgroundResource(R.drawable.ic_pre_f2);
		} else {
			btnLastTime.setEnabled(false);
			btnLastTime.setBackgroundResource(R.drawable.ic_pre);
		}
		// The old slots stay visible until loadTimeHandler replaces them.
		loadTime(JsonUtil.GetString(object, "yyrq"));
	}
	
	private void lastTime(){
		// Mirror of nextTime(). With 3 dates, going from idx 1 to 0 disables previous and enables
		// next.
		idx--;
		JSONObject object = timeArray.optJSONObject(idx);
		setDate(JsonUtil.GetString(object, "yyrq"));
		if ((idx + 1) == timeArray.length()) {
			btnNextTime.setEnabled(false);
			btnNextTime.setBackgroundResource(R.drawable.ic_next);
		} else {
			btnNextTime.setEnabled(true);
			btnNextTime.setBackgroundResource(R.drawable.ic_next_f2);
		}

		
		if (idx > 0) {
			btnLastTime.setEnabled(true);
			btnLastTime.setBackgroundResource(R.drawable.ic_pre_f2);
		} else {
			btnLastTime.setEnabled(false);
			btnLastTime.setBackgroundResource(R.drawable.ic_pre);
		}
		loadTime(JsonUtil.GetString(object, "yyrq"));
	}
	
	JsonHttpResponseHandler submitHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(jsonObject)) {

					timeArray = jsonObject.getJSONArray("data");
					// With an empty list no date is shown and no slot request is made.
					if (timeArray.length() > 0) {
						// -1 makes the following nextTime() show index 0.
						idx = -1;
						nextTime();
					}
				} else {
					// The server's msg field is shown as the error.
					DialogHelper.showTost(getApplicationContext(),
							JsonUtil.GetString(jsonObject, "msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(YearCheckOrder_SelectOrderTimeActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			// A progress dialog covers the request until onFinish closes it.
			DialogHelper.showProgressDialog(
					YearCheckOrder_SelectOrderTimeActivity.this, "正在生成...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

	};
	
	private void loadTime(String date) {
		String yylx = "0";
		// A plate starting with "粤O" sends yylx "2", and any other plate sends "0". substring(0,
		// 2) needs hphm to be at least two characters long.
		if(JsonUtil.GetString(Global.yearcheckmap, "hphm").substring(0, 2).equals("粤O")){
			yylx = "2";
		}
		new YearCheckOrderWS(this).getServiceTime(
				JsonUtil.GetString(Global.yearcheckmap, "zddh"), date,
				SystemUtil.getDeviceId(this), yylx, loadTimeHandler);
	}
	
	JsonHttpResponseHandler loadTimeHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(jsonObject)) {

					JSONArray array = jsonObject.getJSONArray("data");
					// The list and the selection flag are only reset on a successful status, so a
					// failed reply keeps the previous date's rows.
					listArray.clear();
					isSelectTime = false;
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("sjd", JsonUtil.GetString(object, "sjd"));
						map.put("kyysmc", JsonUtil.GetString(object, "kyysmc"));
						map.put("xh", JsonUtil.GetString(object, "xh"));
						// Each new row starts unchecked until selectTime marks it.
						map.put("check", "0");
						listArray.add(map);
					}

					adapter.notifyDataSetChanged();
				} else {
					DialogHelper.showTost(getApplicationContext(),
							JsonUtil.GetString(jsonObject, "msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(YearCheckOrder_SelectOrderTimeActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(
					YearCheckOrder_SelectOrderTimeActivity.this, "正在生成...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};
}
