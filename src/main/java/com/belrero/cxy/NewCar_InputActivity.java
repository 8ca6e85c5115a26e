/*
 * On create the screen loads the list of ID kinds and a captcha at the same time. Picking a kind
 * shows or hides the agent fields. next() checks the entries in a fixed order and reports only the
 * first empty one before CheckTask sends them. After a successful check the entries and reply go
 * into the cache under "newcardata" and the flow moves to the photo step or the SMS step. After a
 * refusal the message is toasted and a new captcha is loaded.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.ACache;
import com.belrero.cxy.webservice.WangbanWS_;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of a new-car plate booking: owner's ID kind and number, quota number, engine number
 * and captcha. The vehicle is checked with the server and the cached "newcardata" record that the
 * later steps read is started from the entries and the check's reply.
 */
public class NewCar_InputActivity extends BaseActivity {
	private TextView tvSfzmmc;
	private EditText etSfzmhm, etZbbh, etFdjh, etDname, etDcredit, etVeriCode;
	private LinearLayout llAgent;
	private ImageView ivVericode;
	private ProgressBar pb1;
	private Button wangban_pre, wangban_next;
	/** ID kinds from fetchSfzmmcList; one index names one entry in both lists. */
	private List<String> listCode = new ArrayList<String>();
	private List<String> listName = new ArrayList<String>();
	/**
	 * Index of the chosen ID kind in listCode and listName. It stays -1 until one is picked;
	 * next() refuses -1 and isAgent() treats it as no agent.
	 */
	private int selectIdx = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_newcar_input);
		init();
	}

	private void init() {
		setTitle("新车上牌预约");
		tvSfzmmc = (TextView) findViewById(R.id.tvSfzmmc);
		etSfzmhm = (EditText) findViewById(R.id.etSfzmhm);
		etZbbh = (EditText) findViewById(R.id.etZbbh);
		etFdjh = (EditText) findViewById(R.id.etFdjh);
		llAgent = (LinearLayout) findViewById(R.id.llAgent);
		etDname = (EditText) findViewById(R.id.etDname);
		etDcredit = (EditText) findViewById(R.id.etDcredit);
		etVeriCode = (EditText) findViewById(R.id.etVeriCode);
		ivVericode = (ImageView) findViewById(R.id.ivVericode);
		pb1 = (ProgressBar) findViewById(R.id.pb1);
		wangban_pre = (Button) findViewById(R.id.wangban_pre);
		wangban_next = (Button) findViewById(R.id.wangban_next);
		tvSfzmmc.setOnClickListener(clickListener);
		ivVericode.setOnClickListener(clickListener);
		wangban_pre.setOnClickListener(clickListener);
		wangban_next.setOnClickListener(clickListener);
		// The kind list fills in whenever its reply arrives, and select(0) then picks the first
		// kind.
		new loadSfzmmcTask().execute("");
		new NewCarCaptchaTask(NewCar_InputActivity.this, pb1, ivVericode).execute("");
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tvSfzmmc) {
				showSfzmmcDialog();
			} else if (v.getId() == R.id.ivVericode) {
				new NewCarCaptchaTask(NewCar_InputActivity.this, pb1, ivVericode).execute("");
			} else if (v.getId() == R.id.wangban_pre) {
				onBackPressed();
			} else if (v.getId() == R.id.wangban_next) {
				next();
			}
		}
	};

	private void showSfzmmcDialog() {
		// If the kind list has not loaded, or its request was refused, the dialog has no items.
		final CharSequence[] items = listName.toArray(new CharSequence[listName.size()]);
		new AlertDialog.Builder(this).setTitle("请选择证件名称")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						select(item);
					}
				}).create().show();
	}

	/** Kind "B" (a unit) books through an agent, whose name and ID number are asked for too. */
	private void select(int idx) {
		selectIdx = idx;
		tvSfzmmc.setText(listName.get(idx));
		// The match ignores case, so a code "b" also shows the agent fields.
		llAgent.setVisibility("B".equalsIgnoreCase(listCode.get(idx)) ? View.VISIBLE : View.GONE);
	}

	private boolean isAgent() {
		// The index check comes first so no list lookup happens before a kind is chosen.
		return selectIdx >= 0 && "B".equalsIgnoreCase(listCode.get(selectIdx));
	}

	private void next() {
		String sfzmhm = etSfzmhm.getText().toString().trim();
		String zbbh = etZbbh.getText().toString().trim();
		String fdjh = etFdjh.getText().toString().trim();
		String captchaword = etVeriCode.getText().toString().trim();
		// The agent name and ID number are required only for kind B, and the captcha is checked
		// last.
		if (selectIdx < 0) {
			showLongToast("请选择证件名称");
		} else if (TextUtils.isEmpty(sfzmhm)) {
			etSfzmhm.setError("请输入证件号码");
		} else if (TextUtils.isEmpty(zbbh)) {
			etZbbh.setError("请输入指标编号");
		} else if (TextUtils.isEmpty(fdjh)) {
			etFdjh.setError("请输入发动机号");
		} else if (isAgent() && TextUtils.isEmpty(etDname.getText().toString().trim())) {
			etDname.setError("请输入代理人姓名");
		} else if (isAgent() && TextUtils.isEmpty(etDcredit.getText().toString().trim())) {
			etDcredit.setError("请输入代理人身份证号");
		} else if (TextUtils.isEmpty(captchaword)) {
			etVeriCode.setError("请输入验证码");
		} else {
			// The argument order must match CheckTask's params: device id, ID number, kind code,
			// quota number, engine number, captcha.
			new CheckTask().execute(SystemUtil.getDeviceId(this), sfzmhm,
					listCode.get(selectIdx), zbbh, fdjh, captchaword);
		}
	}

	/**
	 * params: device id, sfzmhm, sfzmmc, zbbh, fdjh, captchaword. On success the record holds the
	 * entries under s_* (agent name "dname", agent ID number "dcredit") and the vehicle data of the
	 * reply: syr, zsdz, tsyy, zbgqrq, sjhm, hphm, cartype (clcd), s_clpl (clpl), s_jqxzp (jqxzp).
	 */
	class CheckTask extends AsyncTask<String, String, JSONObject> {
		/**
		 * Params kept from doInBackground so onPostExecute can copy the entries into the record.
		 */
		String[] p;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(NewCar_InputActivity.this, "正在核对车辆信息");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			p = params;
			return new WangbanWS_(NewCar_InputActivity.this).checkVehInfoNew(params[0], params[1],
					params[2], params[3], params[4], params[5]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// On a refusal nothing is cached, and a fresh captcha is fetched for the next try.
			if (!JsonUtil.GetJsonStatu(result)) {
				showLongToast(JsonUtil.GetString(result, "msg"));
				new NewCarCaptchaTask(NewCar_InputActivity.this, pb1, ivVericode).execute("");
				return;
			}
			JSONObject data = result.optJSONObject("data");
			// A success without a data object still writes the record, with the vehicle fields
			// read from an empty object.
			if (data == null)
				data = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put("captchaword", p[5]);
				obj.put("s_sfzmhm", p[1]);
				obj.put("s_sfzmmc", p[2]);
				obj.put("s_zbbh", p[3]);
				obj.put("s_fdjh", p[4]);
				// The agent fields are read from the screen when the reply arrives, not from the
				// sent params, and are stored even when the kind is not B.
				obj.put("dname", etDname.getText().toString().trim());
				obj.put("dcredit", etDcredit.getText().toString().trim());
				obj.put("syr", JsonUtil.GetString(data, "syr"));
				obj.put("zsdz", JsonUtil.GetString(data, "zsdz"));
				obj.put("tsyy", JsonUtil.GetString(data, "tsyy"));
				obj.put("zbgqrq", JsonUtil.GetString(data, "zbgqrq"));
				obj.put("sjhm", JsonUtil.GetString(data, "sjhm"));
				obj.put("hphm", JsonUtil.GetString(data, "hphm"));
				obj.put("cartype", JsonUtil.GetString(data, "clcd"));
				obj.put("s_clpl", JsonUtil.GetString(data, "clpl"));
				obj.put("s_jqxzp", JsonUtil.GetString(data, "jqxzp"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Replaces any earlier newcardata record.
			ACache.get(NewCar_InputActivity.this).put("newcardata", obj);
			// A booking with a special reason (tsyy other than "0") goes on with the vehicle
			// photo; the others confirm the owner's phone by SMS.
			String tsyy = JsonUtil.GetString(data, "tsyy");
			// Example: tsyy "1" opens the photo step, while "0" or an empty value opens the SMS
			// step.
			if (!TextUtils.isEmpty(tsyy) && !tsyy.equals("0"))
				openActivity(NewCar_PhotoActivity.class);
			else
				openActivity(NewCar_AuthActivity.class);
		}
	}

	/**
	 * Fills listCode and listName in step from the reply's data array of objects with code and
	 * name, so one index names one kind in both. A missing array adds nothing.
	 */
	class loadSfzmmcTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new WangbanWS_(NewCar_InputActivity.this).fetchSfzmmcList(SystemUtil
					.getDeviceId(NewCar_InputActivity.this));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				JSONArray array = result.optJSONArray("data");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					listCode.add(JsonUtil.GetString(obj, "code"));
					listName.add(JsonUtil.GetString(obj, "name"));
				}
				// Picks the first kind so a kind is selected without opening the dialog.
				if (listName.size() > 0)
					select(0);
			} else {
				// After a refusal the lists stay empty and next() keeps asking for a kind.
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}
}
