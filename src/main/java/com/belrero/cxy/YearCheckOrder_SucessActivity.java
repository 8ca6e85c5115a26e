/*
 * Shows the booking result: the serial number and password arrive as the seq and pwd intent
 * extras, and the tip text embeds the booked date rq from Global.yearcheckmap. Each text is built
 * as HTML font markup and rendered with Html.fromHtml so the key values appear in red. The one
 * button opens the order list.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;

/**
 * 预约成功
 * 
 */
public class YearCheckOrder_SucessActivity extends BaseActivity {
	TextView tvSeq, tvPassword, tvTip;
	Button btnGen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_yearcheckordersucess);
		init();
	}

	private void init() {
		setTitle("机动车年审预约");
		tvSeq = (TextView) findViewById(R.id.tvSeq);
		tvPassword = (TextView) findViewById(R.id.tvPassword);
		tvTip = (TextView) findViewById(R.id.tvTip);
		btnGen = (Button) findViewById(R.id.btnGen);

		String tipString = "<font color='black'>请按时到预约的安检机构检测。取消预约请至少</font><font color='red'>提前一天</font><font color='black'>到网上年审预约系统申请取消。"
				+ "<p>在"
				+ "</font> "
				+ "<font color='red'>"
				+ Global.yearcheckmap.get("rq").toString()
				+ "</font><font color='black'>前发生的未处理交通违法、交通事故行为将影响核发机动车检验合格标志。</font> </p>";

		// Html.fromHtml turns the font tags into colored spans; the p tag starts a new paragraph
		// before the date sentence.
		tvTip.setText(Html.fromHtml(tipString));

		String seq = "<font color='black'>预约流水号  </font> "
				+ "<font color='red'>" + getIntent().getStringExtra("seq")
				+ "</font>";
		tvSeq.setText(Html.fromHtml(seq));

		String pwd = "<font color='black'>预约密码  </font> "
				+ "<font color='red'>" + getIntent().getStringExtra("pwd")
				+ "</font>";
		tvPassword.setText(Html.fromHtml(pwd));
		
		// The order list is started with no flags, so this screen stays below it on the back
		// stack.
		btnGen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						YearCheckOrder_SucessActivity.this,
						YearCheckOrder_OrderListActivity.class);
				YearCheckOrder_SucessActivity.this.startActivity(intent);
			}
		});
	}

}
