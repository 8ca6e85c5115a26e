/*
 * Login screen with two panels. rlview1 holds the normal login with a nickname and phone number;
 * rlview2 holds the inner-user login, which also needs an SMS code. For the inner login,
 * setAuthCode checks the name and phone, and SendAuthCodeTask asks WangbanWS_ to send a code. A
 * successful send stores the returned code in authCode and enables btnVeri, and auth then compares
 * the typed code before running InnerLoginTask. Either successful login writes isLogin,
 * isInnerUser, userName and mobile to the default SharedPreferences (inner users also get "OID"),
 * sets RESULT_OK and finishes.
 */
package com.belrero.cxy;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.webservice.UserWS;
import com.belrero.cxy.webservice.WangbanWS_;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity {

	RelativeLayout rlview1;
	RelativeLayout rlview2;
	EditText etUserName; // 普通用户
	EditText etPhone;
	SharedPreferences sp;

	EditText etInnerUserName; // 内部用户
	EditText etInnerPhone;
	EditText etVeriCode;
	Button btnInner1, btnNornal3;
	Button btnGetVericode;// 获取验证码
	Button btnVeri;
	Button btnSave;
	/**
	 * Code returned by the last successful send request; stays empty until one succeeds.
	 */
	String authCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_uselogin);
		init();
	}

	private void init() {
		rlview1 = (RelativeLayout) findViewById(R.id.rlview1);
		rlview2 = (RelativeLayout) findViewById(R.id.rlview2);
		btnInner1 = (Button) findViewById(R.id.btnInner1);
		btnNornal3 = (Button) findViewById(R.id.btnNornal3);
		btnGetVericode = (Button) findViewById(R.id.btnGetVericode);
		btnVeri = (Button) findViewById(R.id.btnVeri);
		btnSave = (Button) findViewById(R.id.btnSave);

		btnInner1.setOnClickListener(clickListener);
		btnNornal3.setOnClickListener(clickListener);
		btnGetVericode.setOnClickListener(clickListener);
		btnVeri.setOnClickListener(clickListener);
		btnSave.setOnClickListener(clickListener);
		// Verify stays disabled until a send succeeds, so auth is first reachable only after
		// authCode has been filled.
		btnVeri.setEnabled(false);

		etUserName = (EditText) findViewById(R.id.etUserName);
		etPhone = (EditText) findViewById(R.id.etPhone);

		etInnerUserName = (EditText) findViewById(R.id.etInnerUserName);
		etInnerPhone = (EditText) findViewById(R.id.etInnerPhone);
		etVeriCode = (EditText) findViewById(R.id.etVeriCode);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		setTitle("用户信息");

	}

	private void auth() {
		if (etVeriCode.getText().toString().equals("")) {
			etVeriCode.setError(Html
					.fromHtml("<font color='black'>请填写验证码</font>"));

		} else {
			// The typed code is compared with the stored code without regard to case.
			if (etVeriCode.getText().toString().equalsIgnoreCase(authCode)) {
				new InnerLoginTask().execute("");
			} else {
				showShortToast("验证码错误");
			}

		}
	}

	private void setAuthCode() {

		if (etInnerUserName.getText().toString().equals("")) {
			etInnerUserName.setError(Html
					.fromHtml("<font color='black'>请填写用户名</font>"));

		} else {
			if (etInnerPhone.getText().toString().equals("")
					|| checkPhoneNumber(etInnerPhone.getText().toString()) == false) {
				etInnerPhone.setError(Html
						.fromHtml("<font color='black'>请填写正确的手机号</font>"));
			} else {
				new SendAuthCodeTask().execute("");
			}
		}
	}

	// 检查号码是否为正确的手机号
	public boolean checkPhoneNumber(String phoneNumber) {
		// matches() tests the whole input against the pattern. For example, "13812345678" passes
		// through the 13 branch, while "14012345678" fits no branch and fails.
		String regExp = "^13[0-9]{1}[0-9]{8}$|15[0125689]{1}[0-9]{8}$|18[0-3,5-9]{1}[0-9]{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	/**
	 * One listener serves all five buttons, telling them apart by view id. The two panel buttons
	 * only swap which panel is visible.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnInner1) {
				rlview1.setVisibility(View.GONE);
				rlview2.setVisibility(View.VISIBLE);

			} else if (v.getId() == R.id.btnNornal3) {
				rlview1.setVisibility(View.VISIBLE);
				rlview2.setVisibility(View.GONE);
			} else if (v.getId() == R.id.btnGetVericode) {
				setAuthCode();
			} else if (v.getId() == R.id.btnVeri) {
				auth();
			} else if (v.getId() == R.id.btnSave) {
				normalLogin();
			}

		}

	};

	private void normalLogin() {
		if (etUserName.getText().toString().equals("")) {
			etUserName.setError(Html
					.fromHtml("<font color='black'>用户昵称不能为空</font>"));

		} else {
			if (etPhone.getText().toString().equals("")
					|| checkPhoneNumber(etPhone.getText().toString()) == false) {
				etPhone.setError(Html
						.fromHtml("<font color='black'>请填写正确的手机号</font>"));
			} else {
				new NornalLoginTask().execute("");
			}
		}
	}

	/**
	 * 内部人员登录
	 * 
	 */
	class InnerLoginTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			UserWS wWS = new UserWS(UserLoginActivity.this);
			// Sends the device UID with the inner phone and user name typed in the form.
			return wWS.innerUserLogin(
					CommonMethod.getAppSysDeviceUID(UserLoginActivity.this),
					etInnerPhone.getText().toString(), etInnerUserName
							.getText().toString());
		}

		protected void onPreExecute() {
			// Verify is disabled while the login request runs, so repeated taps start no second
			// request; onPostExecute enables it again.
			btnVeri.setEnabled(false);
			DialogHelper.showIOSProgressDialog("正在登录...", UserLoginActivity.this);
			super.onPreExecute();
		}

		protected void onPostExecute(JSONObject result) {
			DialogHelper.closeIOSProgressDialog();
			btnVeri.setEnabled(true);
			if (JsonUtil.GetJsonStatu(result)) {
				SharedPreferences.Editor editor = sp.edit();
				editor.commit();
				try {
					// OID is taken from the first element of "data". If it is missing, the
					// JSONException is printed and the other login values are still saved without
					// OID.
					editor.putString(
							"OID",
							result.getJSONArray("data").getJSONObject(0)
									.getString("OID"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				editor.putBoolean("isLogin", true);
				editor.putBoolean("isInnerUser", true);
				editor.putString("userName", etInnerUserName.getText()
						.toString());
				editor.putString("mobile", etInnerPhone.getText().toString());
				editor.commit();
				// RESULT_OK tells the calling activity that login details were saved before this
				// screen closes.
				setResult(RESULT_OK);
				finish();

			} else {
				showShortToast(JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 普通人员登录
	 * 
	 */
	class NornalLoginTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			UserWS wWS = new UserWS(UserLoginActivity.this);
			return wWS.normalUserLogin(
					CommonMethod.getAppSysDeviceUID(UserLoginActivity.this),
					etPhone.getText().toString(), etUserName.getText()
							.toString());
		}

		protected void onPreExecute() {
			// Save is disabled while the request runs and enabled again in onPostExecute, whatever
			// the outcome.
			btnSave.setEnabled(false);
			DialogHelper.showIOSProgressDialog("正在登录...", UserLoginActivity.this);
			super.onPreExecute();
		}

		protected void onPostExecute(JSONObject result) {
			DialogHelper.closeIOSProgressDialog();
			btnSave.setEnabled(true);
			if (JsonUtil.GetJsonStatu(result)) {
				SharedPreferences.Editor editor = sp.edit();
				editor.commit();
				editor.putBoolean("isLogin", true);
				// Normal users are stored with isInnerUser false and without an OID.
				editor.putBoolean("isInnerUser", false);
				editor.putString("userName", etUserName.getText().toString());
				editor.putString("mobile", etPhone.getText().toString());
				editor.commit();
				setResult(RESULT_OK);
				finish();

			} else {
				showShortToast(JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 发送验证码
	 * 
	 */
	class SendAuthCodeTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			WangbanWS_ www = new WangbanWS_(UserLoginActivity.this);
			return www.sendValidationCodeByBizCode(etInnerPhone.getText()
					.toString(), "06", "0601");
		}

		protected void onPreExecute() {
			btnGetVericode.setEnabled(false);
			DialogHelper.showIOSProgressDialog("正在发送验证码...", UserLoginActivity.this);
			super.onPreExecute();
		}

		protected void onPostExecute(JSONObject result) {
			DialogHelper.closeIOSProgressDialog();
			btnGetVericode.setEnabled(true);
			if (JsonUtil.GetJsonStatu(result)) {
				// Verify is enabled only after a successful send, together with storing the code
				// that auth compares against.
				btnVeri.setEnabled(true);
				authCode = JsonUtil.GetString(result, "data");
				showShortToast("验证码将以短信发送到您的手机，请注意查收!");

			} else {
				// A null result means no reply was received, so a generic busy message is shown
				// instead of a server "msg".
				if (result == null) {
					showShortToast("系统繁忙，请稍后重试");
				} else {
					showShortToast(JsonUtil.GetString(result, "msg"));
				}
			}
			super.onPostExecute(result);
		}

	}

}
