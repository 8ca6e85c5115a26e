/*
 * Shows the stored user name and mobile number and logs the user off when the button is tapped.
 * Both fields come from the default SharedPreferences keys "userName" and "mobile" and are empty
 * when a key is absent. The button calls CommonMethod.LogOff and then closes this screen.
 */
package com.belrero.cxy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;

/**
 * 注销界面
 */
public class LogOffActivity extends BaseActivity {
	EditText etUserName, etPhone;
	Button btnLogoff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_logoff);
		init();
	}

	private void init() {
		setTitle("用户信息");
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		etUserName.setText(sp.getString("userName", ""));
		etPhone.setText(sp.getString("mobile", ""));
		btnLogoff = (Button) findViewById(R.id.btnLogoff);
		btnLogoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonMethod.LogOff(LogOffActivity.this);
				LogOffActivity.this.finish();
			}
		});
	}
}
