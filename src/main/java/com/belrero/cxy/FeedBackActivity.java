/*
 * Collects a suggestion and an email address, checks the suggestion's length, and posts both with
 * the device UID from a background task. The title bar's right button calls submit. On a good
 * status both fields are cleared; otherwise the server's "msg" is shown.
 */
package com.belrero.cxy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.webservice.CommonWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
	private EditText etSugest,etEmail;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_feedback);
		
		init();
	}

	private void init(){
		etSugest = (EditText) findViewById(R.id.et_feedback);
		etEmail = (EditText)findViewById(R.id.etEmail);
		setRightBtn("", R.drawable.btn_right_selector);
		setTitle("意见反馈");
	}

	@Override
	public void onRightClick(View view) {
		submit();
	}
	
	private void submit(){
		if(verifySugest())
			new SubmitTask().execute("");
	}
	
	/**
	 * Accepts 1 to 100 characters. An empty field, or one of 101 characters, gets an error on the
	 * field and returns false. The email is not checked.
	 */
	private boolean verifySugest(){
		boolean canSubmit = false;
		if (etSugest.getText().length() == 0) {
			etSugest.setError(Html
					.fromHtml("<font color='black'>请先填写建议再提交</font>"));
		}else if(etSugest.getText().length()>100){
			etSugest.setError(Html
					.fromHtml("<font color='black'>建议请控制在100字以内</font>"));
		}else {
			canSubmit = true;
		}
		
		return canSubmit;
	}
	
	/**
	 * The string passed to execute is not read; doInBackground takes its input from the two
	 * fields.
	 */
	class SubmitTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			CommonWS ws = new CommonWS(FeedBackActivity.this);
			JSONObject obj = ws.uploadSuggestion(etSugest.getText().toString(), CommonMethod
					.getAppSysDeviceUID(FeedBackActivity.this),etEmail.getText().toString());
			return obj;
		}

		@Override
		protected void onPreExecute() {
			DialogHelper.showIOSProgressDialog("正在提交您的意见...", FeedBackActivity.this);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The dialog closes before the result is checked, so it closes on both outcomes.
			DialogHelper.closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				etEmail.setText("");
				etSugest.setText("");
				showShortToast("您的意见已提交，谢谢反馈!");
			} else {
				// On a failed status the server's "msg" text is shown, and the fields keep their
				// content so the user can resend.
				showShortToast(JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}

	}
}
