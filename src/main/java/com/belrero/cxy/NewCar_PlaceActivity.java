/*
 * Lets the user pick a booking date and a vehicle office for a new-car appointment, then saves the
 * choice and moves on to NewCar_DateActivity. On start, loadDateTask fetches the open dates. Its
 * result fills dateList and loads the first date, which starts loadPlaceTask to fetch that day's
 * offices and preselect the first one. The fsbh, name and fsdz fields hold the current selection,
 * and next() copies them into the cached "newcardata" JSON object that the other booking screens
 * also read.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cxy.adapter.NewCarPlaceAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.model.NewCarPlace;
import com.belrero.cxy.util.ACache;
import com.belrero.cxy.webservice.WangbanWS_;
import com.belrero.cxy.widget.CornerListView;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;
import com.belrero.util.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCar_PlaceActivity extends BaseActivity{
	private CornerListView cLinfo;
	private LinearLayout lldate;
	private TextView tvDate,tvWeek;
	private Button wangban_pre,wangban_next;
	/**
	 * Office rows for the chosen date. The object built in init is never reassigned; only its
	 * contents change, and it is the list handed to the adapter.
	 */
	private List<NewCarPlace> list;
	private NewCarPlaceAdapter adapter;
	private loadPlaceTask placeTask;
	/**
	 * Dates returned by loadDateTask, in server order; the date dialog offers exactly these.
	 */
	private List<String> dateList;
	private AlertDialog alert;
	/**
	 * fsbh, fsdz and name describe the selected office. They are null from a date change until the
	 * office list arrives, and next() refuses to continue while fsbh is empty.
	 */
	private String fsbh;
	private String fsdz;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_newcar_place);
		init();
	}
	
	private void init(){
		setTitle("新车上牌预约");
		cLinfo=(CornerListView) findViewById(R.id.cLinfo);
		lldate=(LinearLayout) findViewById(R.id.lldate);
		tvDate=(TextView) findViewById(R.id.tvDate);
		tvWeek=(TextView) findViewById(R.id.tvWeek);
		wangban_pre=(Button) findViewById(R.id.wangban_pre);
		wangban_next=(Button) findViewById(R.id.wangban_next);
		wangban_pre.setOnClickListener(clickListener);
		wangban_next.setOnClickListener(clickListener);
		lldate.setOnClickListener(clickListener);
		dateList=new ArrayList<String>();
		list=new ArrayList<NewCarPlace>();
		adapter=new NewCarPlaceAdapter(this, list);
		cLinfo.setAdapter(adapter);
		cLinfo.setOnItemClickListener(itemClickListener);
		// Starts the chain: the dates load first, and the offices load only after a date is known.
		new loadDateTask().execute("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only placeTask is kept in a field, so it is the task cancelled here, along with its
		// progress dialog.
		if (placeTask != null
				&& placeTask.getStatus() == AsyncTask.Status.RUNNING) {
			placeTask.cancel(true);
			DialogHelper.closeProgressDialog();
			placeTask = null;
		}
	}
	
	private void next(){
		JSONObject obj = ACache.get(this).getAsJSONObject("newcardata");
		if(TextUtils.isEmpty(fsbh)){
			showLongToast("请选择车管所");
			return;
		}
		String yyrq=tvDate.getText().toString().trim();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// Builds tomorrow's date in the same yyyy-MM-dd form the dates are shown in, so it can be
		// compared as text.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		String tomorrow=df.format(calendar.getTime());
		String tsyy=JsonUtil.GetString(obj, "tsyy");
		Time time=new Time();
	    time.setToNow();
	    // When the cached tsyy is set and not "0", tomorrow is blocked after noon. At 12:30,
	    // tomorrow's date is rejected and the day after is accepted. At 11:59, tomorrow passes.
	    if(!TextUtils.isEmpty(tsyy) && !tsyy.equals("0") && time.hour >= 12 && yyrq.equalsIgnoreCase(tomorrow)){
	    	showLongToast("12点之后请从第三天开始选择");
	    	return;
	    }
	    try {
			// Writes the selection into the shared cached object and stores it back, so
			// NewCar_DateActivity and the result screen can read yyfsmc, yyrq and yyfsdz.
			obj.put("fsbh", fsbh);
			obj.put("yyfsmc", name);
			obj.put("yyrq", yyrq);
			obj.put("yyfsdz", fsdz);
			ACache.get(this).put("newcardata",obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		openActivity(NewCar_DateActivity.class);
	}
	
	private void loadDate(String date){
		tvWeek.setText(StringUtils.getWeek(date));
		tvDate.setText(date);
		JSONObject obj = ACache.get(this).getAsJSONObject("newcardata");
		String clcd=JsonUtil.GetString(obj, "cartype");
		// Clears the old selection before the fetch, so next() cannot submit an office from a
		// previous date.
		fsbh=null;
		name=null;
		fsdz=null;
		list.clear();
		adapter.notifyDataSetChanged();
		// Kept in a field so onDestroy can cancel it while it is still running.
		placeTask=new loadPlaceTask();
		placeTask.execute(date,clcd);
	}
	
	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			for(int i=0;i<list.size();i++){
				NewCarPlace item = list.get(i);
				if(i==position){
					// A row whose sykyzsmc is "约满" cannot be selected. A null value counts as
					// selectable.
					if(item.getSykyzsmc()==null || !item.getSykyzsmc().equals("约满")){
						item.setIselect("1");
						fsbh=list.get(i).getFsbh();
						name=list.get(i).getFsmc();
						fsdz=list.get(i).getFsdz();
					}
				}else{
					item.setIselect("0");
				}
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	private void showDateDialog(CharSequence[] items){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择日期");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				loadDate((String) items[item]);
			}
		});
		alert = builder.create();
		alert.show();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.wangban_auth_btn2) {
			} else if(v.getId() == R.id.wangban_pre){
				onBackPressed();
			} else if(v.getId() == R.id.wangban_next){
				next();
			} else if(v.getId() == R.id.lldate){
				// Copies dateList into the array the dialog needs. If no dates loaded, the dialog
				// has no items.
				CharSequence[] cs = new CharSequence[dateList.size()];
				for (int i = 0; i < cs.length; i++) {
					cs[i] = dateList.get(i).toString();
				}
				showDateDialog(cs);
			}
		}
	};
	
	class loadDateTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			String macaddress=SystemUtil.getDeviceId(NewCar_PlaceActivity.this);
			String zbgqrq="";
			try {
				// If zbgqrq is missing from the cache, an empty string is sent instead.
				zbgqrq=ACache.get(NewCar_PlaceActivity.this).getAsJSONObject("newcardata").getString("zbgqrq");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return new WangbanWS_(NewCar_PlaceActivity.this).getAvailableDateNew(macaddress,zbgqrq);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONArray array = result.getJSONArray("data");
					for(int i=0;i<array.length();i++){
						JSONObject obj=array.getJSONObject(i);
						String yyrq=JsonUtil.GetString(obj, "yyrq");
						dateList.add(yyrq);
					}
					// Automatically loads the first returned date, which shows it and triggers the
					// office request.
					if(!dateList.isEmpty()){
						loadDate(dateList.get(0));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(NewCar_PlaceActivity.this, "正在加载数据...");
		}
	}
	
	class loadPlaceTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			String macaddress=SystemUtil.getDeviceId(NewCar_PlaceActivity.this);
			return new WangbanWS_(NewCar_PlaceActivity.this).getAvailableVehOfficeNew(
					params[0], macaddress,params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				// Maps the whole response to NewCarPlace objects through a Gson TypeToken for
				// List<NewCarPlace>.
				List<NewCarPlace> list1=(List<NewCarPlace>) JsonTransfer.fromJson(result,
						new TypeToken<List<NewCarPlace>>(){}.getType());
				list.clear();
				list.addAll(list1);
				// Preselects the first office so that next() works without a tap. An empty result
				// leaves fsbh null.
				if(list.size() > 0){
					list.get(0).setIselect("1");
					fsbh=list.get(0).getFsbh();
					name=list.get(0).getFsmc();
					fsdz=list.get(0).getFsdz();
				}
				adapter.notifyDataSetChanged();
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(NewCar_PlaceActivity.this, "正在加载数据...");
		}
	}
}
