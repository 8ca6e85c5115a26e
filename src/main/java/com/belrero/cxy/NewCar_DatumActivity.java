/*
 * Shows the activity_newcar_datum layout under the appointment title, with no input handling.
 */
package com.belrero.cxy;

import android.os.Bundle;

import com.belrero.cxy.common.BaseActivity;

public class NewCar_DatumActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_newcar_datum);
		init();
	}
	
	private void init(){
		setTitle("新车上牌预约");
	}
}
