/*
 * Shows the bookable time slots for a new-car plate appointment, lets the user pick one, and saves
 * that choice into the cached "newcardata" JSON before opening the confirmation screen. init reads
 * the date and one other key from the cache and starts loadTimeTask. The task fetches slots in the
 * background and refills the list that the adapter displays. The row click listener marks one row
 * selected and records xh and yysjd, and the next button will not continue until both are set.
 * onDestroy cancels a fetch that is still running.
 */
package com.belrero.cxy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.belrero.cxy.adapter.NewCarTimeAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.model.NewCarTime;
import com.belrero.cxy.util.ACache;
import com.belrero.cxy.webservice.WangbanWS_;
import com.belrero.cxy.widget.CornerListView_spicelTitle;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCar_DateActivity extends BaseActivity {
	private CornerListView_spicelTitle clCommon;
	private List<NewCarTime> list;
	private NewCarTimeAdapter adapter;
	private Button wangban_pre, wangban_next;
	private loadTimeTask timeTask;
	/**
	 * Both stay null until a bookable row has been chosen, and the next button checks them before
	 * saving.
	 */
	private String xh, yysjd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_newcar_date);
		init();
	}

	private void init() {
		setTitle("新车上牌预约");
		clCommon = (CornerListView_spicelTitle) findViewById(R.id.clCommon);
		list = new ArrayList<NewCarTime>();
		adapter = new NewCarTimeAdapter(this, list);
		clCommon.setAdapter(adapter);
		clCommon.setOnItemClickListener(itemClickListener);

		wangban_pre = (Button) findViewById(R.id.wangban_pre);
		wangban_next = (Button) findViewById(R.id.wangban_next);
		wangban_pre.setOnClickListener(clickListener);
		wangban_next.setOnClickListener(clickListener);

		// yyrq and fsbh are passed to the task in this order and reach getServiceTimeNew as
		// param[0] and param[1].
		JSONObject newcardata = ACache.get(this).getAsJSONObject("newcardata");
		String yyrq = JsonUtil.GetString(newcardata, "yyrq");
		String fsbh = JsonUtil.GetString(newcardata, "fsbh");

		timeTask = new loadTimeTask();
		timeTask.execute(yyrq, fsbh);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a running task is cancelled. After cancel(true), AsyncTask skips onPostExecute, so
		// the dialog is closed here and the list is not touched once the activity is gone.
		if (timeTask != null
				&& timeTask.getStatus() == AsyncTask.Status.RUNNING) {
			timeTask.cancel(true);
			DialogHelper.closeProgressDialog();
			timeTask = null;
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Every other row is set to isselect "0". The tapped row becomes "1" only if sfkyy is
			// not "0" and kyysmc is not "约满". Tapping a full row therefore clears all marks but
			// leaves any earlier xh and yysjd unchanged.
			for (int i = 0; i < list.size(); i++) {
				NewCarTime obj = list.get(i);
				if (i == position) {
					if (!obj.getSfkyy().equals("0")
							&& !(obj.getKyysmc() != null && obj.getKyysmc()
									.equals("约满"))) {
						obj.setIsselect("1");
						xh = obj.getXh() + "";
						// 转换时间格式
						if (obj.getKssj() != null
								&& obj.getKssj().length() == 8)
							obj.setKssj(obj.getKssj().substring(0, 5));
						// Trimming changes the list object itself, so "08:30:00" becomes "08:30".
						// A later tap sees a length of 5 and leaves the value alone.
						if (obj.getJssj() != null
								&& obj.getJssj().length() == 8)
							obj.setJssj(obj.getJssj().substring(0, 5));

						// For example, "08:30" and "09:00" give "08:30~09:00".
						yysjd = obj.getKssj() + "~" + obj.getJssj();
					}
				} else {
					obj.setIsselect("0");
				}

			}
			adapter.notifyDataSetChanged();
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.wangban_pre) {
				onBackPressed();
			} else if (v.getId() == R.id.wangban_next) {
				// This blocks until a valid row has been tapped, either by the user or by the
				// automatic preselection after loading.
				if (xh == null || yysjd == null) {
					showLongToast("请选择预约时间段");
					return;
				}
				// The cache is read again and merged, so keys written by earlier screens are kept
				// alongside xh and yysjd.
				JSONObject obj = ACache.get(NewCar_DateActivity.this)
						.getAsJSONObject("newcardata");

				try {
					obj.put("xh", xh);
					obj.put("yysjd", yysjd);
					ACache.get(NewCar_DateActivity.this).put("newcardata", obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				openActivity(NewCar_ComfirmActivity.class);
			}
		}
	};

	class loadTimeTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(NewCar_DateActivity.this,
					"正在加载数据...");
		}

		@Override
		protected JSONObject doInBackground(String... param) {
			String tag = SystemUtil.getDeviceId(NewCar_DateActivity.this);
			WangbanWS_ ws = new WangbanWS_(NewCar_DateActivity.this);
			JSONObject obj = ws.getServiceTimeNew(tag, param[0], param[1]);

			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();

			// On failure the server's "msg" is shown and the list keeps its earlier contents.
			if (JsonUtil.GetJsonStatu(result)) {
				List<NewCarTime> dataPlaces = JsonTransfer.fromJson(result,
						new TypeToken<List<NewCarTime>>() {
						}.getType());
				// The list is cleared and refilled in place because the adapter holds this same
				// list object.
				list.clear();
				list.addAll(dataPlaces);
				// The first row is preselected as a tap on it would choose it (times trimmed to
				// HH:mm, a full slot not chosen).
				if (list.size() > 0)
					itemClickListener.onItemClick(null, null, 0, 0);

				adapter.notifyDataSetChanged();
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));

			}
		}

	}
}
