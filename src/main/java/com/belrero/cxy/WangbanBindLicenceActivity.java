/*
 * Lets the signed-in user bind or unbind a driving licence on Global.w_user through WangbanWS
 * requests. setData picks which panel is visible from whether the stored licence is empty: the
 * bind form or the bound-licence panel. The commit button checks the two fields and sends a bind
 * request. The unbind button asks for confirmation first, then sends an unbind request. On
 * success, the response handlers update Global.w_user and swap the panels, and a successful bind
 * then chains a getDriver query whose result goes into Global.w_DriverInfo.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WangbanBindLicenceActivity extends BaseActivity implements
		View.OnClickListener {
	EditText etICardNumber, etArchivesID;
	TextView tvCardID;
	LinearLayout llDrvBind, llDrvInfo;
	Button btnCommit, btnBind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_bind_drivelience);
		setTitle("驾驶证绑定");
		ini();
	}

	void ini() {
		etICardNumber = (EditText) findViewById(R.id.etICardNumber);
		etArchivesID = (EditText) findViewById(R.id.etArchivesID);
		tvCardID = (TextView) findViewById(R.id.tvCardID);
		llDrvBind = (LinearLayout) findViewById(R.id.llDrvBind);
		llDrvInfo = (LinearLayout) findViewById(R.id.llDrvInfo);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		// Although the field is named btnBind, it holds the btnCancleBind view, so it is the
		// unbind button that onClick routes to the cancel case.
		btnBind = (Button) findViewById(R.id.btnCancleBind);
		btnCommit.setOnClickListener(this);
		btnBind.setOnClickListener(this);
		setData();
	}

	void setData() {
		// With no signed-in user, both panels keep the visibility the layout gives them.
		if (Global.w_user == null)
			return;
		// An empty licence string means nothing is bound, so the form is shown and prefilled with
		// the user's ID number, which the first field accepts in place of a licence number.
		if (Global.w_user.getDrvLience().equals("")) {
			llDrvBind.setVisibility(View.VISIBLE);
			llDrvInfo.setVisibility(View.INVISIBLE);
			etICardNumber.setText(Global.w_user.getIdno());
		} else {
			llDrvBind.setVisibility(View.INVISIBLE);
			llDrvInfo.setVisibility(View.VISIBLE);
			tvCardID.setText(Global.w_user.getDrvLience());
		}

	}

	@Override
	public void onClick(View v) {
		// The service is final so the confirm dialog's anonymous listener can reach it when the
		// user confirms later.
		final WangbanWS ws = new WangbanWS(getApplicationContext());
		switch (v.getId()) {
		case R.id.btnCommit:
			if (etICardNumber.getText().toString().equals("")) {
				DialogHelper.showTost(WangbanBindLicenceActivity.this,
						"请输入驾驶证号或身份证号");
				break;
			}
			if (etArchivesID.getText().toString().equals("")) {
				DialogHelper.showTost(WangbanBindLicenceActivity.this,
						"请输入驾驶证档案编号");
				break;
			}
			// This counts the characters in the field's text: an 11-character entry shows the
			// toast, and exactly 12 moves on to the request.
			if (etArchivesID.length() != 12) {
				DialogHelper
						.showTost(WangbanBindLicenceActivity.this, "驾驶证档案编号必须为12位数字号码");
				break;
			}

			// Each failed check above breaks out of the switch before this point, so the request
			// is sent only when both fields pass; the file number goes before the licence or ID
			// number.
			ws.bindLicence(Global.w_user.getUserid(),
					SystemUtil.getMacAddress(getApplicationContext()),
					etArchivesID.getText().toString(), etICardNumber.getText()
							.toString(), bindResponseHandler);
			break;
		case R.id.btnCancleBind:
			// The prompt and the unbind request both use the number currently shown in tvCardID,
			// so the user confirms exactly the licence that will be sent.
			DialogHelper.showComfrimDialog(WangbanBindLicenceActivity.this,
					"确认", "取消绑定" + tvCardID.getText().toString() + "?",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ws.cancleBindLicence(Global.w_user.getUserid(),
									SystemUtil
											.getMacAddress(getApplicationContext()),
									tvCardID.getText().toString(),
									cancleResponseHandler);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		}
	}

	/**
	 * On success, this clears the stored licence so a later setData shows the bind form, and it
	 * swaps the panels straight away.
	 */
	JsonHttpResponseHandler cancleResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(WangbanBindLicenceActivity.this,
					"正在取消绑定,请稍后...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

		@Override
		public void onSuccess(JSONObject response) {
			if (JsonUtil.GetJsonStatu(response)) {
				DialogHelper.showTost(WangbanBindLicenceActivity.this, "已成功取消绑定");
				Global.w_user.setDrvLience("");
				llDrvBind.setVisibility(View.VISIBLE);
				llDrvInfo.setVisibility(View.INVISIBLE);
			} else
				DialogHelper.showTost(WangbanBindLicenceActivity.this,
						"取消绑定失败，请重新尝试");
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(WangbanBindLicenceActivity.this,
					"网络请求超时，请检查网络是否正常");
			// The toast is shown first, and then the base class's own failure handling still runs.
			super.onFailure(e, errorResponse);
		}
	};
	/**
	 * Shows and closes a progress dialog around the bind request; on a failed status it adds the
	 * server's "msg" text when the response has one.
	 */
	JsonHttpResponseHandler bindResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(WangbanBindLicenceActivity.this,
					"正在绑定驾驶证,请稍后...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

		@Override
		public void onSuccess(JSONObject response) {
			if (JsonUtil.GetJsonStatu(response)) {
				DialogHelper.showTost(WangbanBindLicenceActivity.this, "成功绑定驾驶证");
				// The stored and displayed licence is the text in etICardNumber, which may be an
				// ID number rather than a licence number. With the file number it fetches the
				// licence details the licence screens read.
				Global.w_user.setDrvLience(etICardNumber.getText().toString());
				Global.w_user.setDocNum(etArchivesID.getText().toString());
				// getLicense reads the licence and file number from Global.w_user, so it must run
				// after the two setters above.
				getLicense();
				tvCardID.setText(etICardNumber.getText().toString());
				llDrvBind.setVisibility(View.INVISIBLE);
				llDrvInfo.setVisibility(View.VISIBLE);
			} else
				try {
					DialogHelper.showTost(WangbanBindLicenceActivity.this,
							"绑定驾驶证失败!" + response.getString("msg"));
				} catch (JSONException e) {
					// This is reached when the response has no "msg" string, so only the generic
					// failure text is shown.
					DialogHelper.showTost(WangbanBindLicenceActivity.this,
							"绑定驾驶证失败!");
				}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(WangbanBindLicenceActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}
	};
	JsonHttpResponseHandler queryLienceResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(WangbanBindLicenceActivity.this,
					"更新我的驾驶证信息...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

		@Override
		public void onSuccess(JSONObject response) {
			// No view on this screen is refreshed here.
			Global.w_DriverInfo = Json2EntitiesUtil.getWangbanLicenceInfo(response);
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(WangbanBindLicenceActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}
	};

	/**
	 * Queries the licence details using the values stored on Global.w_user and the device MAC
	 * address; the result is handled by queryLienceResponseHandler.
	 */
	void getLicense() {// 更新用户驾驶证信息
		WangbanWS ws = new WangbanWS(getApplicationContext());
		ws.getDriver(Global.w_user.getDrvLience(), Global.w_user.getDocNum(),
				SystemUtil.getMacAddress(WangbanBindLicenceActivity.this),
				queryLienceResponseHandler);
	}
}
