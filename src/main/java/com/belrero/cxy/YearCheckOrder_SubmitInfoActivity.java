/*
 * Shows the annual-inspection booking chosen on earlier screens, lets the user request an SMS code
 * for a phone number, and submits the booking. Every order field is read from Global.yearcheckmap
 * through JsonUtil.GetString; only the phone number and the typed verification code come from this
 * screen. Button clicks go to setMsg, submit or back navigation. setMsg's reply starts a
 * one-second countdown through handler and runnable that keeps the code button disabled, and
 * submit's reply opens YearCheckOrder_SucessActivity with the returned serial number and password.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.YearCheckOrderWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年审确认
 * 
 */
public class YearCheckOrder_SubmitInfoActivity extends BaseActivity {
	Button btnGetVeri, btnPre, btnNext;
	EditText etPhone, etVericode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_confirmyearcheckinfo);
		init();
	}

	@Override
	protected void onDestroy() {
		// Stops any pending countdown tick so runnable does not update btnGetVeri after the
		// activity is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private void init() {
		setTitle("机动车年审预约");
		etPhone = (EditText) findViewById(R.id.etPhone);
		etVericode = (EditText) findViewById(R.id.etVericode);
		btnGetVeri = (Button) findViewById(R.id.btnGetVeri);
		btnPre = (Button) findViewById(R.id.btnPre);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPre.setOnClickListener(clickListener);
		btnNext.setOnClickListener(clickListener);
		btnGetVeri.setOnClickListener(clickListener);
		setData();
	}

	/**
	 * Fills the summary views from the shared map; the vehicle-type fields read the keys ending in
	 * an underscore, while submit sends the keys without it.
	 */
	private void setData() {
		((TextView) findViewById(R.id.tvOrderTime)).setText(JsonUtil.GetString(
				Global.yearcheckmap, "rq") + "     " +JsonUtil.GetString(
						Global.yearcheckmap, "sjd"));
		((TextView) findViewById(R.id.tvStationName)).setText(JsonUtil
				.GetString(Global.yearcheckmap, "zdmc"));
		((TextView) findViewById(R.id.tvStationAddr)).setText(JsonUtil
				.GetString(Global.yearcheckmap, "zddz"));
		((TextView) findViewById(R.id.tvHphm)).setText(JsonUtil.GetString(
				Global.yearcheckmap, "hphm"));
		((TextView) findViewById(R.id.tvZllx)).setText(JsonUtil.GetString(
				Global.yearcheckmap, "cllx_"));
		((TextView) findViewById(R.id.tvRlzl)).setText(JsonUtil.GetString(
				Global.yearcheckmap, "rylb_"));
		((TextView) findViewById(R.id.tvCplb)).setText(JsonUtil.GetString(
				Global.yearcheckmap, "hpzl_"));
		((TextView) findViewById(R.id.tvClxz)).setText(JsonUtil.GetString(
				Global.yearcheckmap, "clxz_"));
		((TextView) findViewById(R.id.tvQdlx)).setText(JsonUtil.GetString(
				Global.yearcheckmap, "qdlx_"));
	}
	
	//预约
	private void submit() {
		// Builds the booking request from the shared map plus the phone and code fields and sends
		// it; the reply is handled by submitHandler.
		RequestParams params = new RequestParams();
		String temp = "";
		temp = JsonUtil.GetString(Global.yearcheckmap, "hphm");
		params.put("hphm", temp);
		
		temp = JsonUtil.GetString(Global.yearcheckmap, "hpzl");
		// This and the following optional fields are put only when the map value is non-empty,
		// whereas hphm, yyrq, sjdxh and zddh are sent even when empty. Two map keys are renamed on
		// the way: engine becomes fdjh and creditNum becomes sfzmhm.
		if (!temp.equals("")) {
			params.put("hpzl", temp);
		}
		
		temp = JsonUtil.GetString(Global.yearcheckmap, "rylb");
		if (!temp.equals("")) {
			params.put("rylb", temp);
		}

		temp = JsonUtil.GetString(Global.yearcheckmap, "cllx");
		if (!temp.equals("")) {
			params.put("cllx", temp);
		}

		temp = JsonUtil.GetString(Global.yearcheckmap, "clxz");
		if (!temp.equals("")) {
			params.put("clxz", temp);
		}

		temp = JsonUtil.GetString(Global.yearcheckmap, "qdlx");
		if (!temp.equals("")) {
			params.put("qdlx", temp);
		}

		temp = JsonUtil.GetString(Global.yearcheckmap, "engine");
		if (!temp.equals("")) {
			params.put("fdjh", temp);
		}

		params.put("sjhm", etPhone.getText().toString());

		temp = JsonUtil.GetString(Global.yearcheckmap, "rq");
		params.put("yyrq", temp);

		temp = JsonUtil.GetString(Global.yearcheckmap, "xh");
		params.put("sjdxh", temp);

		temp = JsonUtil.GetString(Global.yearcheckmap, "zddh");
		params.put("zddh", temp);

		temp = JsonUtil.GetString(Global.yearcheckmap, "ydlsh");
		if (!temp.equals("")) {
			params.put("ydlsh", temp);
		}
		
		temp = JsonUtil.GetString(Global.yearcheckmap, "creditNum");
		if (!temp.equals("")) {
			params.put("sfzmhm", temp);
		}

		// yylx 预约类型：粤O号牌为2，其余为0
		String hphm = JsonUtil.GetString(Global.yearcheckmap, "hphm");
		// An empty hphm does not start with the prefix, so it also sends 0.
		if (hphm.startsWith("粤O")) {
			params.put("yylx", "2");
		} else {
			params.put("yylx", "0");
		}
		// 验证码
		params.put("captchaword", etVericode.getText().toString());
		// 设备标识
		params.put("macaddress", SystemUtil.getDeviceId(this));

		YearCheckOrderWS ws = new YearCheckOrderWS(this);
		ws.makeAppointment(params, submitHandler);
	}

	// 发送验证码
	private void setMsg() {
		// The SMS request is only sent when a phone number has been typed; otherwise a toast asks
		// for one.
		if (etPhone.getText().toString().equals("")) {
			showShortToast("请填写手机号!");
		} else {
			// The captcha word sent with the SMS request comes from the shared map, not from
			// etVericode; the typed code is sent later by submit.
			String captchaword = JsonUtil.GetString(Global.yearcheckmap,
					"captchaword");

			String macaddress = SystemUtil.getDeviceId(this);
			YearCheckOrderWS ws = new YearCheckOrderWS(this);
			ws.fetchWechatPreorderSmsCode(captchaword, etPhone.getText()
					.toString(), macaddress, sendMsgHandler);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPre:
				YearCheckOrder_SubmitInfoActivity.this.onBackPressed();
				break;
			case R.id.btnNext:
				submit();
				break;
			case R.id.btnGetVeri:
				setMsg();
				break;
			}
		}

	};

	// 发送验证码Handler
	JsonHttpResponseHandler sendMsgHandler = new JsonHttpResponseHandler() {

		public void onSuccess(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// On a success status the button is disabled at once and the countdown's first
				// tick is scheduled one second later; on any other status the server's msg is
				// shown.
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					showShortToast("验证码已发送到您的手机,请注意查收!");
					btnGetVeri.setEnabled(false);
					handler.postDelayed(runnable, 1000);
				} else {
					DialogHelper.showTost(getApplicationContext(),
							JsonUtil.GetString(jsonObject, "msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

		// Any network failure shows the same timeout message before the base handler runs.
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(
					YearCheckOrder_SubmitInfoActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			// The progress dialog opened here is closed in onFinish.
			DialogHelper.showProgressDialog(
					YearCheckOrder_SubmitInfoActivity.this, "正在获取...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};

	/**
	 * Seconds left in the resend countdown; runnable decrements it and resets it to 60 when it
	 * reaches zero.
	 */
	int timer = 60;
	private Handler handler = new Handler();
	/**
	 * Each tick lowers timer and relabels the button, then reschedules itself one second later.
	 * Starting from 60 the first tick shows 59, the sixtieth shows 0, and the sixty-first takes
	 * the else branch, so the button is re-enabled about 61 seconds after the code was sent.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			if (timer > 0) {
				timer--;
				btnGetVeri.setText("再次获取验证码"+timer);
				btnGetVeri.setEnabled(false);
			} else {
				handler.removeCallbacks(runnable);
				btnGetVeri.setText("获取验证码");
				btnGetVeri.setEnabled(true);
				// 倒计时结束，重置以便下次获取
				timer = 60;
				return;
			}
			// Reached only while timer was above zero, since the reset branch returns before
			// rescheduling.
			handler.postDelayed(this, 1000);
		}
	};
	
	// 提交Handler
	JsonHttpResponseHandler submitHandler = new JsonHttpResponseHandler() {

		public void onSuccess(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					// The data object must hold yylsh and yymm; if either is missing, getString
					// throws, the JSONException is caught below and no screen opens.
					JSONObject object = jsonObject.getJSONObject("data");
					
					Intent intent = new Intent(
							YearCheckOrder_SubmitInfoActivity.this,
							YearCheckOrder_SucessActivity.class);
					// These extras are read by the success screen under the keys seq and pwd.
					intent.putExtra("seq", object.getString("yylsh"));
					intent.putExtra("pwd", object.getString("yymm"));
					startActivity(intent);
				} else {
					DialogHelper.showTost(getApplicationContext(),
							JsonUtil.GetString(jsonObject, "msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(
					YearCheckOrder_SubmitInfoActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(
					YearCheckOrder_SubmitInfoActivity.this, "正在提交...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};

	@Override
	public void Back() {
		// Asks for confirmation before leaving; confirming returns to
		// YearCheckOrder_MenuListActivity, and cancelling only dismisses the dialog.
		DialogHelper.showComfrimDialog(this, "温馨提示", "是否要退出此业务?",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								YearCheckOrder_SubmitInfoActivity.this,
								YearCheckOrder_MenuListActivity.class);
						// CLEAR_TOP with SINGLE_TOP reuses an existing menu activity in the task
						// and finishes every activity above it, including this one, instead of
						// creating a new menu instance.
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

}
