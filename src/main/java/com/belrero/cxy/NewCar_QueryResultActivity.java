/*
 * Shows a stored appointment read from the cached "querydata" object and offers to cancel it.
 * After the user confirms, SubmitTask sends the engine number from the intent together with ID
 * number, zbbh, serial number and device id to withdrawAppointmentNew. On success it returns to
 * NewCar_MainActivity; on failure it shows the server message.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.model.DueStatusEnum;
import com.belrero.cxy.util.ACache;
import com.belrero.cxy.webservice.WangbanWS_;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;

import org.json.JSONObject;

public class NewCar_QueryResultActivity extends BaseActivity{
	private TextView tvSeq,tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8;
	private Button btnQuery;
	private String sfzmhm,zbbh,yylsh,fdjh;
	/**
	 * The cancel request in flight, kept so that onDestroy or a repeated confirmation can cancel
	 * it.
	 */
	private SubmitTask submitTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_newcarqueryresult);
		init();
	}
	
	private void init(){
		setTitle("预约结果查询及取消");
		tvSeq=(TextView) findViewById(R.id.tvSeq);
		tv1=(TextView) findViewById(R.id.tv1);
		tv2=(TextView) findViewById(R.id.tv2);
		tv3=(TextView) findViewById(R.id.tv3);
		tv4=(TextView) findViewById(R.id.tv4);
		tv5=(TextView) findViewById(R.id.tv5);
		tv6=(TextView) findViewById(R.id.tv6);
		tv7=(TextView) findViewById(R.id.tv7);
		tv8=(TextView) findViewById(R.id.tv8);
		btnQuery=(Button) findViewById(R.id.btnQuery);
		btnQuery.setOnClickListener(clickListener);
		JSONObject obj = ACache.get(this).getAsJSONObject("querydata");
		yylsh=JsonUtil.GetString(obj, "yylsh");
		// Date and time are joined with a space into one display string.
		String yyrq=JsonUtil.GetString(obj, "yyrq")+" "+JsonUtil.GetString(obj, "yysj");
		String fsmc=JsonUtil.GetString(obj, "fsmc");
		String fsdz=JsonUtil.GetString(obj, "fsdz");
		zbbh=JsonUtil.GetString(obj, "zbbh");
		String lshp=JsonUtil.GetString(obj, "lshp");
		String clpl=JsonUtil.GetString(obj, "clpl");
		String yyzt=JsonUtil.GetString(obj, "yyzt");
		sfzmhm=JsonUtil.GetString(obj, "sfzmhm");
		// fdjh comes from the launching intent, not from the cache, and is needed only for the
		// cancel call.
		fdjh=getIntent().getStringExtra("fdjh");
		
		tvSeq.setText("根据预约流水号"+yylsh+"查到以下预约信息，请确认");
		tv1.setText(yylsh);
		tv2.setText(yyrq);
		tv3.setText(fsmc);
		tv4.setText(fsdz);
		tv5.setText(zbbh);
		tv6.setText(lshp);
		// The stored clpl value is shown with "ML" appended.
		tv7.setText(clpl+"ML");
		tv8.setText(DueStatusEnum.getString(yyzt));
		
		// An appointment already in the cancelled state gets no cancel button.
		if(DueStatusEnum.已取消.getCode().equalsIgnoreCase(yyzt)){
			btnQuery.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (submitTask != null
				&& submitTask.getStatus() == AsyncTask.Status.RUNNING) {
			submitTask.cancel(true);
			submitTask = null;
		}
	}
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DialogHelper
			.showComfrimDialog(NewCar_QueryResultActivity.this,
					"温馨提示", "是否取消此次预约",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Cancels a still-running earlier request before starting a new one,
							// so only one cancel call's result is handled.
							if (submitTask != null
									&& submitTask.getStatus() == AsyncTask.Status.RUNNING) {
								submitTask.cancel(true);
								submitTask = null;
							}
							submitTask=new SubmitTask();
							String macaddress=SystemUtil.getDeviceId(NewCar_QueryResultActivity.this);
							// The argument order must match withdrawAppointmentNew's parameters,
							// which doInBackground passes through unchanged by index.
							submitTask.execute(fdjh,sfzmhm,zbbh,yylsh,macaddress);
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
		}
	};
	
	class SubmitTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new WangbanWS_(NewCar_QueryResultActivity.this).withdrawAppointmentNew(
					params[0],params[1],params[2],params[3],params[4]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The progress dialog opened in onPreExecute is closed before the outcome is handled.
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				// On success, the code calls CloseActivity with NewCar_MainActivity, so the user
				// returns to the new-car main screen instead of staying on this result.
				ActivityUtil.CloseActivity(NewCar_QueryResultActivity.this, NewCar_MainActivity.class);
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(NewCar_QueryResultActivity.this, "正在提交");
		}
	}
}
