/*
 * Runs the second step of changing the phone number: enter a new number, fetch a code for it,
 * check the code, then confirm and submit. validresponseHandler stores the returned code in
 * validCode, and updateresponseHandler handles the submit result. A check passes only when the
 * typed code equals validCode and the number field still equals phoneNum. On a pass the entry
 * panel is hidden and a commit panel shows the old and new numbers; the submit reads the new
 * number from that panel. Success, or confirming exit, opens WangbanHomeTabActivity and finishes
 * this activity.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

public class WangbanUserPhone2Activity extends BaseActivity implements
		View.OnClickListener {
	EditText etNewPhoneNum, etValidCode;
	Button btnValidCode, btnValid, btnCommit;
	TextView tvNewPhoneNum, tvOldPhoneNum;
	RelativeLayout rlLayoutPhone, lLayoutCommit;
	//phoneNum 记录获取验证码时的手机号码，验证时与当前输入比对
	String validCode, phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.wangban_user_phone_step2);
		this.setTitle("修改手机号码");
		ini();
	}

	void ini() {
		etNewPhoneNum = (EditText) findViewById(R.id.etNewPhoneNum);
		etValidCode = (EditText) findViewById(R.id.etValidCode);
		btnValidCode = (Button) findViewById(R.id.btnGetValidCode);
		btnValid = (Button) findViewById(R.id.btnValide);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		rlLayoutPhone = (RelativeLayout) findViewById(R.id.rlLayoutPhone);
		lLayoutCommit = (RelativeLayout) findViewById(R.id.lLayoutCommit);
		tvOldPhoneNum = (TextView) findViewById(R.id.tvOldPhoneNum);
		tvNewPhoneNum = (TextView) findViewById(R.id.tvNewPhoneNum);
		btnValid.setOnClickListener(this);
		btnValidCode.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		WangbanWS ws = new WangbanWS(getApplicationContext());
		switch (v.getId()) {
		case R.id.btnCommit:
			// The new number comes from tvNewPhoneNum, which is filled only by a passed check, and
			// is sent untrimmed; the in-memory user later gets a trimmed copy.
			ws.modifyUserPhoneNum(Global.w_user.getUserid(), SystemUtil.getMacAddress(this), tvNewPhoneNum.getText().toString(), updateresponseHandler);
			break;
		case R.id.btnGetValidCode:
			if (etNewPhoneNum.getText().toString().equals("")) {
				DialogHelper
						.showTost(WangbanUserPhone2Activity.this, "请输入新的手机号码");
			} else {
				// Kept untrimmed so the later check compares against exactly what was typed; only
				// the request gets the trimmed form.
				phoneNum =etNewPhoneNum.getText().toString();
				ws.sendValidationCodeByBizCode(phoneNum.trim(),
						"02", "0102", validresponseHandler);
			}
			break;
		case R.id.btnValide:
			if (etNewPhoneNum.getText().toString().equals("")) {
				DialogHelper
						.showTost(WangbanUserPhone2Activity.this, "请输入新的手机号码");
			} else {
				if (etValidCode.getText().toString().equals("")) {
					DialogHelper.showTost(WangbanUserPhone2Activity.this,
							"请输入验证码");
				} else {
					// Editing the number after requesting a code, even adding a trailing space,
					// fails here before the code is compared.
					if(!etNewPhoneNum.getText().toString().equals(phoneNum)){
						DialogHelper.showTost(WangbanUserPhone2Activity.this,
								"前后两次输入的手机号码不一致");
					}
					else{
						if (etValidCode.getText().toString().equals(validCode)) {
							DialogHelper.showTost(WangbanUserPhone2Activity.this,
									"通过验证！");
							// Swaps the input panel for the confirmation panel, which shows both
							// numbers before anything is sent.
							rlLayoutPhone.setVisibility(View.GONE);
							lLayoutCommit.setVisibility(View.VISIBLE);
							tvOldPhoneNum.setText(Global.w_user.getRegmobile());
							tvNewPhoneNum.setText(etNewPhoneNum.getText().toString());
						} else {
							DialogHelper.showTost(
									WangbanUserPhone2Activity.this, "验证失败，验证码可能已失效");
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	JsonHttpResponseHandler validresponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				boolean statu = JsonUtil.GetJsonStatu(jsonObject);
				if (statu) {
					try {
						// If "data" is missing, validCode keeps any earlier value and the success
						// toast still appears.
						validCode = jsonObject.getString("data");;
					} catch (JSONException e) {
						Log.e("parse valid data fail", e.getMessage());
					}
					DialogHelper.showTost(WangbanUserPhone2Activity.this,
							"获取成功！验证码将以短信发送到您的手机，请注意查收");
				} else {
					DialogHelper.showTost(WangbanUserPhone2Activity.this,
							"获取验证码失败，请重新尝试");
				}
			} catch (Exception e) {
				DialogHelper.showTost(WangbanUserPhone2Activity.this,
						"获取验证码失败，请重新尝试");
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(WangbanUserPhone2Activity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(WangbanUserPhone2Activity.this,
					"正在获取验证码,请稍后...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};

	JsonHttpResponseHandler updateresponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response) {
			if (JsonUtil.GetJsonStatu(response)) {
				DialogHelper.showTost(WangbanUserPhone2Activity.this, "手机号码修改成功！");
				// Updates the in-memory user with the trimmed new number only after the server
				// reports success.
				Global.w_user.setRegmobile(tvNewPhoneNum.getText().toString().trim());
				// Leaves the flow the same way as a confirmed exit.
				goToSetting();
			} else {
				DialogHelper.showTost(WangbanUserPhone2Activity.this,
						"手机号码修改失败！请重新提交");
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(WangbanUserPhone2Activity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(WangbanUserPhone2Activity.this, "正在提交修改，请稍后...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};
	
	/**
	 * Routes the title-bar back action through the same confirmation as the hardware back key.
	 */
	@Override
	public void Back() {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		 // Replaces the default back behaviour: the screen only closes through okClickListener,
		 // and cancelling (null listener) keeps the user on this step.
		 DialogHelper.showComfrimDialog(WangbanUserPhone2Activity.this,
		 "","确认退出修改手机号码？","确认","取消", okClickListener,null);
	}
	
	DialogInterface.OnClickListener okClickListener=new DialogInterface.OnClickListener() {
 		
 		@Override
 		public void onClick(DialogInterface dialog, int which) {
 			goToSetting();
 		}
 	};
 	
 	/**
 	 * Starts the home tab screen and finishes this activity; the first step's activity is not
 	 * finished here.
 	 */
 	void goToSetting()
 	{
 	Intent goSetActivityIntent = new Intent(WangbanUserPhone2Activity.this,WangbanHomeTabActivity.class);
	WangbanUserPhone2Activity.this.startActivity(goSetActivityIntent);
	finish();
 	}
}
