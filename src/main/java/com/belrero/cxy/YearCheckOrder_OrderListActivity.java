/*
 * Displays the confirmation of a booked annual-inspection appointment. Every shown value is read
 * from the shared Global.yearcheckmap, not from the launching Intent, so that map must already
 * hold these keys when this screen starts. The only action is the complete button, which returns
 * to the appointment menu.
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

/*
 * 年审预约订单界面
 */
public class YearCheckOrder_OrderListActivity extends BaseActivity {
	TextView tvDH, tvAddr, tvTime, tvHphm, tvCllX, tvRlzl, tvHpzl, tvClxz,
			tvQdlx, tvTIp;
	Button btnComplete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_orderlist);
		init();
	}

	/*
	 * 初始化
	 */
	private void init() {
		setTitle("机动车年审预约");
		tvDH = (TextView) findViewById(R.id.tvDH);
		tvAddr = (TextView) findViewById(R.id.tvAddr);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvHphm = (TextView) findViewById(R.id.tvHphm);
		tvCllX = (TextView) findViewById(R.id.tvCllX);
		tvRlzl = (TextView) findViewById(R.id.tvRlzl);
		tvHpzl = (TextView) findViewById(R.id.tvHpzl);
		tvClxz = (TextView) findViewById(R.id.tvClxz);
		tvQdlx = (TextView) findViewById(R.id.tvQdlx);
		tvTIp = (TextView) findViewById(R.id.tvTIp);
		// The notes text is fixed and does not depend on the booked appointment.
		tvTIp.setText("备注："
				+ "\n1、车主请凭预约流水号并携带相关资料按时参加机动车年审检测。"
				+ "\n相关资料："
				+ "\n①《机动车行驶证》原件。"
				+ "\n②有效的机动车交通事故强制保险凭证第三联原件。"
				+ "\n③有效的车船税纳税或者免税证明。"
				+ "\n④代理人申请核发机动车检验合格标志业务的，应当提交代理人的身份证明和机动车所有人的书面委托。\n 2、如需取消预约须至少提前一天点击预约结果查询及取消进行取消预约操作。"
				+ "\n3、在预约时间未参加年审的将视为爽约，爽约达到三次的将被列入 “监管名单”"
				+ "\n4、机动车的交通违法、交通事故行为可到网上车管所查询。");
		// The station name and address come from the zdmc and zddz entries of the shared map.
		tvDH.setText("预约检测站: " + Global.yearcheckmap.get("zdmc"));
		tvAddr.setText("检测站地址: " + Global.yearcheckmap.get("zddz"));
		// Html.fromHtml lets one TextView show the label in black and the date plus time slot in
		// red. The rq and sjd values are joined with two spaces, so a date and a slot appear
		// together in red after the label.
		tvTime.setText(Html.fromHtml("<font color='black'>预约时间:</font><font color='red'> "
				+ Global.yearcheckmap.get("rq")
				+ "  "
				+ Global.yearcheckmap.get("sjd") + "</font>"));
		tvHphm.setText(Global.yearcheckmap.get("hphm"));
		tvCllX.setText(Global.yearcheckmap.get("cllx_"));
		tvRlzl.setText(Global.yearcheckmap.get("rylb_"));
		tvHpzl.setText(Global.yearcheckmap.get("hpzl_"));
		tvClxz.setText(Global.yearcheckmap.get("clxz_"));
		tvQdlx.setText(Global.yearcheckmap.get("qdlx_"));
		btnComplete = (Button) findViewById(R.id.btnComplete);
		btnComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						YearCheckOrder_OrderListActivity.this,
						YearCheckOrder_MenuListActivity.class);
				// With CLEAR_TOP plus SINGLE_TOP, an existing menu instance in the task is kept
				// and handed this intent, and the screens stacked above it, this one included, are
				// finished. Without these flags a second menu would be pushed on top of the
				// booking screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}
}
