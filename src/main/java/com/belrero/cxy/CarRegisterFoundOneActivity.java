/*
 * Looks up a transfer appointment by serial number and password, guarded by a server captcha.
 * Tapping the captcha image fetches a new one, and the first is loaded from init. Search checks
 * the three fields, then AppointmentTask asks WangbanWsCr for the appointment together with the
 * device UID. Success turns the reply into CarRegisterFoundOneMDL and hands it to
 * CarRegisterFoundTwoActivity in a Bundle; failure toasts the server's "msg". Each task field
 * tracks one request, and starting a new one cancels a running one.
 */
package com.belrero.cxy;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.CarRegisterFoundOneMDL;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.webservice.WangbanWS_;
import com.belrero.cxy.webservice.WangbanWsCr;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class CarRegisterFoundOneActivity extends BaseActivity  implements View.OnClickListener
{
	/**
	 * Shared key: CarRegisterFoundTwoActivity reads the serialized model back from its intent
	 * extras under this name.
	 */
	public static final String EXTRA_CAR_FOUND_ONE = "EXTRA_CAR_FOUND_ONE";
	private static final String TAG = "CarRegisterFoundActivity";
	private ProgressBar pb1;
	private TextView tvPro1;
	private TextView tvPro2;
	private ImageView ivVericode;
	private EditText etCode;
	private EditText etPwd;
	private EditText etVeriCode;
	private Button btnFound;
	private String title = "预约结果查询及取消";
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_car_register_found_one);
		init();
	}

	private void init()
	{
		setTitle(title);
		setTitleBackground(R.drawable.bg_basetop);
		pb1 = (ProgressBar) findViewById(R.id.pb1);
		ivVericode = (ImageView) findViewById(R.id.ivVericode);
		tvPro1 = (TextView) findViewById(R.id.tvPro1);
		tvPro2 = (TextView) findViewById(R.id.tvPro2);
		btnFound = (Button) findViewById(R.id.btnFound);
		etCode = (EditText) findViewById(R.id.etCode);
		etPwd = (EditText) findViewById(R.id.etPwd);
		etVeriCode = (EditText) findViewById(R.id.etVeriCode);
		// Html.fromHtml applies the font tag, so each deadline phrase is drawn in blue inside
		// plain text.
		Spanned span1 =Html
				.fromHtml("1、辖区内转移、转移迁入、变更迁入业务的预约需<font color=\"#3CA2E3\">提前一天</font>取消预约。");
		Spanned span2 =Html
				.fromHtml("2、转移迁出、变更迁出业务的预约需<font color=\"#3CA2E3\">提前两个工作日</font>取消预约。");
		tvPro1.setText(span1);
		tvPro2.setText(span2);
		
		ivVericode.setOnClickListener(this);
		btnFound.setOnClickListener(this);
		loadCaptchaImage();
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ivVericode:
			loadCaptchaImage();
			break;
		case R.id.btnFound:
			// Checks run in order and stop at the first empty field: its error is set and the
			// switch breaks with no request sent. Serial number and captcha are trimmed, so input
			// of only spaces counts as empty.
			String code = etCode.getText().toString().trim();
			if(TextUtils.isEmpty(code)){
				etCode.setError("请填写预约流水号码");
				break;
			}
			// The password is not trimmed, so leading or trailing spaces are sent as typed.
			String pwd = etPwd.getText().toString();
			if(TextUtils.isEmpty(pwd)){
				etPwd.setError("请填写预约密码");
				break;
			}
			String vCode = etVeriCode.getText().toString().trim();
			if(TextUtils.isEmpty(vCode)){
				etVeriCode.setError("请输入验证码");
				break;
			}
			loadAppointment(code, pwd, CommonMethod.getAppSysDeviceUID(this), vCode);
			break;

		default:
			break;
		}
	}
	
	AppointmentTask appointmentTask;
	/**
	 * Arguments are passed positionally and must match params[0] to params[3] in
	 * AppointmentTask.doInBackground.
	 */
	private void loadAppointment(String yylsh,String yymm,String macaddress,String captchaword){
		// A task cancelled this way receives onCancelled instead of onPostExecute. Only the newest
		// request's reply therefore reaches the UI.
		if(appointmentTask != null && appointmentTask.getStatus() == AppointmentTask.Status.RUNNING){
			appointmentTask.cancel(true);
			appointmentTask = null;
		}
		appointmentTask = new AppointmentTask();
		appointmentTask.execute(yylsh,yymm,macaddress,captchaword);
	}
	
	CaptchaImageTask imageTask;
	private void loadCaptchaImage(){
		if (imageTask != null && imageTask.getStatus()==AsyncTask.Status.RUNNING) {
        	imageTask.cancel(true);
        	imageTask = null;
        }
        imageTask = new CaptchaImageTask();
        // Both strings are forwarded unchanged as params[0] and params[1] to getVerityImage.
        imageTask.execute("12","1001");
	}
	
	class AppointmentTask extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params)
		{
			JSONObject json = new WangbanWsCr(CarRegisterFoundOneActivity.this).getAppointment( params[0],  params[1],  params[2],  params[3]);
			return json;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			DialogHelper.showProgressDialog(CarRegisterFoundOneActivity.this, "正在加载数据...");
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			// The progress dialog from onPreExecute is closed before branching, so both success
			// and failure dismiss it.
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if(JsonUtil.GetJsonStatu(result)){
				CarRegisterFoundOneMDL carFound =  JsonUtil.fromJson(result, CarRegisterFoundOneMDL.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(EXTRA_CAR_FOUND_ONE, carFound);
				openActivity(CarRegisterFoundTwoActivity.class, bundle);
			}else{
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
		
	}

	private class CaptchaImageTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			// The device UID comes from the same CommonMethod helper used for the search request.
			String macaddress = CommonMethod.getAppSysDeviceUID(CarRegisterFoundOneActivity.this);
			JSONObject json = new WangbanWS_(CarRegisterFoundOneActivity.this).getVerityImage(macaddress,params[0],params[1]);
			return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject result){
			super.onPostExecute(result);
			// These two lines undo onPreExecute on every outcome: the spinner is hidden and the
			// image view shown again.
			pb1.setVisibility(View.GONE);
			ivVericode.setVisibility(View.VISIBLE);
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					// "data" carries Base64 image bytes. They are decoded and sampled with the 70
					// by 30 target passed to PhotoUtil. On a JSONException the view keeps its
					// previous bitmap.
					String imgdata = result.getString("data");
					Bitmap bitmap = PhotoUtil.decodeSampledBitmapFromByte(
							Base64.decode(imgdata), 70, 30);
					ivVericode.setImageBitmap(bitmap);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner replaces the captcha image while the request runs.
			pb1.setVisibility(View.VISIBLE);
			ivVericode.setVisibility(View.GONE);
		}
	}
	
}
