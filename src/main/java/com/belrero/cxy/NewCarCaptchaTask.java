/*
 * Shared by NewCar_InputActivity and NewCar_QueryAndCancelActivity. They start a new instance on
 * create, on a tap of the captcha image and after a refused server request, because an AsyncTask
 * runs only once. The three views are held from construction and touched only before and after the
 * background fetch.
 */
package com.belrero.cxy;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.webservice.WangbanWS_;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONObject;

/**
 * Loads the captcha image of the new-car input and query screens (fetchCaptchaImage for this
 * device) into image, showing progress in its place meanwhile; a refusal's message is toasted.
 */
class NewCarCaptchaTask extends AsyncTask<String, String, JSONObject> {
	private final BaseActivity activity;
	private final ProgressBar pb1;
	private final ImageView ivVericode;

	NewCarCaptchaTask(BaseActivity activity, ProgressBar pb1, ImageView ivVericode) {
		this.activity = activity;
		this.pb1 = pb1;
		this.ivVericode = ivVericode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pb1.setVisibility(View.VISIBLE);
		ivVericode.setVisibility(View.GONE);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// The params given to execute are not read; only the device id goes with the request.
		return new WangbanWS_(activity).fetchCaptchaImage(SystemUtil.getDeviceId(activity));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		pb1.setVisibility(View.GONE);
		ivVericode.setVisibility(View.VISIBLE);
		if (JsonUtil.GetJsonStatu(result)) {
			// The reply's data field is Base64 text of the image bytes, decoded and then sampled
			// with 70 and 30 as the size arguments.
			Bitmap bitmap = PhotoUtil.decodeSampledBitmapFromByte(
					Base64.decode(JsonUtil.GetString(result, "data")), 70, 30);
			ivVericode.setImageBitmap(bitmap);
		} else {
			activity.showLongToast(JsonUtil.GetString(result, "msg"));
		}
	}
}
