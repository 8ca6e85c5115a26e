/*
 * Runs the login screen for the online vehicle-service area. On create it restores the last saved
 * username and asks WangbanWS for a system announcement, which getMsgHandler shows in a dialog
 * only when it is new. Login sends the trimmed credentials plus the device MAC address. On a
 * passing status, responseHandler stores the parsed user in Global.w_user, saves its username and
 * opens WangbanHomeTabActivity. Both handlers use the preferences in sp, which ini sets, so ini
 * must run before any request is made.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.AppConfig;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

public class WangbanLoginActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Assigned in ini and shared by both response handlers: it holds the remembered username, the
	 * last announcement text and the time it was shown.
	 */
	private SharedPreferences sp = null;
	Button btnLogin, btnAnonymityQuery;
	EditText etUserName, etPwd;
	TextView tvRegGuide, tvTip;

	/**
	 * Handles the reply to userLogin; the reply arrives as a raw string and is parsed here, so
	 * malformed text falls into the catch below.
	 */
	JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {
			JSONObject res;
			try {
				res = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(res)) {
					Global.w_user = Json2EntitiesUtil
							.getWangbanUserMDLs(res);
					if (Global.w_user != null) {
						// Saves the username so the next ini call can prefill the field and move
						// focus to the password.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("username", Global.w_user
								.getUsername());
						editor.commit();

						// Keeps the password for later screens; it is read from the field when the
						// reply arrives, not from the value passed to Login.
						Global.currentPwd = etPwd.getText().toString();
						Intent main = new Intent(
								WangbanLoginActivity.this,
								WangbanHomeTabActivity.class);
						startActivity(main);
					} else {
						DialogHelper.showTost(WangbanLoginActivity.this,
								"error(0)!user is null");
					}
				} else {
					DialogHelper.showTost(WangbanLoginActivity.this,
							"登录失败，请检查用户名和密码是否正确!");
				}
			} catch (Exception e) {
				DialogHelper.showTost(WangbanLoginActivity.this,
						"登录失败，服务器返回数据异常!");
			}
			super.onSuccess(response);
		}

		@Override
		public void onStart() {
			// Opens a progress dialog when the request starts; onFinish closes it again.
			DialogHelper
					.showProgressDialog(WangbanLoginActivity.this, "正在登录...");
			super.onStart();
		}

		public void onFinish() {
			DialogHelper.closeProgressDialog();
			super.onFinish();
		};

		// Only shows a network-timeout toast; unlike the other callbacks it does not call super.
		public void onFailure(Throwable error) {
			DialogHelper.showTost(WangbanLoginActivity.this,
					"网络请求超时，请检查网络是否正常");
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_login);
		setTitle("网上车管");
		// ini must come first because loadData's handler reads sp.
		ini();
		loadData();
	}

	private void ini() {
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnAnonymityQuery = (Button) findViewById(R.id.btnAnonymityQuery);

		etUserName = (EditText) findViewById(R.id.etUserName);
		etPwd = (EditText) findViewById(R.id.etPassword);
		tvRegGuide = (TextView) findViewById(R.id.tvGuid);
		tvTip = (TextView) findViewById(R.id.tvTip);
		tvTip
				.setText(Html
						.fromHtml("<font color='black'>1、提供非注册公众用户办理车辆业务，直接点击</font><font color='#0099FF'>“车辆业务”</font><font color='black'>按钮办理.</font>"));

		btnLogin.setOnClickListener(this);
		btnAnonymityQuery.setOnClickListener(this);

		tvRegGuide.setOnClickListener(this);

		sp = AppConfig.getSharedPreferences(this);
		String username = sp.getString("username", "");
		// With a remembered name the cursor starts in the password box; otherwise it starts in the
		// username box.
		if (!username.equalsIgnoreCase("")) {
			etUserName.setText(username);
			etPwd.requestFocus();
		} else {
			etUserName.requestFocus();
		}
	}

	/**
	 * Handles the announcement reply and uses only the first element of its "data" array.
	 */
	JsonHttpResponseHandler getMsgHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {
			JSONObject res;
			try {
				res = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(res)) {
					JSONObject object = res.getJSONArray("data")
							.getJSONObject(0);

					long timestamp = sp.getLong("timstamp", 0);
					String contentString = sp.getString("wangbangonggao", "");

					// Show the announcement if none was shown yet, or if it
					// differs from the last one shown
					if (timestamp == 0
							|| !contentString.equals(object
									.getString("ANNOUNCECONTENT"))) {

						// A TextView built in code lets the announcement's HTML render as the
						// dialog body.
						TextView tvContent = new TextView(
								WangbanLoginActivity.this);
						tvContent
								.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT));
						tvContent.setText(Html.fromHtml(object
								.getString("ANNOUNCECONTENT")));

						// The content is stored before the dialog opens, so the same text is not
						// shown again on a later launch, and the stored timestamp stops being
						// zero.
						SharedPreferences.Editor editor = sp.edit();
						editor.putLong("timstamp", System.currentTimeMillis());
						editor.putString("wangbangonggao", object
								.getString("ANNOUNCECONTENT"));
						editor.commit();

						AlertDialog.Builder dialog = new AlertDialog.Builder(
								WangbanLoginActivity.this);
						dialog.setView(tvContent);
						dialog.setTitle(object.getString("ANNOUNCETITLE"));
						dialog.setNegativeButton("确定", null);
						dialog.show();
					}

				}
			} catch (Exception e) {
			}
			super.onSuccess(response);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		public void onFinish() {
			super.onFinish();
		};

		public void onFailure(Throwable error) {
			DialogHelper.showTost(WangbanLoginActivity.this,
					"网络请求超时，请检查网络是否正常");
		};
	};

	void loadData() {
		// Uses the application context for the web-service object rather than the activity.
		WangbanWS ws = new WangbanWS(WangbanLoginActivity.this
				.getApplicationContext());
		ws
				.getSysAnnounce(SystemUtil
						.getMacAddress(WangbanLoginActivity.this),
						getMsgHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin: {
			SystemUtil.closeSoftKeyboard(this.getApplicationContext(),
					etPwd);
			// Both values are trimmed, so whitespace-only input reaches Login as an empty string.
			Login(etUserName.getText().toString().trim(), etPwd.getText()
					.toString().trim());
			break;
		}
		case R.id.btnAnonymityQuery:
			Intent intent = new Intent(this, CarBusinessActivity.class);
			startActivity(intent);
			break;
		case R.id.tvGuid:
			UIHelper.startActivity(this, WangbanRegGuideActivity.class, null);
			break;

		default:
			break;
		}
	}

	private void Login(final String userName, final String pwd) {

		// Username is checked before password, so at most one prompt appears per tap and nothing
		// is sent until both are non-empty.
		if (userName == null || userName.equals("")) {
			DialogHelper.showTost(this, "请输入用户名！");
		} else if (pwd == null || pwd.equals("")) {
			DialogHelper.showTost(this, "请输入密码！");
		} else {
			WangbanWS wb = new WangbanWS(
					getApplicationContext());
			wb.userLogin(userName, pwd, SystemUtil
					.getMacAddress(this), responseHandler);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the password each time the screen comes back, for example on return from the home
		// tabs, while the username stays.
		etPwd.setText("");
	}

}
