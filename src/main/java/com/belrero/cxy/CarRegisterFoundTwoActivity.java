/*
 * Shows the appointment found by CarRegisterFoundOneActivity and lets the user cancel it. init
 * reads CarRegisterFoundOneMDL from the intent extras and fills the text views; business type goes
 * through CarReConstants and status code through getStatus. The cancel button opens a confirm
 * dialog, and confirming runs WithdrawAppointmentTask with the appointment number, password and
 * device UID. Success shows a non-cancelable dialog whose button returns to CarRegisterActivtiy
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CarReConstants;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.CarRegisterFoundOneMDL;
import com.belrero.cxy.webservice.WangbanWsCr;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CarRegisterFoundTwoActivity extends BaseActivity implements View.OnClickListener
{
	CarRegisterFoundOneMDL car;
	private static final String TAG = "CarRegisterFoundTwoActivity";
	TextView tv_appointment_no,tv_plate,tv_biztype,tv_name,tv_address,appointment_date,tv_status,tvPro1;
	Button btnCancel;
	private String title = "查到以下";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_car_register_found_two);
		init();
	}

	private void init()
	{
		setTitle(title);
		setTitleBackground(R.drawable.bg_basetop);
		// The extras must hold the model under EXTRA_CAR_FOUND_ONE, which is how
		// CarRegisterFoundOneActivity opens this screen.
		car = (CarRegisterFoundOneMDL) (getIntent()).getExtras()
				.getSerializable(CarRegisterFoundOneActivity.EXTRA_CAR_FOUND_ONE);
		tv_appointment_no = (TextView) findViewById(R.id.tv_appointment_no);
		tv_plate = (TextView) findViewById(R.id.tv_plate);
		tv_biztype = (TextView) findViewById(R.id.tv_plate_type);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		appointment_date = (TextView) findViewById(R.id.appointment_date);
		tv_status = (TextView) findViewById(R.id.tv_status);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		tvPro1 = (TextView) findViewById(R.id.tvPro1);
		tvPro1.setText("根据预约流水号"+car.getAppointment_no()+"查到以下预约信息，请确认");
		tv_appointment_no.setText(car.getAppointment_no());
		tv_plate.setText(car.getPlate());
		tv_biztype.setText(CarReConstants.getYwValue(car.getBiztype()));
		tv_name.setText(car.getName());
		tv_address.setText(car.getAddress());
		appointment_date.setText(car.getAppointment_date() +"   "+car.getService_name());
		tv_status.setText(getStatus(car.getStatus()));
		
		//已取消业务
		if("2".equals(car.getStatus())){
			btnCancel.setVisibility(View.GONE);
		}
	}
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_CANCEL = 0;
	private static final int DIALOG_CANCEL_SUCCESS = 1;
	
	/**
	 * Maps a status code to its label, for example "1" gives "已签到". The map is rebuilt on each
	 * call, and a code not listed, such as "5", returns null.
	 */
	private String getStatus(String status){
		Map<String, String> map = new HashMap<String, String>();
		map.put("0", "已预约");
		map.put("1", "已签到");
		map.put("2", "已取消");
		map.put("3", "已违约");
		map.put("4", "已作废");
		map.put("8", "未审核");
		map.put("9", "未通过审核");
		return map.get(status);
	}
	
	/**
	 * The legacy showDialog mechanism calls this once per id and reuses the created dialog
	 * afterwards. Any other id yields null.
	 */
	protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if(id == DIALOG_CANCEL)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认取消预约?");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					withdrawAppointment();
				}
			});
			builder.setNegativeButton("取消", null);
			dialog = builder.create();
		}else if(id == DIALOG_CANCEL_SUCCESS){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("取消预约成功！");
			builder.setMessage("您已成功取消机动车转移登记预约业务，所取消的预约流水号为"+car.getAppointment_no()+"。");
			// Not cancelable, so leaving this dialog goes through the button's navigation.
			builder.setCancelable(false);
			builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					Intent intent = new Intent(CarRegisterFoundTwoActivity.this,
							CarRegisterActivtiy.class);
					// If CarRegisterActivtiy is already in the task, CLEAR_TOP finishes the
					// activities above it, including this one and the lookup form, so the user
					// returns to that menu.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
			dialog = builder.create();
		}
        return dialog;
    }

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnCancel:
			showDialog(DIALOG_CANCEL);
			break;
		default:
			break;
		}
	}
	
	WithdrawAppointmentTask withdrawAppointmentTask;
	/**
	 * Same single-task rule as the lookup screen: a running withdrawal is cancelled before a new
	 * one starts.
	 */
	private void withdrawAppointment(){
		if(withdrawAppointmentTask != null && withdrawAppointmentTask.getStatus() == WithdrawAppointmentTask.Status.RUNNING){
			withdrawAppointmentTask.cancel(true);
			withdrawAppointmentTask = null;
		}
		withdrawAppointmentTask = new WithdrawAppointmentTask();
		withdrawAppointmentTask.execute();
	}
	
	private class WithdrawAppointmentTask extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params)
		{
			// All values come from car and the device UID, which is why execute is called with no
			// arguments.
			JSONObject json = new WangbanWsCr(CarRegisterFoundTwoActivity.this).withdrawAppointment(car.getAppointment_no(),car.getAppointment_pwd(),CommonMethod.getAppSysDeviceUID(CarRegisterFoundTwoActivity.this));
			return json;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			DialogHelper.showProgressDialog(CarRegisterFoundTwoActivity.this, "正在加载数据...");
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			// Closed before branching so the dialog goes away on both outcomes.
			DialogHelper.closeProgressDialog();
			Log.e(TAG, "result:"+result.toString());
			if(JsonUtil.GetJsonStatu(result)){
				showDialog(DIALOG_CANCEL_SUCCESS);
			}else{
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		
	}
}
