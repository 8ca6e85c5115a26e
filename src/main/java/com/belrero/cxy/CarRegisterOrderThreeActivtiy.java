/*
 * Runs the third step of the vehicle registration booking, where the user confirms a phone number
 * and enters an SMS verification code. The booking model arrives from the previous screen in the
 * intent. The phone field is prefilled from that model. The code button runs SmsCodeTask, which
 * starts a countdown on the button once the server accepts. The next button runs CheckSmsCodeTask,
 * and when the server accepts the code the same model is forwarded to step four. Both tasks open a
 * progress dialog before the request and close it when the result returns on the UI thread.
 */
package com.belrero.cxy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CarReConstants;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.CarRegisterMDL;
import com.belrero.cxy.util.BtnTimeCount;
import com.belrero.cxy.webservice.WangbanWsCr;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

/**
 * 车辆注册预约第3步   填写手机/验证码界面
 * @see android.app.Activity
 */
public class CarRegisterOrderThreeActivtiy extends BaseActivity implements View.OnClickListener{
	public static final String TAG="CarRegisterOrderThreeActivtiy";
	Button btnBack,btnNext;
	private SmsCodeTask smsCodeTask;//获取验证码
	private CheckSmsCodeTask checkSmsCodeTask;//校验验证码
	CarRegisterMDL carRe;
	String title="辖区内转移";
	private EditText etPhone,etVerityCode;
	Button btnVerityCode;
	/**
	 * Countdown length in milliseconds: 60000 ms = 60 s, handed to BtnTimeCount on the code button
	 * after a code is sent.
	 */
	private long millisInFuture=60000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_car_register_order_three);
		init();
	}
	
	private void init() {
		setTitleBackground(R.drawable.bg_basetop);
		// The model is read as a Serializable extra under "CarRegisterMDL", so this screen must be
		// opened with that extra; getExtras() returns null for an intent without extras.
		carRe=(CarRegisterMDL) getIntent().getExtras().getSerializable("CarRegisterMDL");
		title=CarReConstants.getYwValue(carRe.getYwlx())+"预约";
		setTitle(title);
		
		btnBack=(Button) findViewById(R.id.btnBack);
		btnNext=(Button) findViewById(R.id.btnNext);
		etPhone=(EditText) findViewById(R.id.etPhone);
		etVerityCode=(EditText) findViewById(R.id.etVerityCode);
		btnVerityCode=(Button) findViewById(R.id.btnVerityCode);
		
		// "B" is the id-type code that step two stores when its spinner is at position 1
		// (组织机构代码证书). In that case the agent's phone (wtrsjhm) is prefilled; otherwise the new
		// owner's phone is used.
		if("B".equals(carRe.getIdNameType())){
			etPhone.setText(carRe.getWtrsjhm());
		}else{
			etPhone.setText(carRe.getXczsjhm());
		}
		
		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnVerityCode.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnNext:
			loadCheckSmsCode();
			break;
		case R.id.btnVerityCode:
			loadSmsCode();
			break;
		default:
			break;
		}
	}

	/**
	 * An empty code only marks the field with an error and sends nothing; otherwise a fresh check
	 * task is started.
	 */
	private void loadCheckSmsCode() {
		String code=etVerityCode.getText().toString().trim();
		if(TextUtils.isEmpty(code)){
			etVerityCode.setError("请输入验证码");
		}else{
			// A check that is still running is cancelled before a new one starts. For a cancelled
			// AsyncTask, onPostExecute is not called, so only the newest request can open step
			// four.
			if(checkSmsCodeTask!=null&&checkSmsCodeTask.getStatus()==AsyncTask.Status.RUNNING){
				checkSmsCodeTask.cancel(true);
				checkSmsCodeTask=null;
			}
			checkSmsCodeTask=new CheckSmsCodeTask();
			// Arguments are positional: doInBackground reads the code at index 0 and the device
			// UID at index 1.
			checkSmsCodeTask.execute(code,CommonMethod.getAppSysDeviceUID(this));
		}
	}

	private void loadSmsCode() {
		String phone=etPhone.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			etPhone.setError("请填写手机号码");
			return;
		}
		// Same replace-the-running-task rule as the code check, so repeated taps leave at most one
		// live request from this activity.
		if(smsCodeTask!=null&&smsCodeTask.getStatus()==AsyncTask.Status.RUNNING){
			smsCodeTask.cancel(true);
			smsCodeTask=null;
		}
		smsCodeTask=new SmsCodeTask();
		// Only the phone is passed; the device UID and the model's captcha word are added in
		// doInBackground.
		smsCodeTask.execute(phone);
	}
	
	
	/**
	 * 校验短信验证码
	 */
	class CheckSmsCodeTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			Log.e(TAG, "result:"+result);
			// On success the unchanged model goes to step four. On failure the server's "msg"
			// field is shown as a long toast.
			if(JsonUtil.GetJsonStatu(result)){
				Bundle b=new Bundle();
				b.putSerializable("CarRegisterMDL", carRe);
				openActivity(CarRegisterOrderFourActivtiy.class, b);
			}else{
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(CarRegisterOrderThreeActivtiy.this, "正在加载数据...");
		}

		@Override
		protected JSONObject doInBackground(String... codeAndDeviceUid) {
			WangbanWsCr wangbanWs = new WangbanWsCr(CarRegisterOrderThreeActivtiy.this);
			JSONObject result = wangbanWs.checkSmsCode(codeAndDeviceUid[0], codeAndDeviceUid[1]);
			return result;
		}
	}
	
	/**
	 * 获取短信验证码
	 */
	class SmsCodeTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			Log.e(TAG, "result:"+result.toString());
			if(JsonUtil.GetJsonStatu(result)){
				// The countdown runs on btnVerityCode only after a successful send; a failed send
				// leaves the button as it was.
				new BtnTimeCount(millisInFuture,btnVerityCode).start();
			}else{
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(CarRegisterOrderThreeActivtiy.this, "正在加载数据...");
		}

		@Override
		protected JSONObject doInBackground(String... phone) {
			String macaddress=CommonMethod.getAppSysDeviceUID(CarRegisterOrderThreeActivtiy.this);
			WangbanWsCr wangbanWs = new WangbanWsCr(CarRegisterOrderThreeActivtiy.this);
			// The request carries the phone, the fixed values "12" and "1001", the device UID and
			// the captcha word held in the model.
			JSONObject result = wangbanWs.fetchVehRegSmsCode(phone[0],"12", "1001", macaddress,carRe.getCaptchaword());
			return result;
		}
	}

	@Override
	public void Back() {
		CarRegisterOrderOneActivtiy.showBackDialog(this);
	}
	
}
