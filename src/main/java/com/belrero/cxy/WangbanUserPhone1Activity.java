/*
 * Runs the first step of changing the phone number by proving the user still controls the
 * registered phone. The current number is shown from Global.w_user, a code request for it goes
 * through WangbanWS, and validresponseHandler keeps the code from the response's "data" field in
 * validCode. The Valide button compares the typed text with that stored value, and a match starts
 * WangbanUserPhone2Activity without finishing this one.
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
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机重置第一步，验证旧手机码
 * */
public class WangbanUserPhone1Activity extends BaseActivity implements
		View.OnClickListener {

	TextView tvOldPhone;
	EditText etValidCode;
	Button btnValidCode, btnValid;
	/**
	 * Set only by a successful code request and null until then; equals against null is false, so
	 * no typed code can pass before a code has been fetched.
	 */
	String validCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.wangban_user_phone_step1);
		this.setTitle("修改手机号码");
		ini();
	}

	void ini() {
		tvOldPhone = (TextView) findViewById(R.id.tvOldPhoneNumber);
		etValidCode = (EditText) findViewById(R.id.etValidCode);
		btnValidCode = (Button) findViewById(R.id.btnGetValidCode);
		btnValid = (Button) findViewById(R.id.btnValide);
		btnValid.setOnClickListener(this);
		btnValidCode.setOnClickListener(this);
		
		if (Global.w_user!=null) {
			tvOldPhone.setText(Global.w_user.getRegmobile());
		}
	}

	@Override
	public void onClick(View v) {
		// A new service object is made for each click; results arrive later on
		// validresponseHandler, not here.
		WangbanWS ws=new WangbanWS(getApplicationContext());
		switch (v.getId()) {
		case R.id.btnGetValidCode:
			// The number is taken from the displayed text and trimmed, so the request targets the
			// registered number shown above.
			ws.sendValidationCodeByBizCode(tvOldPhone.getText().toString().trim(),
					"02", "0102", validresponseHandler);
			break;
		case R.id.btnValide:
			if (etValidCode.getText().toString().equals("")) {
				DialogHelper.showTost(this, "请输入验证码");
			} else {
				// Exact string comparison with no trimming, so "1234 " does not match a stored
				// "1234".
				if (etValidCode.getText().toString().equals(validCode)) {
					DialogHelper.showTost(this, "通过验证！");
					Intent phone=new Intent(this,WangbanUserPhone2Activity.class);
					startActivity(phone);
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

	JsonHttpResponseHandler validresponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				boolean statu = JsonUtil.GetJsonStatu(jsonObject);
				if (statu) {
					try {
						// If "data" is missing, validCode keeps its previous value and the success
						// toast below is still shown.
						validCode = jsonObject.getString("data");;
					} catch (JSONException e) {
						Log.e("parse valid data fail", e.getMessage());
					}
					DialogHelper.showTost(WangbanUserPhone1Activity.this,
							"获取成功！验证码将以短信发送到您的手机，请注意查收");
				} else {
					DialogHelper.showTost(WangbanUserPhone1Activity.this,
							"获取验证码失败，请重新尝试");
				}
			} catch (Exception e) {
				// Reached for malformed JSON or any other exception while reading the status.
				DialogHelper.showTost(WangbanUserPhone1Activity.this,
						"获取验证码失败，请重新尝试");
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(WangbanUserPhone1Activity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			// The dialog opened here is closed in onFinish, which runs after either success or
			// failure.
			DialogHelper.showProgressDialog(WangbanUserPhone1Activity.this,
					"正在获取验证码,请稍后...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};
}
