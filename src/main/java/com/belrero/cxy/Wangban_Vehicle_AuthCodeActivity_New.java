/*
 * Runs the last step of a vehicle online-business flow: it shows a captcha image, checks what the
 * user typed, and submits the business. WangbanVehicleBusiness.flag picks the captcha business
 * code and the WangbanWS call. The submitted fields come from the static
 * WangbanVehicleBusiness.commitData and Global.w_user, so earlier screens must fill them before
 * this activity starts. getcodeHandler and submitresponseHandler receive the two kinds of
 * responses. A successful submit stores a three-row summary holding the returned code, then moves
 * to either the bank binding result screen or the success screen.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanVehicleBusiness;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class Wangban_Vehicle_AuthCodeActivity_New extends BaseActivity {
	Button wangban_auth_btn1;
	EditText wangban_dl_dt1;
	ProgressBar pbimg;
	String validCode;
	/**
	 * Holds the last captcha bitmap decoded in getcodeHandler.onSuccess; each refresh replaces it.
	 */
	Bitmap bitmap;
	WangbanWS ws;
	ImageView imgVericode;
	/**
	 * Summary rows built by getData after a successful submit, then handed to
	 * Wangban_DL_SuccessActivity through its static list field.
	 */
	List<Map<String, String>> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.wangban_dl_authcode_new);
		init();
	}
	private void init() {
		this.setTitle(WangbanVehicleBusiness.title);
		((Button)findViewById(R.id.wangban_next)).setOnClickListener(
				clickListener);
		((Button)findViewById(R.id.wangban_pre)).setOnClickListener(
				clickListener);
		
		imgVericode=(ImageView) findViewById(R.id.imgVericode);
		pbimg=(ProgressBar) findViewById(R.id.pbimg);
		wangban_auth_btn1 = (Button)findViewById(R.id.wangban_auth_btn1);
		wangban_auth_btn1.setOnClickListener(clickListener);
		wangban_dl_dt1 = (EditText) findViewById(R.id.wangban_dl_dt1);
		// One WangbanWS, built on the application context, serves both the captcha request and the
		// submit request.
		ws=new WangbanWS(this.getApplicationContext());
		// The first captcha is requested as soon as the views are bound, so the image loads while
		// the user reads the screen.
		getAuthCode();
	}
	@Override
	public void Back() {
		DialogHelper.showComfrimDialog(this, "", "确认退出此业务办理？", "确认", "取消", okClickListener, null);
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wangban_pre:
				onBackPressed();
				break;
			case R.id.wangban_next:
				// The server is contacted only when the trimmed input is exactly four characters;
				// for example " ab12 " passes as "ab12", while "abc" opens the error dialog
				// instead.
				if(wangban_dl_dt1.getText().toString().trim().length()==4){
				submit();
				}
				else{
					 // The neutral button's listener is empty, so pressing it only closes the
					 // dialog.
					 new AlertDialog.Builder(Wangban_Vehicle_AuthCodeActivity_New.this).setMessage("请正确输入验证码！").setNeutralButton("返回", new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                }
			                }).create().show();
				}
				break;
			case R.id.wangban_auth_btn1:
				// Fetches a fresh captcha for the same flag, replacing the image shown.
				getAuthCode();
				break;
			}
		}
	};
	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Confirming leaves the flow: it clears the global working data and the static user
			// info list, then opens the home tab screen.
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			Wangban_DL_ViewInfoActivity.userinfoList = null;
			UIHelper.startActivity(Wangban_Vehicle_AuthCodeActivity_New.this, WangbanHomeTabActivity.class, null);
		}
	};
	
	JsonHttpResponseHandler getcodeHandler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
			// onStart hides the image and shows the progress bar while the captcha loads; onFinish
			// reverses this.
			pbimg.setVisibility(View.VISIBLE);
			imgVericode.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(String response) {
			try {

				JSONObject jsonObject = new JSONObject(response);
				// When JsonUtil.GetJsonStatu accepts the response, "data" is read as a Base64
				// image. Otherwise the server's "msg" is shown as a toast and the old image stays.
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					String imgdata = jsonObject.getString("data");
					byte[] bitmapArray = Base64.decode(imgdata);
					// The decoded bitmap is kept in the bitmap field and set on imgVericode.
					bitmap = PhotoUtil.decodeSampledBitmapFromByte(bitmapArray, 70, 30);
					imgVericode.setImageBitmap(bitmap);
				} else {
					DialogHelper.showTost(getApplicationContext(), JsonUtil.GetString(jsonObject, "msg"));
				}
			} catch (JSONException e) {
				// A malformed JSON body is only printed, so the user sees no message and the
				// previous image remains.
				e.printStackTrace();
			} 
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			// Every failure shows the same network timeout toast, whatever the cause, before the
			// base handler runs.
			DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity_New.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onFinish() {
			pbimg.setVisibility(View.GONE);
			imgVericode.setVisibility(View.VISIBLE);
		}
	};

	JsonHttpResponseHandler submitresponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
			// The progress dialog opened here is closed in onFinish.
			DialogHelper.showProgressDialog(
					Wangban_Vehicle_AuthCodeActivity_New.this, "正在提交,请稍后...");
		}

		@Override
		public void onSuccess(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if(JsonUtil.GetJsonStatu(jsonObject)){
				try {
					String code = jsonObject.getString("data");
					// Even with a success status, a "data" value of "-1" counts as a failed
					// submit; any other value is taken as the returned code.
					if (code.equals("-1")) {
						DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity_New.this,"提交失败，请重新尝试");
					} else {
						// getData must run before afterSubmit, because the default branch of
						// afterSubmit hands the list built here to the success screen.
						getData(code);
						afterSubmit();
					}
				} catch (JSONException e) {
					Log.e("parse valid data fail", e.getMessage());
				}
				}else{
					DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity_New.this,"提交失败，请重新尝试");
				}
			} catch (Exception e) {
				Log.e("submit response fail", "submit response handling failed", e);
				DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity_New.this,"提交失败，请重新尝试");
			}

		} 
		// Branches on the vehicle flag. Value 11 opens the bank binding result in mode 1, with
		// spaces removed from the account. Every other value opens the success screen.
		private void afterSubmit() {
			switch(WangbanVehicleBusiness.flag){
			case 11:
				Intent intent = new Intent(Wangban_Vehicle_AuthCodeActivity_New.this,
						BindBankResultActivity.class);
				intent.putExtra("mode", 1);
				intent.putExtra("bank", JsonUtil.GetString(Global.illegaltransactionMap, "bankName"));
				// Reads the bank name and account from Global.illegaltransactionMap rather than
				// from commitData.
				intent.putExtra("account", JsonUtil.GetString(Global.illegaltransactionMap, "bankAcount").replace(" ", ""));
				startActivity(intent);
				break;
			default:
				// Passes the summary through a static field because UIHelper.startActivity is
				// called with null as its last argument.
				Wangban_DL_SuccessActivity.list = list;
				UIHelper.startActivity(Wangban_Vehicle_AuthCodeActivity_New.this,
						Wangban_DL_SuccessActivity.class, null);
				break;
			}
		}
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity_New.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};

	/**
	 * Each case reads its own keys from commitData and sends the trimmed captcha input with
	 * submitresponseHandler. A flag that matches no case sends nothing, so no progress dialog
	 * appears.
	 */
	private void submit() {
		String edittext = wangban_dl_dt1.getText().toString().trim();
		switch(WangbanVehicleBusiness.flag){
		case WangbanVehicleBusiness.VBUSINESS_REPLACE:
			String reason = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "reason");
			String receiveaddress = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receiveaddress");
			String receivezip = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receivezip");
			String base64image = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "base64image");
			String receivetype = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receivetype");
			String platenumtype = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "cartype");
			String platenum = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "hphm");
			// REPLACE and EXCHANGE read the same seven keys and differ only in the WangbanWS
			// method; here the code is read again from the field, which gives the same text as
			// edittext.
			ws.reApplyVehicleLience(Global.w_user.getUserid(), reason, receiveaddress, receivezip, base64image, receivetype, platenumtype, platenum, wangban_dl_dt1.getText().toString().trim(), submitresponseHandler);
			break;
		case WangbanVehicleBusiness.VBUSINESS_EXCHANGE:
			reason = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "reason");
			receiveaddress = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receiveaddress");
			receivezip = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receivezip");
			base64image = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "base64image");
			receivetype = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receivetype");
			platenumtype = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "cartype");
			platenum = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "hphm");
			ws.changeVehicleLience(Global.w_user.getUserid(), reason, receiveaddress, receivezip, base64image, receivetype, platenumtype, platenum, wangban_dl_dt1.getText().toString().trim(), submitresponseHandler);
			break;
		case WangbanVehicleBusiness.VBUSINESS_REPLACEHP:
			reason = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "reason");
			// Only REPLACEHP reads "vehiclelocation", and it passes it in the fifth position.
			String vehiclelocation = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "vehiclelocation");
			receiveaddress = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receiveaddress");
			receivezip = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receivezip");
			receivetype = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receivetype");
			platenumtype = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "cartype");
			platenum = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "hphm");
			ws.reApplyVehicleNo(Global.w_user.getUserid(), reason, receiveaddress, receivezip, vehiclelocation, receivetype, platenumtype, platenum, edittext, submitresponseHandler);
			break;
		case WangbanVehicleBusiness.VBUSINESS_EXCHANGEHP:
			reason = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "reason");
			receiveaddress = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receiveaddress");
			receivezip = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receivezip");
			receivetype = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receivetype");
			platenumtype = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "cartype");
			platenum = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "hphm");
			// EXCHANGEHP passes the user's full name in the fifth position, where REPLACEHP passes
			// vehiclelocation.
			ws.changeVehicleNo(Global.w_user.getUserid(), reason, receiveaddress, receivezip, Global.w_user.getFullname(), receivetype, platenumtype, platenum, edittext, submitresponseHandler);
			break;
		case WangbanVehicleBusiness.VBUSINESS_TEMPHP:
			// TEMPHP reads its four image entries with commitData.get directly instead of
			// JsonUtil.GetString, and sends an empty string as the second argument.
			ws.applyTempVehicleNo(Global.w_user.getUserid(), "", WangbanVehicleBusiness.commitData.get("base64imagevehicle")
					, WangbanVehicleBusiness.commitData.get("base64imageapplication"), WangbanVehicleBusiness.commitData.get("base64imageletterofauth")
					, WangbanVehicleBusiness.commitData.get("base64imageproxyid"), edittext, submitresponseHandler);
			break;
		case WangbanVehicleBusiness.VBUSINESS_CONTACT:
			// The contact change sends "phone" from commitData as the mobile argument and "tel" as
			// the phone argument.
			String userid = Global.w_user.getUserid();
			String postaddress = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "address");
			String mobile = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "phone");
			String phone = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "tel");
			String zip = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "zip");
			String email = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "email");
			ws.changeDriverContact(userid, postaddress, mobile, phone, zip, email, edittext, submitresponseHandler);
			break;
		case WangbanVehicleBusiness.VBUSINESS_REGISTER_CERTIFICATE:
			String reason1 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "reason");
			String receiveType1 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receivetype");
			String receiveaddress1 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receiveaddress");
			String receivezip1 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receivezip");
			String vehicleregnum1 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "vehicleregnum");
			String hphm1 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "hphm");
			String hpzl1 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "hpzl");
			// Only the registration certificate case also sends the device MAC address from
			// SystemUtil.
			String macaddress1 = SystemUtil.getMacAddress(this);
			ws.changeVehicleLogCert(Global.w_user.getUserid(), reason1, receiveType1, receiveaddress1, receivezip1, vehicleregnum1, hphm1, hpzl1, macaddress1, edittext, submitresponseHandler);
			break;
		case WangbanVehicleBusiness.VBUSINESS_TEST_FLAG:
			String reason2 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "reason");
			String receiveType2 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receivetype");
			String receiveaddress2 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receiveaddress");
			String receivezip2 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receivezip");
			String hphm2 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "hphm");
			String hpzl2 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "hpzl");
			// The detection certificate case sends the same fields as the registration case,
			// without the registration number and MAC address.
			ws.changeVehicleDetectionCert(Global.w_user.getUserid(), reason2, receiveType2, receiveaddress2, receivezip2, hphm2, hpzl2, edittext, submitresponseHandler);
			break;
		case WangbanVehicleBusiness.VBUSINESS_AUTHORIZE_FLAG:
			String reason3 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "reason");
			String receiveType3 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receivetype");
			String receiveaddress3 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receiveaddress");
			String receivezip3 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "receivezip");
			String hphm3 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "hphm");
			String hpzl3 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "hpzl");
			String entrustmechanism3 = JsonUtil.GetString(WangbanVehicleBusiness.commitData, "entrustmechanism");
			// The authorization case adds "entrustmechanism" to the detection certificate fields.
			ws.authorVehicleDetectionCert(Global.w_user.getUserid(), reason3, receiveType3, receiveaddress3, receivezip3, hphm3, hpzl3, entrustmechanism3, edittext, submitresponseHandler);
			break;
		}
	}

	/**
	 * Maps the flag to a type code and a business code, then requests the captcha with the device
	 * id from SystemUtil. Every listed flag uses type "01"; for example VBUSINESS_CONTACT gives
	 * bizcode "0301". A flag with no case sends two empty strings.
	 */
	private void getAuthCode() {
		String bizcode = "";
		String typecode = "";
		switch(WangbanVehicleBusiness.flag){
		case WangbanVehicleBusiness.VBUSINESS_REPLACE:
			typecode = "01";
			bizcode = "0111";
			break;
		case WangbanVehicleBusiness.VBUSINESS_EXCHANGE:
			typecode = "01";
			bizcode = "0112";
			break;
		case WangbanVehicleBusiness.VBUSINESS_REPLACEHP:
			typecode = "01";
			bizcode = "0101";
			break;
		case WangbanVehicleBusiness.VBUSINESS_EXCHANGEHP:
			typecode = "01";
			bizcode = "0102";
			break;
		case WangbanVehicleBusiness.VBUSINESS_TEMPHP:
			typecode = "01";
			bizcode = "0103";
			break;
		case WangbanVehicleBusiness.VBUSINESS_CONTACT:
			typecode = "01";
			bizcode = "0301";
			break;
		case WangbanVehicleBusiness.VBUSINESS_REGISTER_CERTIFICATE:
			typecode = "01";
			bizcode = "0121";
			break;
		case WangbanVehicleBusiness.VBUSINESS_TEST_FLAG:
			typecode = "01";
			bizcode = "0122";
			break;
		case WangbanVehicleBusiness.VBUSINESS_AUTHORIZE_FLAG:
			typecode = "01";
			bizcode = "0123";
			break;
		}
		// The response goes to getcodeHandler, so a refresh and the first load update the same
		// views.
		ws.fetchCaptchaImage(SystemUtil.getDeviceId(getApplicationContext()), typecode, bizcode, getcodeHandler);
	}

	private void getData(String codeString) {
		// A new list is built on each successful submit, so a repeated submit does not append rows
		// to an old summary.
		list = new ArrayList<Map<String, String>>();
		Map<String, String> data = new HashMap<String, String>();
		data.put("title", "姓名");
		data.put("content", Global.w_user.getFullname());
		list.add(data);

		Map<String, String> data1 = new HashMap<String, String>();
		data1.put("title", "申请业务名称");
		data1.put("content", WangbanVehicleBusiness.title);
		list.add(data1);

		Map<String, String> data2 = new HashMap<String, String>();
		data2.put("title", "受理号");
		// The third row carries the code from the submit response; for example a "data" of "A123"
		// gives a content of "A123".
		data2.put("content", codeString);
		list.add(data2);
	}
}
