/*
 * Shows the appointment serial number, password and time that CarRegisterSearchChildActivity
 * passes in as the "num", "password" and "time" extras.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;

/**
 * 查询成功页面 CarRegisterSearchSuccessActivity
 */
public class CarRegisterSearchSuccessActivity extends BaseActivity {

	private String title = "预约流水号及密码";

	private String time, password, num;
	private TextView tvTime, tvPassword, tvNum;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_car_register_success);
		setTitle(title);
		setTitleBackground(R.drawable.bg_basetop);

		tvNum = (TextView) findViewById(R.id.tv_num);
		tvPassword = (TextView) findViewById(R.id.tv_password);
		tvTime = (TextView) findViewById(R.id.tv_time);

		// A missing extra comes back null, and setText shows it as empty text.
		time = getIntent().getStringExtra("time");
		password = getIntent().getStringExtra("password");
		num = getIntent().getStringExtra("num");
		tvTime.setText(time);
		tvNum.setText(num);
		tvPassword.setText(password);
	}
}
