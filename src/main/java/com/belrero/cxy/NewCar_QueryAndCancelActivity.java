/*
 * On create it loads a captcha. query() checks the four entries in order and reports only the
 * first empty one, then QueryTask sends them. A success that carries a data object is cached as
 * "querydata" and opens the result screen with the engine number as extra "fdjh". Any other reply
 * toasts the server message and loads a new captcha.
 */
package com.belrero.cxy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.ACache;
import com.belrero.cxy.webservice.WangbanWS_;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;

import org.json.JSONObject;

/**
 * Looks up a new-car booking by engine number, ID number and quota number (with a captcha). The
 * booking goes into the cached "querydata" record that NewCar_QueryResultActivity shows.
 */
public class NewCar_QueryAndCancelActivity extends BaseActivity {
	private EditText etFdjh, etSfzmhm, etZbbh, etVeriCode;
	private ImageView ivVericode;
	private ProgressBar pb1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_newcar_query);
		setTitle("预约结果查询及取消");
		etFdjh = (EditText) findViewById(R.id.etFdjh);
		etSfzmhm = (EditText) findViewById(R.id.etSfzmhm);
		etZbbh = (EditText) findViewById(R.id.etZbbh);
		etVeriCode = (EditText) findViewById(R.id.etVeriCode);
		ivVericode = (ImageView) findViewById(R.id.ivVericode);
		pb1 = (ProgressBar) findViewById(R.id.pb1);
		ivVericode.setOnClickListener(clickListener);
		findViewById(R.id.btnQuery).setOnClickListener(clickListener);
		new NewCarCaptchaTask(NewCar_QueryAndCancelActivity.this, pb1, ivVericode).execute("");
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ivVericode) {
				new NewCarCaptchaTask(NewCar_QueryAndCancelActivity.this, pb1, ivVericode).execute("");
			} else if (v.getId() == R.id.btnQuery) {
				query();
			}
		}
	};

	private void query() {
		String fdjh = etFdjh.getText().toString().trim();
		String sfzmhm = etSfzmhm.getText().toString().trim();
		String zbbh = etZbbh.getText().toString().trim();
		String captchaword = etVeriCode.getText().toString().trim();
		if (TextUtils.isEmpty(fdjh)) {
			etFdjh.setError("请输入发动机号");
		} else if (TextUtils.isEmpty(sfzmhm)) {
			etSfzmhm.setError("请输入证件号码");
		} else if (TextUtils.isEmpty(zbbh)) {
			etZbbh.setError("请输入指标编号");
		} else if (TextUtils.isEmpty(captchaword)) {
			etVeriCode.setError("请输入验证码");
		} else {
			// The argument order must match QueryTask's params. It differs from the input screen's
			// check: here the engine number comes second.
			new QueryTask().execute(SystemUtil.getDeviceId(this), fdjh, sfzmhm, zbbh, captchaword);
		}
	}

	/** params: device id, fdjh, sfzmhm, zbbh, captchaword. */
	class QueryTask extends AsyncTask<String, String, JSONObject> {
		/**
		 * Engine number kept from the params so it can be passed on as the fdjh extra.
		 */
		String fdjh;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(NewCar_QueryAndCancelActivity.this, "正在查询");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			fdjh = params[1];
			return new WangbanWS_(NewCar_QueryAndCancelActivity.this).getAppointmentNew(params[0],
					params[1], params[2], params[3], params[4]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			JSONObject data = result.optJSONObject("data");
			// A success without a data object is handled like a refusal.
			if (JsonUtil.GetJsonStatu(result) && data != null) {
				// Replaces any earlier querydata record.
				ACache.get(NewCar_QueryAndCancelActivity.this).put("querydata", data);
				Bundle bundle = new Bundle();
				bundle.putString("fdjh", fdjh);
				openActivity(NewCar_QueryResultActivity.class, bundle);
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
				// The captcha used for the failed attempt is replaced by a fresh one.
				new NewCarCaptchaTask(NewCar_QueryAndCancelActivity.this, pb1, ivVericode).execute("");
			}
		}
	}
}
