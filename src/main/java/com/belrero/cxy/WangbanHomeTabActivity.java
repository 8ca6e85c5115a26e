package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.WangbanMsgWS;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

/**
 * Home of 网上车管 after login: opens the four service screens (vehicle, driving licence,
 * violations, settings) and the bound licence's details and violation records, fetches the unread
 * site-message count and offers logout.
 */
public class WangbanHomeTabActivity extends BaseActivity implements View.OnClickListener {
	/** Unread site messages; WangbanMsgDetailActivity lowers it when a message is read. */
	public static int msgCount = 0;
	Button btnSetting;
	/** Set when the licence details wait for the licence to be fetched. */
	boolean openDriverInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_hometab);
		setTitle("网上车管");
		setRightBtn("注销", R.drawable.btn_base_selector);
		findViewById(R.id.btnVehicle).setOnClickListener(this);
		findViewById(R.id.btnLience).setOnClickListener(this);
		findViewById(R.id.btnIllegal).setOnClickListener(this);
		btnSetting = (Button) findViewById(R.id.btnSetting);
		btnSetting.setOnClickListener(this);
		findViewById(R.id.btnDrvInfo).setOnClickListener(this);
		findViewById(R.id.btnDrvIllegal).setOnClickListener(this);
		new CountMessageTask().execute(CommonMethod.getAppSysDeviceUID(this),
				Global.w_user.getIdno(), Global.w_user.getUserid());
		// The violation confirmation (Step5), the licence details and services read this user's
		// licence from Global.w_DriverInfo.
		Global.w_DriverInfo = null;
		if (!Global.w_user.getDrvLience().equals("")) {
			getDriver();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showMsgCount();
	}

	void showMsgCount() {
		btnSetting.setText(msgCount > 0 ? "我的设置(" + msgCount + "条未读消息)" : "我的设置");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnVehicle:
			openActivity(WangbanVehicleActivity.class);
			break;
		case R.id.btnLience:
			openActivity(WangbanCarLienceActivity.class);
			break;
		case R.id.btnIllegal:
			openActivity(IllegalQueryActiviy.class);
			break;
		case R.id.btnSetting:
			openActivity(WangbanSettingActivity.class);
			break;
		case R.id.btnDrvInfo:
			// The details screen shows Global.w_DriverInfo, so it is fetched first when not cached.
			if (Global.w_DriverInfo == null) {
				openDriverInfo = true;
				getDriver();
			} else {
				openActivity(WangbanDriveLienceInfoActivity.class);
			}
			break;
		case R.id.btnDrvIllegal:
			new WangbanWS(getApplicationContext()).getDriverViolationList(Global.w_user.getDrvLience(),
					Global.w_user.getDocNum(), SystemUtil.getMacAddress(this), illegalHandler);
			break;
		}
	}

	void getDriver() {
		new WangbanWS(getApplicationContext()).getDriver(Global.w_user.getDrvLience(), Global.w_user.getDocNum(),
				SystemUtil.getMacAddress(this), driverHandler);
	}

	JsonHttpResponseHandler driverHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response) {
			boolean open = openDriverInfo;
			openDriverInfo = false;
			if (JsonUtil.GetJsonStatu(response)) {
				Global.w_DriverInfo = Json2EntitiesUtil.getWangbanLicenceInfo(response);
				if (open) {
					openActivity(WangbanDriveLienceInfoActivity.class);
				}
			} else if (open) {
				DialogHelper.showTost(WangbanHomeTabActivity.this, JsonUtil.GetString(response, "msg"));
			}
		}
	};

	/** All the licence's violation records, paid or not, listed by WangbanIllegalActivity. */
	JsonHttpResponseHandler illegalHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response) {
			if (JsonUtil.GetJsonStatu(response)) {
				Global.illegalInfoList = Json2EntitiesUtil.getIllegalInfo(response);
				openActivity(WangbanIllegalActivity.class);
			} else {
				DialogHelper.showTost(WangbanHomeTabActivity.this, JsonUtil.GetString(response, "msg"));
			}
		}
	};

	/** Logout, as in WangbanSettingActivity.okClickListener: back home with no user. */
	@Override
	public void onRightClick(View v) {
		DialogHelper.showComfrimDialog(this, "提示", "确定注销当前用户?",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(WangbanHomeTabActivity.this, MainActivity.class));
						Global.w_user = null;
						finish();
					}
				}, null);
	}

	@Override
	public void Back() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	class CountMessageTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new WangbanMsgWS(WangbanHomeTabActivity.this).countMessageForIdNo(params[0],
					params[1], params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (JsonUtil.GetJsonStatu(result)) {
				msgCount = result.optInt("data");
				// The settings adapter starts at 0; it applies the count on its next resume.
				WangbanSettingActivity.needUpdateMsgCount = true;
				showMsgCount();
			}
		}
	}
}
