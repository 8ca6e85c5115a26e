/*
 * Builds the account settings menu from Global.w_user and opens a different screen for each tapped
 * row. The row list in setCornerListData and the position switch in listener must stay in step.
 * The bank account row first queries the server, then shows the stored account or starts the
 * binding flow. A static flag lets onResume refresh the message count, and Back always returns to
 * MainActivity.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.adapter.WangbanSettingAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanLicenseBusiness;
import com.belrero.cxy.model.WangbanUserMDL;
import com.belrero.cxy.util.FileHelper;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.cxy.widget.CornerListView;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WangbanSettingActivity extends BaseActivity {

	CornerListView clSetting;
	WangbanUserMDL user;
	WangbanSettingAdapter mAdapter;
	private static final String TAG = "WangbanSettingActivity";
	/**
	 * Read and cleared in onResume. While true, the next resume copies
	 * WangbanHomeTabActivity.msgCount into the adapter and redraws the list.
	 */
	public static boolean needUpdateMsgCount = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wangban_setting);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mAdapter is non-null here because onCreate always builds it through init before the
		// first onResume.
		if (needUpdateMsgCount) {
			mAdapter.setMsgCount(WangbanHomeTabActivity.msgCount);
			mAdapter.notifyDataSetChanged();
			needUpdateMsgCount = false;
		}
	}

	private void init() {
		clSetting = (CornerListView) findViewById(R.id.cLsetting);
		setCornerListData();
	}

	/**
	 * Row order must match the position cases in listener. When usertype is "2" the two binding
	 * rows are omitted, so the listener moves the rows after them down by two positions.
	 */
	void setCornerListData() {
		// Every row map uses this single key; the adapter receives dataSource with
		// R.layout.wangban_setting_item for the row layout.
		String name = "content";
		List<Map<String, String>> dataSource = new ArrayList<Map<String, String>>();
		user = Global.w_user;
		Map<String, String> itemMap = new HashMap<String, String>();

		itemMap.put(name, "基本信息");
		dataSource.add(itemMap);

		itemMap = new HashMap<String, String>();
		itemMap.put(name, "修改用户昵称");
		dataSource.add(itemMap);

		itemMap = new HashMap<String, String>();
		itemMap.put(name, "修改手机号码");
		dataSource.add(itemMap);

		itemMap = new HashMap<String, String>();
		itemMap.put(name, "修改密码");
		dataSource.add(itemMap);

		itemMap = new HashMap<String, String>();
		itemMap.put(name, "修改收件地址");
		dataSource.add(itemMap);

		itemMap = new HashMap<String, String>();
		itemMap.put(name, "机动车绑定");
		dataSource.add(itemMap);

		// A null usertype is treated like any type other than "2", so the two binding rows are
		// shown. The check ignores case.
		if (user.getUsertype()==null||!user.getUsertype().equalsIgnoreCase("2")) {
			itemMap = new HashMap<String, String>();
			itemMap.put(name, "驾驶证绑定");
			dataSource.add(itemMap);

			itemMap = new HashMap<String, String>();
			itemMap.put(name, "银行账号绑定");
			dataSource.add(itemMap);
		}

		itemMap = new HashMap<String, String>();
		itemMap.put(name, "站内消息");
		dataSource.add(itemMap);

		mAdapter = new WangbanSettingAdapter(this,dataSource, R.layout.wangban_setting_item, 0);
		clSetting.setAdapter(mAdapter);
		clSetting.setOnItemClickListener(listener);

	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
			// Example: for usertype "2" the list has 7 rows, and tapping row 6 (the message row)
			// becomes position 8, which opens WangbanCarMsgActivity.
			if (position >= 6 && "2".equalsIgnoreCase(user.getUsertype()))
				position += 2;

			switch (position) {
			case 0:
				UIHelper.startActivity(WangbanSettingActivity.this, WangbanUserInfoActivity.class, null);
				break;
			case 1:
				UIHelper.startActivity(WangbanSettingActivity.this, WangbanNickNameActivity.class, null);
				break;
			case 2:
				UIHelper.startActivity(WangbanSettingActivity.this, WangbanUserPhone1Activity.class, null);
				break;
			case 3:
				UIHelper.startActivity(WangbanSettingActivity.this, WangbanUserPwd2Activity.class, null);
				break;
			case 4:
				UIHelper.startActivity(WangbanSettingActivity.this, WangbanRecAddrActivity.class, null);
				break;
			case 5:
				UIHelper.startActivity(WangbanSettingActivity.this, WangbanBindCarActivity.class, null);
				break;
			case 6:
				UIHelper.startActivity(WangbanSettingActivity.this, WangbanBindLicenceActivity.class, null);
				break;
			case 7:
				gotoBindBankAccount();
				break;
			case 8:
				UIHelper.startActivity(WangbanSettingActivity.this, WangbanCarMsgActivity.class, null);
			default:
				break;
			}

		}
	};

	/**
	 * Starts MainActivity, then sets Global.w_user to null, then closes this screen.
	 */
	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent goMainActivityIntent = new Intent(WangbanSettingActivity.this, MainActivity.class);
			startActivity(goMainActivityIntent);
			Global.w_user = null;
			finish();
		}
	};

	/**
	 * If the account query succeeds, the first stored account is shown. If the status is false,
	 * or the account list is empty, the binding flow starts instead. Parse errors are logged
	 * and a short message is shown.
	 */
	void gotoBindBankAccount() {
		WangbanWS ws = new WangbanWS(this.getApplicationContext());
		ws.getUserBankAccount(Global.w_user.getUserid(), SystemUtil.getMacAddress(this), new JsonHttpResponseHandler() {
			@Override
			public void onStart() {

				DialogHelper.showProgressDialog(WangbanSettingActivity.this, "正在加载数据...");
				super.onStart();
			}

			@Override
			public void onFinish() {
				DialogHelper.closeProgressDialog();
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				// The raw response text is parsed here. Any exception from parsing or from
				// Json2EntitiesUtil.getBankAccount ends in the catch below.
				try {
					JSONObject jsonObject = new JSONObject(content);

					if (JsonUtil.GetJsonStatu(jsonObject)) {
						List<Map<String, String>> list = Json2EntitiesUtil.getBankAccount(jsonObject);
						// When several accounts come back, only the first is shown.
						if (!list.isEmpty())
							viewData(list.get(0));
						else
							goDown();
					} else {
						goDown();
					}

				} catch (Exception e) {
					Log.e(TAG, "查询失败 " + e.toString());
					DialogHelper.showTost(WangbanSettingActivity.this, "查询失败");
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				// On a network failure the progress dialog is closed and no message is shown to
				// the user.
				DialogHelper.closeProgressDialog();
				super.onFailure(error, content);
			}
		});
	}

	void viewData(Map<String, String> map) {
		Intent intent = new Intent(this, BindBankResultActivity.class);
		// Mode 0 with the bank name, account number and bank type, read from the map by the keys
		// BANKNAME, BANKACCOUNT and BANKTYPE.
		intent.putExtra("mode", 0);
		intent.putExtra("bank", JsonUtil.GetString(map, "BANKNAME"));
		intent.putExtra("account", JsonUtil.GetString(map, "BANKACCOUNT"));
		intent.putExtra("banktype", JsonUtil.GetString(map, "BANKTYPE"));
		startActivity(intent);
	}

	void goDown() {
		// The business flag and the tip texts go into shared globals before
		// WangbanBusinessTipActivity is started, so they are already set when that screen opens.
		WangbanLicenseBusiness.flag = WangbanLicenseBusiness.LBUSINESS_yhbd;
		setDLBusinesstip("银行账号绑定", BindBankAccountActivity.class, R.raw.wangbansusinesstip24,
				R.raw.wangbanbusinesstip14);
		UIHelper.startActivity(WangbanSettingActivity.this, WangbanBusinessTipActivity.class, null);
	}

	// 办理提示
	void setDLBusinesstip(String title, Class<?> cls, int tipId, int tip0Id) {
		// Both raw resources are read as text and passed through Html.fromHtml.
		// Global.w_dl.setBTctivity then stores the title, both texts and the target class cls.
		InputStream is = this.getResources().openRawResource(tipId);
		InputStream is0 = this.getResources().openRawResource(tip0Id);
		/**
		 * 用fromhtml的话，换行的时候\n会变成空格来显示.
		 */
		CharSequence tipsString = Html.fromHtml(FileHelper.GetStringByStream(is));
		CharSequence tips0String = Html.fromHtml(FileHelper.GetStringByStream(is0));

		Global.w_dl.setBTctivity(title, tipsString, tips0String, cls);
	}

	@Override
	public void onBackPressed() {
		// The default Back handling is not called, so this screen is not finished here. SINGLE_TOP
		// with CLEAR_TOP brings an existing MainActivity forward and removes the screens above it.
		Intent i = new Intent();
		i.setClass(this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

}
