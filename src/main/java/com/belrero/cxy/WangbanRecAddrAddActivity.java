/*
 * Lets the user add, edit or delete one mailing address, depending on the extras it is started
 * with. The "tag" extra picks the mode. onCreate reads the extras, and ini sets the title, the
 * prefilled fields and whether the delete button shows. Each onClick builds a WangbanWS and sends
 * one of three requests, each with its own response handler. Those handlers share the same
 * pattern: a progress dialog while the request runs, a toast with the outcome, and goback only
 * when the status is true.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

public class WangbanRecAddrAddActivity extends BaseActivity implements android.view.View.OnClickListener {
	/**
	 * Mode from the launching intent: "1" adds a new address and "2" edits the one named by
	 * locationid. Any other value leaves the title unset and makes the commit button do nothing.
	 */
	String tag;
	String address;
	EditText etAddr;
	EditText etZip;
	Button btnCommit;
	String zip;
	String defaultflag;
	/**
	 * Server id of the address being edited or deleted. It is not sent in add mode.
	 */
	String locationid;

	/**
	 * Handler for the add request. Its onStart and onFinish bracket the request with the progress
	 * dialog.
	 */
	JsonHttpResponseHandler aResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(JSONObject response) {
			// Only a true status from JsonUtil.GetJsonStatu returns to the list; otherwise the
			// form stays open with its text so the user can submit again.
			if (JsonUtil.GetJsonStatu(response)) {
				DialogHelper.showTost(WangbanRecAddrAddActivity.this, "新增收件地址成功");
				goback();
			} else {
				DialogHelper.showTost(WangbanRecAddrAddActivity.this, "新增收件地址失败");
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			// Any failure, not only a timeout, shows the same network message before the base
			// handling runs.
			DialogHelper.showTost(WangbanRecAddrAddActivity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(WangbanRecAddrAddActivity.this, "正在新增收件地址...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};
	/**
	 * Handler for the modify request; it follows the same success, failure and progress pattern as
	 * the add handler.
	 */
	JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(JSONObject response) {
			if (JsonUtil.GetJsonStatu(response)) {
				DialogHelper.showTost(WangbanRecAddrAddActivity.this, "成功修改收件地址");
				goback();
			} else {
				DialogHelper.showTost(WangbanRecAddrAddActivity.this, "修改收件地址失败");
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(WangbanRecAddrAddActivity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(WangbanRecAddrAddActivity.this, "正在修改收件地址...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};
	/**
	 * Handler for the delete request triggered from the confirmation dialog.
	 */
	JsonHttpResponseHandler dResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(JSONObject response) {
			if (JsonUtil.GetJsonStatu(response)) {
				DialogHelper.showTost(WangbanRecAddrAddActivity.this, "收件地址成功删除");
				goback();
			} else {
				DialogHelper.showTost(WangbanRecAddrAddActivity.this, "删除收件地址失败");
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(WangbanRecAddrAddActivity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(WangbanRecAddrAddActivity.this, "正在删除收件地址...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_recaddr_modify);
		// The intent must carry extras, and "tag" must be present, because getExtras() is
		// dereferenced here and ini calls tag.equals.
		tag = getIntent().getExtras().getString("tag");
		address = getIntent().getExtras().getString("addr");
		zip = getIntent().getExtras().getString("zip");
		defaultflag = getIntent().getExtras().getString("defaultflag");
		locationid = getIntent().getExtras().getString("locationid");
		ini();
	}

	void ini() {
		etAddr = (EditText) findViewById(R.id.etAddr);
		etZip = (EditText) findViewById(R.id.etZip);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(this);
		Button btnBaseRight = getRightButton();
		// The right button is made visible with the delete icon first, then hidden again in add
		// mode; INVISIBLE keeps its space in the title bar.
		btnBaseRight.setVisibility(View.VISIBLE);
		btnBaseRight.setBackgroundResource(R.drawable.ic_delete);
		if (tag.equals("1")) {
			setTitle("新增收件地址");
			btnBaseRight.setVisibility(View.INVISIBLE);
		} else if (tag.equals("2")) {
			setTitle("修改收件地址");
			etAddr.setText(address);
			etZip.setText(zip);
			btnBaseRight.setVisibility(View.VISIBLE);
		}
	}

	void goback() {
		// Starts the address list screen and finishes this form, so Back does not return to a
		// submitted form.
		Intent intent = new Intent(this, WangbanRecAddrActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Declared final so the confirmation callback below can use the same service object.
		final WangbanWS ws = new WangbanWS(getApplicationContext());
		switch (v.getId()) {
		case R.id.btnBaseRight:
			// The delete request is sent only when the user confirms; the cancel action gets a
			// null listener.
			DialogHelper.showComfrimDialog(this, "", "确认删除当前收件地址", "确认", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ws.delUserLocation(Global.w_user.getUserid(), locationid, SystemUtil.getMacAddress(WangbanRecAddrAddActivity.this),
							dResponseHandler);
						
				}
				
			}, null);
			
			break;
		case R.id.btnCommit:
			
			if (tag.equals("1")) {
				// A new address always sends "1" as the default flag. The typed text is sent as
				// entered, including empty strings.
				ws.addUserLocation(Global.w_user.getUserid(), etAddr.getText().toString(), etZip.getText().toString(), "1",
						SystemUtil.getMacAddress(this), aResponseHandler);
			} else if (tag.equals("2")) {
				// Editing sends back the defaultflag received in the intent unchanged, so this
				// screen never alters that flag.
				ws.modifyUserLocation(Global.w_user.getUserid(), locationid, etAddr.getText().toString(),
						etZip.getText().toString(), defaultflag, SystemUtil.getMacAddress(this), mResponseHandler);
			}
			
			
			
			break;
		default:
			break;
		}

	}

}
