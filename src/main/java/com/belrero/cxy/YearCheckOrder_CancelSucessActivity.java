/*
 * Confirms that an annual-inspection appointment was cancelled, showing an HTML message built from
 * the hphm and seq extras of the launching Intent. Back returns to the menu list instead of the
 * previous screen.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;

public class YearCheckOrder_CancelSucessActivity extends BaseActivity {
	TextView tvSucess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_cancelsucess);
		init();
	}

	private void init() {
		setTitle("机动车年审预约");
		tvSucess = (TextView) findViewById(R.id.tvSucess);
		// A missing extra is joined into the message as the text "null".
		String str = "<font color='black'>您已成功取消号牌号码为</font>"
				+ "<font color='brown'>"
				+ getIntent().getStringExtra("hphm")
				+ "</font>"
				+ "<font color='black'>预约流水号为</font>"
				+ "<font color='brown'>"
				+ "   "
				+ getIntent().getStringExtra("seq")
				+ "  "
				+ "</font><font color='black'>的年审预约服务.</font>";
		tvSucess.setText(Html.fromHtml(str));
	}

	@Override
	public void Back() {
		Intent intent = new Intent(this, YearCheckOrder_MenuListActivity.class);
		// CLEAR_TOP together with SINGLE_TOP reuses the menu list instance already in the task and
		// closes the screens above it, rather than stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

}
