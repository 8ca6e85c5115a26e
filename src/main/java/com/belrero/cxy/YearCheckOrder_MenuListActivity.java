/*
 * Shows the vehicle annual-inspection appointment menu and sends each of its three rows to its own
 * screen. onCreate inflates the layout through the base class, then init binds the rows and
 * attaches one shared click listener that picks the target activity from the tapped view's id.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belrero.cxy.common.BaseActivity;

public class YearCheckOrder_MenuListActivity extends BaseActivity {
	/**
	 * The three tappable menu rows. All of them share clickListener, so a new row in the layout
	 * also needs its own case in that listener's switch.
	 */
	LinearLayout llfirst, llsecond, llThree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_carcheckorderlist);
		init();
	}

	private void init() {
		setTitle("机动车年审预约");
		llfirst = (LinearLayout) findViewById(R.id.llfirst);
		llsecond = (LinearLayout) findViewById(R.id.llsecond);
		llThree = (LinearLayout) findViewById(R.id.llThree);
		llfirst.setOnClickListener(clickListener);
		llsecond.setOnClickListener(clickListener);
		llThree.setOnClickListener(clickListener);
	}

	// 监听类
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An id with no matching case falls through the switch and does nothing.
			switch (v.getId()) {
			// 业务办理
			case R.id.llfirst:
				Intent businessTipIntent = new Intent(
						YearCheckOrder_MenuListActivity.this,
						YearCheckOrder_BusinessTipActivity.class);
				startActivity(businessTipIntent);
				break;
			// 查询与取消预约
			case R.id.llsecond:
				Intent queryIntent = new Intent(
						YearCheckOrder_MenuListActivity.this,
						YearCheckOrder_QueryAndCancelActivity.class);
				startActivity(queryIntent);
				break;
			// 查询预约流水号或密码
			case R.id.llThree:
				Intent findIntent = new Intent(
						YearCheckOrder_MenuListActivity.this,
						YearChcekOrder_FindSeqAndPwdActivity.class);
				startActivity(findIntent);
				break;
			}
		}
	};
}
