/*
 * Entry screen of the new-car plate appointment flow. One row opens the business tips screen and
 * the other opens the query-and-cancel screen. A single click listener serves both rows and
 * dispatches on the view id.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belrero.cxy.common.BaseActivity;

public class NewCar_MainActivity extends BaseActivity {
	LinearLayout llfirst, llsecond;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_newcar_main);
		init();
	}

	private void init() {
		setTitle("新车上牌预约");

		llfirst = (LinearLayout) findViewById(R.id.llfirst);
		llsecond = (LinearLayout) findViewById(R.id.llsecond);
		llfirst.setOnClickListener(clickListener);
		llsecond.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any other id reaches default and does nothing.
			switch (v.getId()) {
			case R.id.llfirst:
				openActivity(NewCar_BusinessTipActivity.class);
				break;
			case R.id.llsecond:
				openActivity(NewCar_QueryAndCancelActivity.class);
				break;

			default:
				break;
			}
		}
	};
}
