/*
 * Shows the bound account's details as a four-row list and handles its single button according to
 * the "mode" extra. In mode 0, the default, the button asks for confirmation, then asks the server
 * to delete the binding and goes back on success. In mode 1 it clears the shared
 * Global.illegaltransactionMap and returns to WangbanHomeTabActivity. The bank, account and
 * banktype extras feed both the displayed rows and the delete request.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.cxy.widget.CornerListView;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BindBankResultActivity extends BaseActivity {

	private Button btnComplete;
	private CornerListView lvInfo;
	/**
	 * Any value other than 0 or 1 labels the button 完成, but complete then does nothing for it.
	 */
	private int mode = 0;
	private String bank = "";
	private String account = "";
	private String banktype = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.bindbankresult);
		init();
	}

	void init() {
		setTitle("银行账号绑定");
		btnComplete = (Button) findViewById(R.id.btnComplete);
		btnComplete.setOnClickListener(clickListener);
		mode = getIntent().getIntExtra("mode", 0);
		bank = getIntent().getStringExtra("bank");
		account = getIntent().getStringExtra("account");
		banktype = getIntent().getStringExtra("banktype");
		lvInfo = (CornerListView) findViewById(R.id.wangban_cladresslist);
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.wangban_info_item, new String[] { "title", "content" },
				new int[] { R.id.tvTitle, R.id.tvContent });
		lvInfo.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (mode == 0)
			btnComplete.setText("取消绑定");
		else
			btnComplete.setText("完成");
	}

	/**
	 * Returns four rows in fixed order: name, ID number, bank and account. The "title" and
	 * "content" keys match the from array given to SimpleAdapter.
	 */
	private List<Map<String, String>> getData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", "姓名");
		map.put("content", Global.w_user.getFullname());
		list.add(map);
		map = new HashMap<String, String>();
		map.put("title", "身份证号");
		map.put("content", Global.w_user.getDrvLience());
		list.add(map);
		map = new HashMap<String, String>();
		map.put("title", "付款银行名称");
		map.put("content", bank);
		list.add(map);
		map = new HashMap<String, String>();
		map.put("title", "银行账号");
		map.put("content", account);
		list.add(map);
		return list;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnComplete:
				complete();
				break;
			default:
				break;
			}
		}
	};

	void complete() {
		switch (mode) {
		case 0:
			cancelBind();
			break;
		case 1:
			// Cleared first so the values gathered during binding do not carry into a later run of
			// the flow.
			Global.illegaltransactionMap.clear();
			Intent intent = new Intent(BindBankResultActivity.this,
					WangbanHomeTabActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings back an existing WangbanHomeTabActivity and closes
			// the screens above it, rather than starting a second instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		}
	}

	void cancelBind() {
		DialogHelper.showComfrimDialog(BindBankResultActivity.this, "提示", "是否取消绑定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						cancelAccount();
						arg0.dismiss();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
	}

	/**
	 * Sends the user id, bank type, account and the device MAC address. Only a response that
	 * passes the status check shows the toast and goes back. Other statuses leave the screen
	 * unchanged, and parse errors are only logged.
	 */
	void cancelAccount() {
		WangbanWS ws = new WangbanWS(getApplicationContext());
		ws.delUserBankAccount(Global.w_user.getUserid(), banktype, account,
				SystemUtil.getMacAddress(this), new JsonHttpResponseHandler() {

					public void onStart() {
						DialogHelper.showProgressDialog(BindBankResultActivity.this, "正在取消。。。");

						super.onStart();
					}

					public void onFinish() {
						DialogHelper.closeProgressDialog();
						super.onFinish();
					}

					public void onSuccess(String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							boolean issuccess = JsonUtil
									.GetJsonStatu(jsonObject);
							if (issuccess) {
								successCancelBind();
							}
						} catch (Exception ex) {
							Log.e("BindBankResultActivity", "取消失败 " + ex.toString());
						}
					}

					public void onFailure(Throwable error, String content) {
						DialogHelper.closeProgressDialog();
						super.onFailure(error, content);
					}
				});
	}

	void successCancelBind() {
		DialogHelper.showTost(this, "已取消绑定");
		this.onBackPressed();
	}

}
