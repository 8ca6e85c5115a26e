/*
 * Collects the vehicle and owner details needed to recover an appointment's serial number and
 * password, asks the web service for them, and opens the result screen. Three spinners set ywlx,
 * hpzl and province through their listeners. onClick validates the seven text fields and copies
 * them into member fields. getAppointmentInfo then starts SerialnumAndPwdTask, which reads those
 * fields on a background thread, so they must be filled before execute. A separate
 * CaptchaImageTask loads the verification image at startup and again whenever the image is tapped.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CarReConstants;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.webservice.WangbanWS_;
import com.belrero.cxy.webservice.WangbanWsCr;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class CarRegisterSearchChildActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String TAG = "CarRegisterSearchChildActivity";

	private String title = "找回预约流水号及密码";

	private Spinner busClass;
	private ArrayAdapter<String> busAdapter;
	

	private Spinner numClass;
	private ArrayAdapter<String> numAdapter;
	/**
	 * Business-type codes indexed by the transfer spinner position; only positions 0 to 2 are
	 * read, since positions 3 and 4 clear ywlx instead.
	 */
	private String[] type = { "0151", "0152", "0153", "0154", "0155" };
	/**
	 * Starts at the first code, so a submission made before any selection event matches the
	 * spinner's first entry.
	 */
	private String ywlx = type[0];
	/**
	 * Plate type code looked up by numClass position, so hpzlArr needs at least as many entries as
	 * the six plate labels.
	 */
	private String hpzl = CarRegisterOrderOneActivtiy.hpzlArr[0];
	/**
	 * Province prefix joined to the typed plate number; this default stays until spinnerPro
	 * reports a selection.
	 */
	private String province = "粤";

	private ProgressBar pb1;
	private ImageView ivVericode;
	private ArrayAdapter<String> proAdapter;
	Spinner spinnerPro;

	/**
	 * 提交数据
	 */
	private Button btnFond;
	/**
	 * Kept so that a new request can cancel one that is still running.
	 */
	SerialnumAndPwdTask serialnumAndPwdTask;

	private String hphm;// 号牌号码
	private String zbhm;// 指标号码
	private String idno;// 车主身份证号码
	private String fdjh;// 发动机号
	private String clsbdm;// 车架号
	private String sjhm;// 预留手机号码
	private String captchaword;// 验证码
	/**
	 * Device identifier, written on the background thread just before the request is sent.
	 */
	private String macaddress;

	private EditText etCphm, etZbhm, etZjhm, etFdjh, etCjh, etYlsjh, etYzm;

	private LinearLayout ll4;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_car_register_search_child);
		init();
	}

	private void init() {
		setTitle(title);
		setTitleBackground(R.drawable.bg_basetop);

		busClass = (Spinner) findViewById(R.id.bus_class);
		numClass = (Spinner) findViewById(R.id.num_class);
		spinnerPro = (Spinner) findViewById(R.id.spinner_pro);

		pb1 = (ProgressBar) findViewById(R.id.pb1);
		ivVericode = (ImageView) findViewById(R.id.ivVericode);
		btnFond = (Button) findViewById(R.id.btnFound);

		// 输入框
		etCphm = (EditText) findViewById(R.id.et_cphm);
		etZbhm = (EditText) findViewById(R.id.et_zbhm);
		etZjhm = (EditText) findViewById(R.id.et_zjhm);
		etFdjh = (EditText) findViewById(R.id.et_fdjh);
		etCjh = (EditText) findViewById(R.id.et_cjh);
		etYlsjh = (EditText) findViewById(R.id.et_ylsjh);
		etYzm = (EditText) findViewById(R.id.et_yzm);
		
		ll4 = (LinearLayout) findViewById(R.id.ll4);

		// 转移类型
		List<String> busList = new ArrayList<String>();
		busList.add("辖区内转移");
		busList.add("转移迁入");
		busList.add("转移迁出");
		busList.add("变更迁入");
		busList.add("变更迁出");
		busAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, busList);
		busAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		busClass.setAdapter(busAdapter);
		busClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Positions 3 and 4 hide ll4 and send an empty ywlx; choosing position 1, for
				// example, shows ll4 and sends "0152".
				if (arg2 == 3 || arg2 == 4) {
					ll4.setVisibility(View.GONE);
					ywlx = "";
				} else {
					ll4.setVisibility(View.VISIBLE);
					ywlx = type[arg2];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// 号牌种类
		List<String> numList = new ArrayList<String>();
		numList.add("小型汽车（小型客车）");
		numList.add("大型汽车（大型客车）");
		numList.add("外籍汽车（小型客车）");
		numList.add("外籍汽车（中型客车）");
		numList.add("教练汽车（小型客车）");
		numList.add("教练汽车（中型客车）");

		final List<String> numList1 = new ArrayList<String>();
		numList1.add("02");
		numList1.add("01");
		numList1.add("06");
		numList1.add("06");
		numList1.add("16");
		numList1.add("16");

		numAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, numList);
		numAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		numClass.setAdapter(numAdapter);
		numClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The spinner position maps straight into hpzlArr, so the label order must match
				// that array's order.
				hpzl = CarRegisterOrderOneActivtiy.hpzlArr[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		final List<String> proList = Arrays.asList(CarReConstants.proArr);
		proAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, proList);
		proAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPro.setAdapter(proAdapter);
		spinnerPro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// proList wraps proArr, so the position indexes the same array that fills the
				// spinner.
				province = proList.get(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		ivVericode.setOnClickListener(this);
		btnFond.setOnClickListener(this);

		// Fetches the first captcha as soon as the views exist.
		loadCaptchaImage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivVericode:
			loadCaptchaImage();
			break;
		case R.id.btnFound:
			// Checks run in on-screen order and stop at the first empty field, which gets focus
			// and an error; only an empty string is rejected, so spaces pass.
			if (etCphm.getText().toString().equals("")) {
				etCphm.requestFocus();
				etCphm.setError("请输入号牌号码！");
				return;
			} else if (etZbhm.getText().toString().equals("")) {
				etZbhm.requestFocus();
				etZbhm.setError("请输入指标号码！");
				return;
			} else if (etZjhm.getText().toString().equals("")) {
				etZjhm.requestFocus();
				etZjhm.setError("请输入证件号码！");
				return;
			} else if (etFdjh.getText().toString().equals("")) {
				etFdjh.requestFocus();
				etFdjh.setError("请输入发动机号！");
				return;
			} else if (etCjh.getText().toString().equals("")) {
				etCjh.requestFocus();
				etCjh.setError("请输入车架号！");
				return;
			} else if (etYlsjh.getText().toString().equals("")) {
				etYlsjh.requestFocus();
				etYlsjh.setError("请输入预留手机号！");
				return;
			} else if (etYzm.getText().toString().equals("")) {
				etYzm.requestFocus();
				etYzm.setError("请输入验证码！");
				return;
			}

			// The province prefix and typed number form the full plate, e.g. "粤" plus "A12345"
			// gives "粤A12345".
			hphm = province + etCphm.getText().toString();
			zbhm = etZbhm.getText().toString();
			idno = etZjhm.getText().toString();
			fdjh = etFdjh.getText().toString();
			clsbdm = etCjh.getText().toString();
			sjhm = etYlsjh.getText().toString();
			captchaword = etYzm.getText().toString();

			getAppointmentInfo();

			break;

		default:
			break;
		}
	}

	/**
	 * 获取流水号和密码
	 */
	private void getAppointmentInfo() {
		// cancel(true) interrupts a running request, and a cancelled AsyncTask skips
		// onPostExecute, so only the newest request can open the result screen.
		if (serialnumAndPwdTask != null
				&& serialnumAndPwdTask.getStatus() == AsyncTask.Status.RUNNING) {
			serialnumAndPwdTask.cancel(true);
		}
		serialnumAndPwdTask = new SerialnumAndPwdTask();
		serialnumAndPwdTask.execute();
	}

	private void loadCaptchaImage() {
		// Same replace-the-running-task rule as getAppointmentInfo, so an older image cannot
		// overwrite a newer one.
		if (imageTask != null && imageTask.getStatus() == AsyncTask.Status.RUNNING) {
			imageTask.cancel(true);
			imageTask = null;
		}
		imageTask = new CaptchaImageTask();
		// The two fixed strings become the second and third arguments of getVerityImage.
		imageTask.execute("12", "1001");
	}

	CaptchaImageTask imageTask;

	private class CaptchaImageTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			String macaddress = CommonMethod
					.getAppSysDeviceUID(CarRegisterSearchChildActivity.this);
			return new WangbanWS_(CarRegisterSearchChildActivity.this)
					.getVerityImage(macaddress, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The progress bar is swapped back for the image on success and failure alike.
			pb1.setVisibility(View.GONE);
			ivVericode.setVisibility(View.VISIBLE);
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					String imgdata = result.getString("data");
					// The "data" field holds the image as Base64 text; it is decoded to bytes and
					// sampled against 70 and 30 before display, and a missing field is only
					// logged.
					Bitmap bitmap = PhotoUtil.decodeSampledBitmapFromByte(
							Base64.decode(imgdata), 70, 30);
					ivVericode.setImageBitmap(bitmap);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// On a failed status the server's "msg" is shown and the previous image stays.
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb1.setVisibility(View.VISIBLE);
			ivVericode.setVisibility(View.GONE);
		}
	}

	class SerialnumAndPwdTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs off the UI thread and reads the fields set in onClick, which were written
			// before execute was called.
			macaddress = CommonMethod
					.getAppSysDeviceUID(CarRegisterSearchChildActivity.this);
			return new WangbanWsCr(CarRegisterSearchChildActivity.this)
					.getAppointmentInfo(ywlx, hphm, hpzl, zbhm, idno, fdjh,
							clsbdm, sjhm, captchaword, macaddress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(
					CarRegisterSearchChildActivity.this, "正在加载数据...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The dialog closes before the status check, so it also goes away on failure.
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					// All four values come from the "data" object; if any key is absent, the
					// JSONException is logged and no screen opens.
					String SERVICE_NAME = result.getJSONObject("data").getString("SERVICE_NAME");
					String APPOINTMENT_DATE = result.getJSONObject("data").getString("APPOINTMENT_DATE");
					String APPOINTMENT_NO = result.getJSONObject("data").getString("APPOINTMENT_NO");
					String APPOINTMENT_PWD = result.getJSONObject("data").getString("APPOINTMENT_PWD");
					Intent intent = new Intent();
					// "time" is the date and the service name joined by one space, and
					// CarRegisterSearchSuccessActivity shows it as-is.
					intent.putExtra("time", APPOINTMENT_DATE + " " + SERVICE_NAME);
					intent.putExtra("num", APPOINTMENT_NO);
					intent.putExtra("password", APPOINTMENT_PWD);
					
					intent.setClass(CarRegisterSearchChildActivity.this, CarRegisterSearchSuccessActivity.class);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

	}
}
