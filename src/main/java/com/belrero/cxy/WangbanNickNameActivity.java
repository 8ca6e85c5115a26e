/*
 * Runs the nickname change screen. It shows the current name from Global.w_user and offers two
 * actions: checking whether a new name is free, and submitting it. Both actions trim the input and
 * pass it through VerifyUtil.verifyNickName and then validNewName. Only when both pass is a
 * WangbanWS request sent with the device MAC, answered by responseHandlerCheck or
 * responseHandlerUpdate. submittedNickName carries the submitted value over to the update handler.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.VerifyUtil;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WangbanNickNameActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The two buttons are typed as TextView, which is enough because only click listeners are set
	 * on them.
	 */
	TextView tvOldNickName, tvNewNickName, tvStatus, btnIsVailable, btnCommit;
	EditText etNewNickName;
	/**
	 * Set just before an update request, so the success handler uses the name actually sent even
	 * if the field was edited while waiting.
	 */
	String submittedNickName;

	/**
	 * Answers the availability check; it only shows a toast and changes no state.
	 */
	JsonHttpResponseHandler responseHandlerCheck = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response) {
			if (JsonUtil.GetJsonStatu(response)) {
				DialogHelper.showTost(WangbanNickNameActivity.this, "新昵称可以用");
			} else {
				DialogHelper.showTost(WangbanNickNameActivity.this, "新昵称不可用");
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(WangbanNickNameActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(WangbanNickNameActivity.this,
					"检验中，请稍后...");
			super.onStart();
		}

		public void onFinish() {
			DialogHelper.closeProgressDialog();
			super.onFinish();
		};
	};

	/**
	 * Answers the update request; on success it changes both the label and the cached user.
	 */
	JsonHttpResponseHandler responseHandlerUpdate = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response) {
			if (JsonUtil.GetJsonStatu(response)) {
				tvNewNickName.setText("(昵称成功修改为:"
						+ submittedNickName + ")");
				// Uses the trimmed name that was submitted, so the cached user matches what was
				// sent. Other screens reading Global.w_user see the new name without
				// reloading.
				Global.w_user.setUsername(submittedNickName);
				tvNewNickName.setVisibility(View.VISIBLE);

				DialogHelper.showTost(WangbanNickNameActivity.this, "新昵称修改成功！");
			} else {
				DialogHelper.showTost(WangbanNickNameActivity.this,
						"新昵称修改失败！请检验是否可用");
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(WangbanNickNameActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(WangbanNickNameActivity.this,
					"正在提交修改...");
			super.onStart();
		}

		public void onFinish() {
			DialogHelper.closeProgressDialog();
			super.onFinish();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_user_nickname);
		setTitle("用户昵称");
		ini();
	}

	void ini() {
		btnIsVailable = (Button) findViewById(R.id.btnIsVailable);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		tvOldNickName = (TextView) findViewById(R.id.tvNickName);
		tvNewNickName = (TextView) findViewById(R.id.tvNewNickName);
		tvStatus = (TextView) findViewById(R.id.tvValidStatus);
		etNewNickName = (EditText) findViewById(R.id.etNewNickName);

		// With no cached user the old-name label keeps its layout text.
		if (Global.w_user != null) {
			if (Global.w_user.getUsername().equals("")) {
				tvOldNickName.setText("(无昵称)");
			} else {
				tvOldNickName.setText(Global.w_user.getUsername());
			}
		}

		btnIsVailable.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The input is trimmed once here, so both branches validate and send the same string.
		WangbanWS ws = new WangbanWS(this.getApplicationContext());
		String newNickName = etNewNickName.getText().toString().trim();

		switch (v.getId()) {
		case R.id.btnCommit:

			// Because of the short-circuit &&, validNewName and its toasts run only after
			// verifyNickName passes.
			if (VerifyUtil.verifyNickName(WangbanNickNameActivity.this,
					newNickName)
					&& validNewName(newNickName)) {
				submittedNickName = newNickName;
				ws.modifyUserName(Global.w_user.getUserid(), SystemUtil
						.getMacAddress(WangbanNickNameActivity.this),
						newNickName, responseHandlerUpdate);

			}
			break;

		case R.id.btnIsVailable:

			if (VerifyUtil.verifyNickName(WangbanNickNameActivity.this,
					newNickName)
					&& validNewName(newNickName)) {
				ws.checkUserNameAvailable(newNickName, SystemUtil
						.getMacAddress(WangbanNickNameActivity.this),
						responseHandlerCheck);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Applies three rules in order and shows a toast for the first one that fails. For example, ""
	 * asks for a name, "ab" fails on length 2 < 3, "1abc" fails because its first character is not
	 * an ASCII letter, and "abc" passes. After the first character no further characters are
	 * checked.
	 */
	boolean validNewName(String newNickName) {
		boolean isValid = false;
		if (newNickName.trim().equals("")) {
			DialogHelper.showTost(this, "请输入新昵称");
		} else if (newNickName.trim().length() < 3) {
			DialogHelper.showTost(this, "用户昵称长度必须大于等于3");
		} else {
			Pattern pattern = Pattern.compile("[a-zA-Z]");
			// substring(0, 1) cannot fail here, because the length check above has already ensured
			// at least three characters.
			Matcher matcher = pattern.matcher(newNickName.substring(0, 1));

			if (!matcher.matches()) {
				DialogHelper.showTost(this, "用户昵称首位必须为字母");
			} else {
				isValid = true;
			}
		}
		return isValid;
	}
}
