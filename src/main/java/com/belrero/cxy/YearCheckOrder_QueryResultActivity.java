/*
 * Shows the appointment found by the query screen and lets the user withdraw it. init parses the
 * data extra into the text fields and uses the yyzt status code to choose which buttons to show.
 * The pwd extra is kept for the cancel request. cancel asks for confirmation, then calls
 * withdrawAppointment. On success, cancelHandler opens the cancel-success screen with the plate
 * and serial number.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.YearCheckOrderWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class YearCheckOrder_QueryResultActivity extends BaseActivity {
	/**
	 * Holds the appointment password from the pwd extra, which init overwrites. It is used only by
	 * the cancel request.
	 */
	String pwd = "";
	Button btnCancel, btnPre, btnPre1;
	TextView tvSeq, tvHphm, tvYysj, tvAjjg, tvYyzt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_queryresult);
		init();
	}

	private void init() {
		setTitle("机动车年审预约");
		tvSeq = (TextView) findViewById(R.id.tvSeq);
		tvHphm = (TextView) findViewById(R.id.tvHphm);
		tvYysj = (TextView) findViewById(R.id.tvYysj);
		tvAjjg = (TextView) findViewById(R.id.tvAjjg);
		tvYyzt = (TextView) findViewById(R.id.tvYyzt);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnPre = (Button) findViewById(R.id.btnPre);
		btnPre1 = (Button) findViewById(R.id.btnPre1);
		btnCancel.setOnClickListener(clickListener);
		btnPre.setOnClickListener(clickListener);
		btnPre1.setOnClickListener(clickListener);
		String data = getIntent().getStringExtra("data");
		pwd = getIntent().getStringExtra("pwd");
		// If a key is missing, the JSONException stops the filling at that point, and the later
		// fields keep their layout text.
		try {
			JSONObject object = new JSONObject(data);
			tvSeq.setText(object.getString("yylsh"));
			tvHphm.setText(object.getString("hphm"));
			tvYysj.setText(object.getString("yyrq") + "  "
					+ object.getString("yysj"));
			tvAjjg.setText(object.getString("jczmc"));
			// Codes 0 and 1 pass 0 to showCancel and leave cancelling available; codes 2, 3 and 4
			// pass 1. For example, yyzt "3" sets the broken-appointment text and shows only
			// btnPre1. Any other code leaves the status text and button visibility as the layout
			// declares them.
			if (object.getString("yyzt").equals("0")) {
				tvYyzt.setText("已预约(已约未签到)");
				showCancel(0);
			} else if (object.getString("yyzt").equals("1")) {
				tvYyzt.setText("已签到");
				showCancel(0);
			} else if (object.getString("yyzt").equals("2")) {
				tvYyzt.setText("已取消");
				showCancel(1);
			} else if (object.getString("yyzt").equals("3")) {
				tvYyzt.setText("已违约（爽约）");
				showCancel(1);
			} else if (object.getString("yyzt").equals("4")) {
				tvYyzt.setText("已作废");
				showCancel(1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A value of 0 shows cancel plus back, and any other value shows only the second back button.
	 * Both back buttons call onBackPressed.
	 */
	private void showCancel(int v) {
		if (v == 0) {
			btnCancel.setVisibility(View.VISIBLE);
			btnPre.setVisibility(View.VISIBLE);
			btnPre1.setVisibility(View.GONE);
		} else {
			btnCancel.setVisibility(View.GONE);
			btnPre.setVisibility(View.GONE);
			btnPre1.setVisibility(View.VISIBLE);
		}
	}

	private void cancel() {
		DialogHelper.showComfrimDialog(this, "温馨提示", "是否确定取消预约?",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The serial number is taken from tvSeq, so this depends on init having
						// filled it. The dialog is dismissed right after the request starts, and
						// the outcome arrives in cancelHandler.
						new YearCheckOrderWS(
								YearCheckOrder_QueryResultActivity.this)
								.withdrawAppointment(tvSeq.getText()
										.toString(), pwd, SystemUtil
										.getDeviceId(YearCheckOrder_QueryResultActivity.this),
										cancelHandler);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	// 监听类
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 取消
			case R.id.btnCancel:
				cancel();
				break;
			// 返回
			case R.id.btnPre:
				onBackPressed();
				break;
			case R.id.btnPre1:
				onBackPressed();
				break;
			}
		}
	};

	JsonHttpResponseHandler cancelHandler = new JsonHttpResponseHandler() {
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(YearCheckOrder_QueryResultActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onSuccess(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					Intent intent = new Intent(
							YearCheckOrder_QueryResultActivity.this,
							YearCheckOrder_CancelSucessActivity.class);
					// The plate and serial number are copied from the displayed text views, not
					// from the original JSON.
					intent.putExtra("hphm", tvHphm.getText().toString());
					intent.putExtra("seq", tvSeq.getText().toString());
					startActivity(intent);
				} else {
					DialogHelper.showTost(getApplicationContext(),
							JsonUtil.GetString(jsonObject, "msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStart() {
			// The cancel request reuses the query screen's progress message. onFinish closes the
			// dialog after success and after failure.
			DialogHelper.showProgressDialog(
					YearCheckOrder_QueryResultActivity.this, "正在查询...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};
}
