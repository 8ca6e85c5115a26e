/*
 * Looks up an existing appointment by serial number, password and captcha, then opens the result
 * screen. init fetches a captcha image at once, and tapping the image fetches a new one. query
 * checks the three fields and sends them with the device id through YearCheckOrderWS. queryHandler
 * passes the returned data string and the typed password on to the result activity. Both response
 * handlers show a timeout toast on failure and toast the server's msg when the status check fails.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.cxy.webservice.YearCheckOrderWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 预约结果与取消界面
 */
public class YearCheckOrder_QueryAndCancelActivity extends BaseActivity {
	EditText etSeq, etPwd, etVC;
	Button btnQuery;
	ImageView ivVericode;
	ProgressBar pb1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_queryandcancel);
		init();
	}

	private void init() {
		etSeq = (EditText) findViewById(R.id.etSeq);
		etPwd = (EditText) findViewById(R.id.etPwd);
		etVC = (EditText) findViewById(R.id.etVC);
		btnQuery = (Button) findViewById(R.id.btnQuery);
		ivVericode = (ImageView) findViewById(R.id.ivVericode);
		pb1 = (ProgressBar) findViewById(R.id.pb1);
		btnQuery.setOnClickListener(clickListener);
		ivVericode.setOnClickListener(clickListener);
		// The captcha is loaded on open so the user has a code to type. The same device id is sent
		// here and later with the query.
		loadCaptchaImage();
	}

	private void query() {
		String yylsh = etSeq.getText().toString();
		String yymm = etPwd.getText().toString();
		String captchaword = etVC.getText().toString();
		// Fields are checked in order and only the first empty one is reported. The values are not
		// trimmed, so input made only of spaces passes.
		if (yylsh.equals("")) {
			showShortToast("请填写预约流水号");
		} else if (yymm.equals("")) {
			showShortToast("请填写预约密码");
		} else if (captchaword.equals("")) {
			showShortToast("请填写验证码");
		} else {
			new YearCheckOrderWS(this).getAppointment(yylsh, yymm, captchaword,
					SystemUtil.getDeviceId(this), queryHandler);
		}
	}

	private void loadCaptchaImage() {
		WangbanWS ws = new WangbanWS(this);
		ws.fetchCaptchaImage(SystemUtil.getDeviceId(this), "07", "0701",
				getcodeHandler);
	}

	// 监听类
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 刷新验证码
			case R.id.ivVericode:
				loadCaptchaImage();
				break;
			// 查询
			case R.id.btnQuery:
				query();
				break;
			}
		}
	};

	JsonHttpResponseHandler queryHandler = new JsonHttpResponseHandler() {
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(YearCheckOrder_QueryAndCancelActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onSuccess(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					String data = jsonObject.getString("data");
					Intent intent = new Intent(
							YearCheckOrder_QueryAndCancelActivity.this,
							YearCheckOrder_QueryResultActivity.class);
					intent.putExtra("data", data);
					// The password is read from the field when the response arrives, not when the
					// request was sent. The result screen needs it later to cancel, because it
					// only receives the data string.
					intent.putExtra("pwd", etPwd.getText().toString());
					startActivity(intent);
				} else {
					DialogHelper.showTost(getApplicationContext(),
							JsonUtil.GetString(jsonObject, "msg"));
				}
			} catch (JSONException e) {
				// A response that cannot be parsed is only logged, so the user stays on this
				// screen with no message.
				e.printStackTrace();
			}
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(
					YearCheckOrder_QueryAndCancelActivity.this, "正在查询...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};

	JsonHttpResponseHandler getcodeHandler = new JsonHttpResponseHandler() {
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(YearCheckOrder_QueryAndCancelActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onSuccess(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					// The data field holds the image as Base64 text. It is decoded to bytes before
					// the bitmap is built.
					String imgdata = jsonObject.getString("data");
					Bitmap bitmap = PhotoUtil.decodeSampledBitmapFromByte(
							Base64.decode(imgdata), 70, 30);
					ivVericode.setImageBitmap(bitmap);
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
			// While a fetch runs, the spinner replaces the image. onFinish swaps them back
			// whatever the outcome, so after a failure the earlier image shows again.
			pb1.setVisibility(View.VISIBLE);
			ivVericode.setVisibility(View.GONE);
		}

		@Override
		public void onFinish() {
			pb1.setVisibility(View.GONE);
			ivVericode.setVisibility(View.VISIBLE);
		}
	};

}
