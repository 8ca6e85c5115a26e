/*
 * Shows a read-only summary of the appointment record passed in from the time-slot screen, fetches
 * a captcha image and submits the appointment with the captcha the user types. onCreate calls
 * init, which reads the CarRegisterMDL extra into carRe and fills the views. onResume and taps on
 * the image start CaptchaImageTask. The Next button checks that a captcha was typed, stores it in
 * veriCode and starts MakeAppointmentTask, which reads carRe and veriCode on a worker thread and
 * calls the web service. On success a dialog returns to CarRegisterActivtiy; on failure the
 * server's msg is toasted.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CarReConstants;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.CarRegisterMDL;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.webservice.WangbanWS_;
import com.belrero.cxy.webservice.WangbanWsCr;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonUtil;

import java.io.File;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认预约信息并提交预约
 * 
 */
public class CarRegisterOrderSevenActivtiy extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "CarRegisterOrderSevenActivtiy";
	Button btnBack, btnNext;
	String title = "辖区内转移";
	CarRegisterMDL carRe;
	private ImageView ivVericode;
	private ProgressBar pb1;
	/**
	 * Both task references are kept so that a still-running task can be cancelled before a new one
	 * is started.
	 */
	MakeAppointmentTask makeAppointment;
	CaptchaImageTask imageTask;
	/**
	 * Written on the main thread in onClick before MakeAppointmentTask starts, and read by that
	 * task's doInBackground.
	 */
	private String veriCode;
	private EditText etVeriCode;
	private TextView tvPhoneName;
	private TextView tv_xczzj;
	private TextView tv_xczxm;
	private TextView tv_xczsj;
	private TextView tv_yczsj;
	private TextView tv_zbhm;
	private TextView tv_yyfs;
	private TextView tv_yysj;
	private TextView tv_sqyw;
	private TextView tv_hpzl;
	private TextView tv_hphm;
	/**
	 * Optional rows that init hides for some business type codes.
	 */
	LinearLayout ll2, ll8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_car_register_order_seven);
		init();
	}

	private void init() {
		this.setTitleBackground(R.drawable.bg_basetop);

		// The previous screen must put the record into the extras under the "CarRegisterMDL" key;
		// CarRegisterOrderSixActivtiy does this with putSerializable.
		carRe = (CarRegisterMDL) getIntent().getExtras().getSerializable(
				"CarRegisterMDL");
		title = CarReConstants.getYwValue(carRe.getYwlx()) + "预约";
		this.setTitle(title);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnNext = (Button) findViewById(R.id.btnNext);
		pb1 = (ProgressBar) findViewById(R.id.pb1);
		ivVericode = (ImageView) findViewById(R.id.ivVericode);

		tv_sqyw = (TextView) findViewById(R.id.tv_sqyw);
		tv_zbhm = (TextView) findViewById(R.id.tv_zbhm);
		tv_hpzl = (TextView) findViewById(R.id.tv_hpzl);
		tv_hphm = (TextView) findViewById(R.id.tv_hphm);
		tv_xczzj = (TextView) findViewById(R.id.tv_xczzj);
		tv_xczxm = (TextView) findViewById(R.id.tv_xczxm);
		tv_xczsj = (TextView) findViewById(R.id.tv_xczsj);
		tv_yczsj = (TextView) findViewById(R.id.tv_yczsj);
		tv_yyfs = (TextView) findViewById(R.id.tv_yyfs);
		tv_yysj = (TextView) findViewById(R.id.tv_yysj);
		etVeriCode = (EditText) findViewById(R.id.etVeriCode);
		tvPhoneName = (TextView) findViewById(R.id.tv_phone_name);

		ll2 = (LinearLayout) findViewById(R.id.ll2);
		// ll2 is hidden for codes 0153 and 0155, and ll8 below for 0154 and 0155, so code 0155
		// hides both rows.
		if (carRe.getYwlx().equals("0153") || carRe.getYwlx().equals("0155")) {
			ll2.setVisibility(View.GONE);
		}

		ll8 = (LinearLayout) findViewById(R.id.ll8);
		if (carRe.getYwlx().equals("0154") || carRe.getYwlx().equals("0155")) {
			ll8.setVisibility(View.GONE);
		}
		// 填充值
		tv_sqyw.setText(CarReConstants.getYwValue(carRe.getYwlx()));
		tv_zbhm.setText(carRe.getZbbh());
		tv_hpzl.setText(CarReConstants.getHpValue(carRe.getHpzl()));
		tv_hphm.setText(carRe.getHphm());
		tv_xczzj.setText(carRe.getXczsfzmhm());
		tv_xczxm.setText(carRe.getXczxm());
		// For ID name type "B" the phone row is relabelled and shows wtrsjhm; for any other value,
		// including null, it shows xczsjhm.
		if ("B".equals(carRe.getIdNameType())) {
			tvPhoneName.setText("代理人手机号码");
			tv_xczsj.setText(carRe.getWtrsjhm());
		} else {
			tv_xczsj.setText(carRe.getXczsjhm());
		}
		tv_yczsj.setText(carRe.getYczsjhm());
		tv_yyfs.setText(carRe.getYyfsName());
		// Date and time slot are joined with four spaces; the time slot was set by
		// CarRegisterOrderSixActivtiy from the chosen SJD.
		tv_yysj.setText(carRe.getYyrq() + "    " + carRe.getYysjd());

		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		ivVericode.setOnClickListener(this);
	}

	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the user gets a new captcha image each time
		// the screen reappears.
		this.loadCaptchaImage();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivVericode:
			loadCaptchaImage();
			break;
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btnNext:
			// Kept in a field because the background task cannot read the EditText safely.
			veriCode = etVeriCode.getText().toString();
			if (TextUtils.isEmpty(veriCode)) {
				showLongToast("请先输入验证码");
				return;
			}

			loadMakeAppointment();

			break;
		}
	}

	private void loadMakeAppointment() {
		// cancel(true) also asks the worker thread to stop, and a cancelled AsyncTask does not run
		// onPostExecute, so an older result cannot overwrite a newer one.
		if (makeAppointment != null
				&& makeAppointment.getStatus() == AsyncTask.Status.RUNNING) {
			makeAppointment.cancel(true);
			makeAppointment = null;
		}
		makeAppointment = new MakeAppointmentTask();
		makeAppointment.execute();
	}

	private void loadCaptchaImage() {
		if (imageTask != null
				&& imageTask.getStatus() == AsyncTask.Status.RUNNING) {
			imageTask.cancel(true);
			imageTask = null;
		}
		imageTask = new CaptchaImageTask();
		// The two strings become params[0] and params[1], which are passed to getVerityImage after
		// the device UID.
		imageTask.execute("12", "1001");
	}

	@Override
	public void Back() {
		// The back action reuses the confirmation dialog from CarRegisterOrderOneActivtiy.
		CarRegisterOrderOneActivtiy.showBackDialog(this);
	}

	private class CaptchaImageTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// The same device UID call is made again in MakeAppointmentTask, so both requests send
			// the same value.
			String macaddress = CommonMethod
					.getAppSysDeviceUID(CarRegisterOrderSevenActivtiy.this);

			return new WangbanWS_(CarRegisterOrderSevenActivtiy.this)
					.getVerityImage(macaddress, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			// The spinner is hidden and the image shown whatever the outcome.
			pb1.setVisibility(View.GONE);
			ivVericode.setVisibility(View.VISIBLE);

			// On success the "data" field holds a Base64 image, which is decoded to bytes and
			// sampled for a 70 by 30 target size.
			if (JsonUtil.GetJsonStatu(result)) {

				String imgdata;
				try {
					imgdata = result.getString("data");
					Bitmap bitmap = PhotoUtil.decodeSampledBitmapFromByte(
							Base64.decode(imgdata), 70, 30);
					ivVericode.setImageBitmap(bitmap);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The spinner takes the place of the image while the request runs.
			pb1.setVisibility(View.VISIBLE);
			ivVericode.setVisibility(View.GONE);

		}

	}

	class MakeAppointmentTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			Log.e(TAG, "IMG_DIR:" + carRe.getImgDir());
			Log.e(TAG, "carRe------" + carRe.toString());
			String ywlx = carRe.getYwlx();
			String xczsfzmhm = carRe.getXczsfzmhm();
			String xczsfzmmc = carRe.getXczsfzmmc();
			String zbbh = carRe.getZbbh();
			String hphm = carRe.getHphm();
			String hpzl = carRe.getHpzl();
			String fdjh = carRe.getFdjh();
			String clcd = carRe.getClcd();
			String yyrq = carRe.getYyrq();
			// Appending an empty string turns the slot number into a String; it was set from the
			// slot's XH on the previous screen.
			String xh = carRe.getSjdxh() + "";
			String fsbh = carRe.getFsbh();
			String yczsjhm = carRe.getYczsjhm();
			String xczzsdz = carRe.getXczzsdz();
			String xczsjhm = carRe.getXczsjhm();
			String wtrxm = carRe.getWtrxm();
			String wtrsfzmhm = carRe.getWtrsfzmhm();
			String wtrsjhm = carRe.getWtrsjhm();
			String fpdm = carRe.getFpdm();
			String fphm = carRe.getFphm();
			String fpzp = carRe.getFpzp();

			// The image at getImgDir is decoded, turned back into bytes by Bitmap2Bytes and
			// Base64-encoded with NO_WRAP so the string has no line breaks. It is then sent as
			// djzszp.
			File file = new File(carRe.getImgDir());
			Bitmap bitmap = ImageUtil.decodeFile(file);
			String fileString = android.util.Base64.encodeToString(
					ImageUtil.Bitmap2Bytes(bitmap), android.util.Base64.NO_WRAP);
			String djzszp = fileString;

			String zcss = carRe.getZcss();
			String macaddress = CommonMethod
					.getAppSysDeviceUID(CarRegisterOrderSevenActivtiy.this);
			// Reads the value stored by onClick just before execute.
			String captchaword = veriCode;

			// All 24 arguments are positional, so their order must match the parameter order of
			// makeAppointment exactly.
			return new WangbanWsCr(CarRegisterOrderSevenActivtiy.this)
					.makeAppointment(ywlx, xczsfzmhm, xczsfzmmc, zbbh, hphm,
							hpzl, fdjh, clcd, yyrq, xh, fsbh, yczsjhm,
							xczzsdz, xczsjhm, wtrxm, wtrsfzmhm, wtrsjhm, fpdm,
							fphm, fpzp, djzszp, zcss, macaddress, captchaword);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Closes the progress dialog opened in onPreExecute before any result handling.
			DialogHelper.closeProgressDialog();
			Log.e(TAG, "reuslt:" + result.toString());
			if (JsonUtil.GetJsonStatu(result)) {

				AlertDialog dialog;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CarRegisterOrderSevenActivtiy.this);
				builder.setTitle("预约成功!");
				builder.setMessage("您的预约流水号及密码已通过短信方式发送至您的手机，请注意查收。");
				// Not cancelable, so the dialog can only be left through the confirm button.
				builder.setCancelable(false);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										CarRegisterOrderSevenActivtiy.this,
										CarRegisterActivtiy.class);
								// With FLAG_ACTIVITY_CLEAR_TOP, if CarRegisterActivtiy is already
								// in the task, every activity above it, including these booking
								// screens, is finished and it comes to the front.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});
				dialog = builder.create();
				dialog.show();

			} else {
				// On failure the screen stays open with the typed captcha, so the user can edit it
				// and press Next again.
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(
					CarRegisterOrderSevenActivtiy.this, "正在加载数据...");
		}

	}
}
