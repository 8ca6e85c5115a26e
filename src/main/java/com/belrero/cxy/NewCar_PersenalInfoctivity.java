/*
 * Collects the applicant's contact details. Owner name and address come from the cached
 * "newcardata"; phone, mailing address, postcode and landline are typed in, and a usage type is
 * chosen from a list loaded by the web service. loadSyxzTask fills listCode and listName in step,
 * so index i matches in both, and selectIdx indexes them together. next validates the input,
 * merges the values into the cache and opens the place selection screen. onDestroy cancels a load
 * that is still running.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.ACache;
import com.belrero.cxy.webservice.WangbanWS_;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCar_PersenalInfoctivity extends BaseActivity {
	private TextView et3, et5, et6;
	private EditText et4, et7, et8, et9, et10, et11;
	private Button wangban_pre, wangban_next;
	private ACache mCache;
	private AlertDialog alert;

	/**
	 * This is a parallel list with listName: entry i of each describes the same usage type.
	 */
	private List<String> listCode = new ArrayList<String>();
	private List<String> listName = new ArrayList<String>();
	/**
	 * The default of 0 matches the first name, which is shown in et5 after loading.
	 */
	private int selectIdx = 0;
	private loadSyxzTask syxzTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_newcar_persenalinfo);
		init();
	}

	private void init() {
		setTitle("新车上牌预约");

		et3 = (TextView) findViewById(R.id.et3);
		et4 = (EditText) findViewById(R.id.et4);
		et5 = (TextView) findViewById(R.id.et5);
		et6 = (TextView) findViewById(R.id.et6);
		et7 = (EditText) findViewById(R.id.et7);
		et8 = (EditText) findViewById(R.id.et8);
		et9 = (EditText) findViewById(R.id.et9);
		et10 = (EditText) findViewById(R.id.et10);
		et11 = (EditText) findViewById(R.id.et11);
		wangban_pre = (Button) findViewById(R.id.wangban_pre);
		wangban_next = (Button) findViewById(R.id.wangban_next);
		et5.setOnClickListener(clickListener);
		wangban_pre.setOnClickListener(clickListener);
		wangban_next.setOnClickListener(clickListener);

		mCache = ACache.get(this);
		JSONObject obj = mCache.getAsJSONObject("newcardata");
		// et3 and et6 only display cached values; next does not write them back.
		et3.setText(JsonUtil.GetString(obj, "syr"));
		et6.setText(JsonUtil.GetString(obj, "zsdz"));

		syxzTask = new loadSyxzTask();
		// doInBackground ignores this argument.
		syxzTask.execute("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (syxzTask != null
				&& syxzTask.getStatus() == AsyncTask.Status.RUNNING) {
			syxzTask.cancel(true);
			DialogHelper.closeProgressDialog();
			syxzTask = null;
		}
	}

	private void next() {
		String phone = et4.getText().toString().trim();
		String yjdz = et7.getText().toString().trim();
		String yzbm = et8.getText().toString().trim();
		String gddh = et9.getText().toString().trim();
		// The checks run in order and stop at the first failure. Only lengths are checked: a
		// 10-character phone fails and any 11 characters pass. Mailing address and landline are
		// not validated and may be empty.
		if (phone.length() != 11) {
			et4.requestFocus();
			et4.setError("请输入11位手机号码");
		} else if (yzbm.length() != 6) {
			et8.requestFocus();
			et8.setError("请输入6位邮政编码");
		} else if (listCode.isEmpty()) {
			showLongToast("使用性质获取失败");
		} else {
			// Values are stored with an s_ prefix, except the phone, which is stored as sjhm.
			JSONObject obj = ACache.get(this).getAsJSONObject("newcardata");
			try {
				obj.put("s_yjdz", yjdz);
				obj.put("s_yzbm", yzbm);
				obj.put("s_syxz", listCode.get(selectIdx));
				obj.put("s_gddh", gddh);
				obj.put("sjhm", phone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The object is saved and the next screen opens even if a put threw.
			ACache.get(this).put("newcardata", obj);

			openActivity(NewCar_PlaceActivity.class);
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.wangban_auth_btn2) {

			} else if (v.getId() == R.id.wangban_pre) {
				onBackPressed();
			} else if (v.getId() == R.id.wangban_next) {
				next();
			} else if (v.getId() == R.id.et5) {
				// Dialog items come from listName, so a failed load gives an empty dialog.
				final CharSequence[] items = new CharSequence[listName.size()];
				for (int i = 0; i < items.length; i++) {
					items[i] = listName.get(i).toString().trim();
				}
				showSyxzDialog(items);
			}
		}
	};

	private void showSyxzDialog(final CharSequence[] items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择使用性质");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The chosen index also selects the matching code in listCode when next runs.
				selectIdx = item;
				et5.setText(items[item]);
			}
		});
		alert = builder.create();
		alert.show();
	}

	class loadSyxzTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(
					NewCar_PersenalInfoctivity.this, "正在获取数据");
		}

		@Override
		protected JSONObject doInBackground(String... param) {
			String tag = SystemUtil.getDeviceId(NewCar_PersenalInfoctivity.this);
			WangbanWS_ ws = new WangbanWS_(
					NewCar_PersenalInfoctivity.this);

			return ws.fetchSyxzList(tag);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();

			if (JsonUtil.GetJsonStatu(result)) {
				try {
					// A missing "data" key or a non-object row throws and ends the loop. Rows
					// added before that stay in both lists.
					JSONArray array = result.getJSONArray("data");

					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						String code = JsonUtil.GetString(obj, "code");
						String name = JsonUtil.GetString(obj, "name");
						listCode.add(code);
						listName.add(name);
					}

					if (!listName.isEmpty()) {
						et5.setText(listName.get(0));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

	}
}
