/*
 * Verifies the user's phone before a violation is processed, then submits it. Get Code requests an
 * SMS code, with parameters chosen by WangbanLicenseBusiness.flag. On success the server's "data"
 * value is kept in validCode and Verify is enabled. Verify compares the typed text with validCode;
 * on a match it disables itself and enables Next. Next submits the record at Global.illegalMap
 * "position" through dealViolationSurveil. On success it opens step 7 with the returned "jdsbh"
 * value and the plate.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanIllegalInfoMDL;
import com.belrero.cxy.model.WangbanLicenseBusiness;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 处理流程--输入手机验证码
 * 
 */
public class IllegalQueryStep6Activiy extends BaseActivity {
	/**
	 * Kept as a field so the code handler and the click listener can enable and disable it.
	 */
	Button btnVerify;
	EditText etEditText;
	WangbanWS ws; // webService
	WangbanIllegalInfoMDL drvInfo;
	/**
	 * Null until a code request succeeds; Verify stays disabled until then.
	 */
	String validCode;

	List<Map<String, String>> list;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wangban_pre:// 返回按钮
				onBackPressed();
				break;
			case R.id.wangban_auth_btn1:
				getAuthCode();
				break;
			case R.id.wangban_auth_btn2:// 验证
				// Exact string match, so extra spaces in the input fail verification.
				if (etEditText.getText().toString().equals(validCode)) {
					DialogHelper.showTost(IllegalQueryStep6Activiy.this,"通过验证！");
					// After a match Verify is switched off and Next is enabled, which keeps the
					// order get code, verify, submit.
					btnVerify.setEnabled(false);
					Button btnNext = (Button) findViewById(R.id.wangban_next);
					btnNext.setEnabled(true);
				} else {
					DialogHelper.showTost(IllegalQueryStep6Activiy.this,"验证失败，验证码可能已失效");
				}
				break;
			case R.id.wangban_next:// 下一步
				submit();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_authcode);
		init();
	}

	private void init() {
		setTitle("获取验证码");
		Button btnNext = (Button) findViewById(R.id.wangban_next);
		btnNext.setOnClickListener(clickListener);

		Button btnPre = (Button) findViewById(R.id.wangban_pre);
		btnPre.setVisibility(View.GONE);
		btnPre.setOnClickListener(clickListener);

		Button btnGetAuth = (Button) findViewById(R.id.wangban_auth_btn1);
		btnGetAuth.setOnClickListener(clickListener);

		btnVerify = (Button) findViewById(R.id.wangban_auth_btn2);
		btnVerify.setEnabled(false);
		btnVerify.setOnClickListener(clickListener);

		etEditText = (EditText) findViewById(R.id.wangban_dl_dt1);
		if (Global.w_user != null) {
			TextView tel = (TextView) findViewById(R.id.wangbanauthcode_tel);
			tel.setText(Global.w_user.getRegmobile());
		}

		// getAuthCode() uses this instance; submit() creates its own.
		ws = new WangbanWS(getApplicationContext());

	}

	private void submit() {
		int position = Integer.parseInt(JsonUtil.GetString(Global.illegalMap,
				"position"));
		// Stored in a field because submitresponseHandler reads the plate from it after the reply
		// arrives.
		drvInfo = Global.illegalInfoList.get(position);
		Button btnNext = (Button) findViewById(R.id.wangban_next);
		// Disabled while the request is in flight; each failure path of submitresponseHandler
		// enables it again.
		btnNext.setEnabled(false);
		WangbanWS ws = new WangbanWS(getApplicationContext());
		// Only LBUSINESS_wfcx submits; for any other flag nothing is sent and Next stays disabled.
		switch (WangbanLicenseBusiness.flag) {
		case WangbanLicenseBusiness.LBUSINESS_wfcx: {
			String userid = Global.w_user.getUserid();
			ws.dealViolationSurveil(userid, Global.w_user.getFullname(),
					drvInfo.getMoney(), drvInfo.getXh(),
					SystemUtil.getMacAddress(this),
					Global.w_user.getRegmobile(), submitresponseHandler);
			break;
		}
		}

	}

	private void getAuthCode() {
		String bizcode = "";
		String typecode = "";

		// The flag picks the business and type codes; LBUSINESS_wfcx, set by step 5, sends "0103"
		// and "02". A flag with no matching case sends two empty strings.
		switch (WangbanLicenseBusiness.flag) {
		case WangbanLicenseBusiness.LBUSINESS_wfcx:
			bizcode = "0103";
			typecode = "02";
			break;
		case WangbanLicenseBusiness.LBUSINESS_wfjk:
			bizcode = "0502";
			typecode = "05";
			break;
		default:
			break;
		}
		ws.sendValidationCodeByBizCode(Global.w_user.getRegmobile(), typecode,
				bizcode, validresponseHandler);

	}

	/**
	 * 验证码获取回调
	 */
	JsonHttpResponseHandler validresponseHandler = new JsonHttpResponseHandler() {
		public void onStart() {
			DialogHelper.showProgressDialog(IllegalQueryStep6Activiy.this,
					"正在获取验证码,请稍后...");
		}

		public void onSuccess(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					try {
						// If the reply lacks "data", the error is logged, Verify stays disabled
						// and the success toast is still shown.
						validCode = jsonObject.getString("data");
						btnVerify.setEnabled(true);
					} catch (JSONException e) {
						Log.e("parse valid data fail", e.getMessage());
					}
					DialogHelper.showTost(IllegalQueryStep6Activiy.this, "获取成功！验证码将以短信发送到您的手机，请注意查收");

				} else {
					DialogHelper.showTost(IllegalQueryStep6Activiy.this, "获取验证码失败，请重新尝试");

				}
			} catch (Exception e) {
			}
		};

		public void onFailure(Throwable error, JSONObject content) {
			DialogHelper.showTost(IllegalQueryStep6Activiy.this,
					"网络请求超时，请检查网络是否正常");
			// The toast comes first, then the base class's own failure handling runs.
			super.onFailure(error, content);

		};

		public void onFinish() {
			// Closes the dialog opened in onStart on both success and failure.
			DialogHelper.closeProgressDialog();
		};
	};

	/**
	 * 提交回调
	 */
	JsonHttpResponseHandler submitresponseHandler = new JsonHttpResponseHandler() {

		public void onStart() {
			DialogHelper.showProgressDialog(IllegalQueryStep6Activiy.this,
					"正在提交,请稍后...");
		}

		public void onSuccess(String response) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					// The reply's "data" object supplies "jdsbh", which step 7 receives as the
					// "code" extra alongside the plate.
					JSONObject data = jsonObject.getJSONObject("data");
					String code = JsonUtil.GetString(data, "jdsbh");
					HashMap<String,String> map=new HashMap<String, String>();
					map.put("code", code);
					map.put("hphm",drvInfo.getHphm());
					UIHelper.startActivity(IllegalQueryStep6Activiy.this, IllegalQueryStep7Activiy.class,map);
				} else {
					DialogHelper.showTost(IllegalQueryStep6Activiy.this, "提交失败，请重新尝试");
					// Enables Next again so the user can retry the submission.
					findViewById(R.id.wangban_next).setEnabled(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DialogHelper.showTost(IllegalQueryStep6Activiy.this, "提交失败，请重新尝试");
				findViewById(R.id.wangban_next).setEnabled(true);
			}
		};

		public void onFailure(Throwable error, JSONObject content) {
			DialogHelper.showTost(IllegalQueryStep6Activiy.this,
					"网络请求超时，请检查网络是否正常");
			// A network failure also enables Next again for a retry.
			findViewById(R.id.wangban_next).setEnabled(true);
			super.onFailure(error, content);
		}

		public void onFinish() {
			// Closes the submit progress dialog whatever the outcome.
			DialogHelper.closeProgressDialog();
		};
	};
}
