/*
 * Confirms a password change with an SMS code. The old and new passwords arrive as Intent extras
 * "oldpwd" and "newpwd", and a code is requested for the registered phone through WangbanWS.
 * validresponseHandler keeps the returned code in validCode. When the typed code matches,
 * modifyPassword is sent at once, and pwdResponseHandler records the new password in
 * Global.currentPwd on success. The activity neither navigates nor finishes after the change.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码第一步，获取验证码并验证通过后才修改密码
 * */
public class WangbanUserPwd1Activity extends BaseActivity implements
		View.OnClickListener {

	TextView tvPhone;
	EditText etValidCode;
	Button btnValidCode, btnValid;
	String validCode;
	String oldPwd;
	String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.wangban_user_password_step1);
		this.setTitle("密码修改");
		ini();
	}

	void ini() {
		tvPhone = (TextView) findViewById(R.id.tvPhoneNumber);
		etValidCode = (EditText) findViewById(R.id.etValidCode);
		btnValidCode = (Button) findViewById(R.id.btnGetValidCode);
		btnValid = (Button) findViewById(R.id.btnValide);
		btnValid.setOnClickListener(this);
		btnValidCode.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			// Either extra is null if the caller did not supply it; both values are passed to
			// modifyPassword unchanged.
			oldPwd = intent.getStringExtra("oldpwd");
			newPwd = intent.getStringExtra("newpwd");
		}
		if(Global.w_user!=null)
		{
			tvPhone.setText(Global.w_user.getRegmobile());
		}
	}

	@Override
	public void onClick(View v) {
		WangbanWS ws=new WangbanWS(getApplicationContext());
		switch (v.getId()) {
		case R.id.btnGetValidCode:
			// Same request as the phone-change screens except the last code argument, "0101" here
			// where they pass "0102".
			ws.sendValidationCodeByBizCode(tvPhone.getText().toString().trim(),
					"02", "0101",validresponseHandler);
			break;
		case R.id.btnValide:
			if (etValidCode.getText().toString().equals("")) {
				DialogHelper.showTost(this, "请输入验证码");
			} else {
				// Exact string comparison with no trimming; validCode is null until a code request
				// succeeds, so nothing matches before that.
				if (etValidCode.getText().toString().equals(validCode)) {
					DialogHelper
							.showTost(this, "通过验证！");
					// Checking and submitting happen in one click. validCode is never cleared, so
					// after a server-side failure pressing again resubmits without a new code.
					ws.modifyPassword(Global.w_user.getUserid(),SystemUtil.getMacAddress(this), oldPwd, newPwd, pwdResponseHandler);
				} else {
					DialogHelper
							.showTost(this, "验证失败，验证码可能已失效");
				}
			}
			break;
		default:
			break;
		}
	}

	JsonHttpResponseHandler pwdResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response) {
			if (JsonUtil.GetJsonStatu(response)) {
				 // Changed only after the server reports success, so a failed change leaves the
				 // previous value in Global.currentPwd.
				 Global.currentPwd = newPwd;
				 DialogHelper.showTost(WangbanUserPwd1Activity.this, "密码修改成功!");
			} else {
				 DialogHelper.showTost(WangbanUserPwd1Activity.this,
				 "密码修改失败，请确认输入是否有误！");
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(WangbanUserPwd1Activity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(WangbanUserPwd1Activity.this, "处理中,请稍后...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};
	JsonHttpResponseHandler validresponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {
			JSONObject responseJsonObject;
			try {
				// A parse failure shows a toast, logs the error and returns before the status is
				// read.
				responseJsonObject = new JSONObject(response);
			} catch (JSONException e1) {
				// Uses the application context for this one toast, while the other messages use
				// the activity.
				DialogHelper.showTost(WangbanUserPwd1Activity.this.getApplicationContext(), "获取失败！请重新尝试");
				Log.e("pwd valide msg parse fail",e1.getMessage());
				return;
			}
			boolean statu = JsonUtil.GetJsonStatu(responseJsonObject);
			if (statu) {
				try {
					// If "data" is missing, validCode keeps any earlier value and the success
					// toast below is still shown.
					validCode = responseJsonObject.getString("data");;
				} catch (JSONException e) {
					Log.e("parse valid data fail", e.getMessage());
				}
				DialogHelper.showTost(WangbanUserPwd1Activity.this,
						"获取成功！验证码将以短信发送到您的手机，请注意查收");
			} else {
				DialogHelper.showTost(WangbanUserPwd1Activity.this,
						"获取验证码失败，请重新尝试");
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(WangbanUserPwd1Activity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(WangbanUserPwd1Activity.this,
					"正在获取验证码,请稍后...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};
}
