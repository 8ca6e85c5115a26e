/*
 * Shows the confirmation text for the violation chosen in step 3. It reads "position" from
 * Global.illegalMap, takes that record from Global.illegalInfoList, and builds a sentence from its
 * date, plate, place and act, plus the fine, the points and the driver's accumulated score. The
 * "mode" extra picks the layout: "view" hides the score row, the prompt and Next, while "0" shows
 * them and names the user with their license number. Next sets WangbanLicenseBusiness.flag to
 * LBUSINESS_wfcx and opens step 6, which depends on that flag.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanIllegalInfoMDL;
import com.belrero.cxy.model.WangbanLicenseBusiness;
import com.belrero.cxy.util.UIHelper;
import com.belrero.util.JsonUtil;

public class IllegalQueryStep5Activiy extends BaseActivity {
	/**
	 * Overwritten in init() by the intent's "mode" extra.
	 */
	private String mode = "";
	private Button btnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.illegalresult);
		init();
	}

	void init() {
		mode = getIntent().getStringExtra("mode");
		// Expects the numeric string stored by step 3's row tap.
		int position = Integer.parseInt(JsonUtil.GetString(Global.illegalMap,
				"position"));
		WangbanIllegalInfoMDL drvInfo = Global.illegalInfoList.get(position);
		final TextView tvfk = (TextView) findViewById(R.id.illegalfk);
		final TextView tvjf = (TextView) findViewById(R.id.illegaljf);
		final TextView tvljjf = (TextView) findViewById(R.id.illegalljjf);
		final TextView tvconfirm = (TextView) findViewById(R.id.illegalconfirm);
		final TextView tvtrip = (TextView) findViewById(R.id.tvtrip);
		final TextView tvtrip2 = (TextView) findViewById(R.id.tvtrip2);
		final TextView tvtitle=(TextView) findViewById(R.id.tvtitle);
		final LinearLayout llljjf=(LinearLayout) findViewById(R.id.llljjf);
		btnNext = (Button) findViewById(R.id.btnnext);
		btnNext.setOnClickListener(clickListener);
		setTitle(drvInfo.getHphm());

		if (drvInfo != null) {
			StringBuilder content = new StringBuilder();
			// For any mode other than "view" or "0" no sentence prefix is added, and visibility
			// stays as the layout defines it.
			if(mode.equalsIgnoreCase("view")){
				llljjf.setVisibility(View.GONE);
				tvtrip.setVisibility(View.GONE);
				tvtrip2.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.GONE);
				content.append(drvInfo.getDsr());
				content.append("于");
			}else if(mode.equalsIgnoreCase("0")){
				llljjf.setVisibility(View.VISIBLE);
				tvtrip.setVisibility(View.VISIBLE);
				tvtrip2.setVisibility(View.GONE);
				tvtitle.setVisibility(View.VISIBLE);
				content.append("本人");
				content.append(Global.w_user.getFullname());
				content.append("(驾驶证号：");
				content.append(Global.w_user.getDrvLience());
				content.append(")于");
			}
			content.append(drvInfo.getWfDate());
			content.append("，驾驶车牌为："); 
			content.append(drvInfo.getHphm());
			content.append("的车在");
			content.append(drvInfo.getWfAddr());
			content.append("行驶时因实施了");
			content.append(drvInfo.getWfAction());
			content.append("交通违法行为，被交通技术监控记录。本人对该宗交通违法行为事实无异议，并愿意依法接受以下罚款和记分");
			tvconfirm.setText(content.toString());
			// The fine and the points get their unit suffixes appended.
			tvfk.setText(drvInfo.getMoney() + "元");
			tvjf.setText(drvInfo.getWfjfs() + "分");
			// The accumulated score comes from Global.w_DriverInfo, not from the record.
			tvljjf.setText(Global.w_DriverInfo.getScore()+"分");

		}
	}

	   View.OnClickListener clickListener = new View.OnClickListener() {
	@Override
		public void onClick(View v) {
				// The flag is static shared state; step 6 switches on it both to choose the code
				// request parameters and to decide whether to submit.
				WangbanLicenseBusiness.flag=WangbanLicenseBusiness.LBUSINESS_wfcx;
				UIHelper.startActivity(IllegalQueryStep5Activiy.this,IllegalQueryStep6Activiy.class,null);
			}
	   };
}
