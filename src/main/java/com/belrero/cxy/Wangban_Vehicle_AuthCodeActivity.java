/*
 * Runs the SMS-verification step of a vehicle-business application and then submits it. Pressing
 * the request button sends a business code, chosen from WangbanVehicleBusiness.flag, to the user's
 * registered mobile. The code the service returns is kept in validCode and compared with what the
 * user types, and a match enables the next button. Pressing next calls submit(), which reads form
 * fields from WangbanVehicleBusiness.commitData and, for licence replacement or exchange, posts
 * them. A successful reply builds a summary list, hands it to Wangban_DL_SuccessActivity and opens
 * that screen.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanLicenseBusiness;
import com.belrero.cxy.model.WangbanVehicleBusiness;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆业务办理，验证码
 * 
 */
public class Wangban_Vehicle_AuthCodeActivity extends BaseActivity {
	/**
	 * Holds the code from the last successful request. It is set to null when the service answers
	 * "-1", and it is what the user's input is compared against.
	 */
	String validCode;
	WangbanWS ws;
	/**
	 * Summary rows built by getData() after a successful submit and passed on to the success
	 * screen.
	 */
	List<Map<String, String>> list;
	EditText etEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_authcode);
		init();
	}

	private void init() {
		setTitle(WangbanVehicleBusiness.title);
		((Button)findViewById(R.id.wangban_next)).setOnClickListener(clickListener);
		((Button)findViewById(R.id.wangban_pre)).setOnClickListener(clickListener);
		((Button)findViewById(R.id.wangban_auth_btn1)).setOnClickListener(clickListener);
		((Button)findViewById(R.id.wangban_auth_btn2)).setOnClickListener(clickListener);
		etEditText=(EditText)findViewById(R.id.wangban_dl_dt1);
		// The registered phone number is shown only when a user is stored in Global.
		if (Global.w_user != null) {
			((TextView)findViewById(R.id.wangbanauthcode_tel)).setText(Global.w_user.getRegmobile());
		}
		// One service instance serves both the code request and the submission.
		ws = new WangbanWS(getApplicationContext());
	}

	@Override
	public void Back() {
		DialogHelper.showComfrimDialog(Wangban_Vehicle_AuthCodeActivity.this,
				"", "确认退出此业务办理？", "确认",
				"取消", okClickListener, null);
	}

	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Resets the static vehicle-business state before returning to the home tab.
			WangbanVehicleBusiness.Clear();
			UIHelper.startActivity(Wangban_Vehicle_AuthCodeActivity.this,
					WangbanHomeTabActivity.class, null);
		}
	};

	/**
	 * 事件实现
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// All four buttons share this listener, which dispatches on the view id.
			switch (v.getId()) {
			case R.id.wangban_pre:
				onBackPressed();
				break;
			case R.id.wangban_next:
				submit();
				break;
			case R.id.wangban_auth_btn1:
				getAuthCode();
				break;
			case R.id.wangban_auth_btn2:
				// The input text is compared as typed. When no code has been fetched, or the
				// service returned "-1", validCode is null and String.equals(null) returns false,
				// so the check fails.
				if(etEditText.getText().toString().equals(validCode)){
					DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity.this, "通过验证！");
					((Button)findViewById(R.id.wangban_next)).setEnabled(true);
				}else{
					DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity.this, "验证失败，验证码可能已失效");
				}
				break;
			}
		}
	};

	/** 
	 * 提交
	 */
	private void submit() {
		((Button)findViewById(R.id.wangban_next)).setEnabled(false);
		// Next is disabled before sending so that a second press cannot submit twice.
		// submitresponseHandler re-enables it after a parse failure or an exception.
		String reason;
		// The flag picks which commitData keys are read. The licence replacement and exchange
		// cases pass them to ws together with submitresponseHandler.
		switch (WangbanVehicleBusiness.flag) {
		// The "cartype" key is sent as the plate type and "hphm" as the plate number. Reason,
		// address, zip, image and receive type are read under their own names.
		case WangbanVehicleBusiness.VBUSINESS_REPLACE://补领行驶证			
			reason = JsonUtil.GetString(WangbanVehicleBusiness.commitData,
					"reason");
			String receiveaddress = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receiveaddress");
			String receivezip = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receivezip");
			String base64image = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "base64image");
			String receivetype = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receivetype");
			String platenumtype = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "cartype");
			String platenum = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "hphm");
			ws.reApplyVehicleLience(Global.w_user.getUserid(), reason,
					receiveaddress, receivezip, base64image, receivetype,
					platenumtype, platenum, submitresponseHandler);
			break;
		// Reads the same seven keys as replacement but calls changeVehicleLience instead.
		case WangbanVehicleBusiness.VBUSINESS_EXCHANGE://换领行驶证
			reason = JsonUtil.GetString(WangbanVehicleBusiness.commitData,
					"reason");
			receiveaddress = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receiveaddress");
			receivezip = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receivezip");
			base64image = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "base64image");
			receivetype = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receivetype");
			platenumtype = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "cartype");
			platenum = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "hphm");
			ws.changeVehicleLience(Global.w_user.getUserid(), reason,
					receiveaddress, receivezip, base64image, receivetype,
					platenumtype, platenum,submitresponseHandler);
			break;
		case WangbanVehicleBusiness.VBUSINESS_REPLACEHP://号牌挂失（补发）
			reason = JsonUtil.GetString(WangbanVehicleBusiness.commitData,
					"reason");
			receiveaddress = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receiveaddress");
			receivezip = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receivezip");
			receivetype = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receivetype");
			platenumtype = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "cartype");
			platenum = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "hphm");
			break;
		case WangbanVehicleBusiness.VBUSINESS_EXCHANGEHP://号牌换发
			reason = JsonUtil.GetString(WangbanVehicleBusiness.commitData,
					"reason");
			receiveaddress = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receiveaddress");
			receivezip = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receivezip");
			receivetype = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receivetype");
			platenumtype = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "cartype");
			platenum = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "hphm");
			break;

		case WangbanVehicleBusiness.VBUSINESS_CONTACT:
			Global.w_user.getUserid();
			String address = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "address");
			String phone = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "phone");
			String tel = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "tel");
			String zip = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "zip");
			String email = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "email");
			break;

		case WangbanVehicleBusiness.VBUSINESS_REGISTER_CERTIFICATE://换领登记证书
			reason = JsonUtil.GetString(WangbanVehicleBusiness.commitData,
					"reason");
			receivetype = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receivetype");
			receiveaddress = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receiveaddress");
			receivezip = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receivezip");
			String vehicleregnum = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "vehicleregnum");
			platenum = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "hphm");
			// The certificate and inspection-mark cases read the plate type from "hpzl" rather
			// than "cartype".
			String platetype = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "hpzl");
			String macaddress = SystemUtil.getMacAddress(this);
			break;
		case WangbanVehicleBusiness.VBUSINESS_TEST_FLAG://补/换领检验合格标志
			reason = JsonUtil.GetString(WangbanVehicleBusiness.commitData,
					"reason");
			receivetype = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receivetype");
			receiveaddress = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receiveaddress");
			receivezip = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receivezip");
			platenum = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "hphm");
			platetype = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "hpzl");
			break;
			
		case WangbanVehicleBusiness.VBUSINESS_AUTHORIZE_FLAG://委托核发检验合格标志
			reason = JsonUtil.GetString(WangbanVehicleBusiness.commitData,
					"reason");
			receivetype = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receivetype");
			receiveaddress = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receiveaddress");
			receivezip = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "receivezip");
			platenum = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "hphm");
			platetype = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "hpzl");
			String entrustmechanism = JsonUtil.GetString(
					WangbanVehicleBusiness.commitData, "entrustmechanism");
			break;
		}
	}

	/**
	 *  获取验证码
	 */
	private void getAuthCode() {

		String bizcode = "";
		// Maps the current business flag to the code string sent with the request. A flag not
		// listed here leaves bizcode at its initial value.
		switch (WangbanVehicleBusiness.flag) {
		case WangbanVehicleBusiness.VBUSINESS_REPLACE:
			bizcode = "0111";
			break;
		case WangbanVehicleBusiness.VBUSINESS_EXCHANGE:
			bizcode = "0112";
			break;
		case WangbanVehicleBusiness.VBUSINESS_REPLACEHP:
			bizcode = "0101";
			break;
		case WangbanVehicleBusiness.VBUSINESS_EXCHANGEHP:
			bizcode = "0102";
			break;
		case WangbanVehicleBusiness.VBUSINESS_TEMPHP:
			bizcode = "0103";
			break;
		case WangbanVehicleBusiness.VBUSINESS_CONTACT:
			bizcode = "0301";
			break;
		case WangbanVehicleBusiness.VBUSINESS_REGISTER_CERTIFICATE:
			bizcode = "0121";
			break;
		case WangbanVehicleBusiness.VBUSINESS_TEST_FLAG:
			bizcode = "0122";
			break;
		case WangbanVehicleBusiness.VBUSINESS_AUTHORIZE_FLAG:
			bizcode = "0123";
			break;
		}
		// The request goes to Global.w_user's registered mobile, and the reply is handled by
		// validresponseHandler.
		ws.sendValidationCodeByBizCode(Global.w_user.getRegmobile(), "01", bizcode, validresponseHandler);
	}

	/**
	 * The progress dialog opens in onStart and closes in onFinish, so it wraps each request.
	 */
	JsonHttpResponseHandler validresponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			try {
				JSONObject json = new JSONObject(content);
				// Success is judged by JsonUtil.GetJsonStatu. On false the user is asked to retry
				// and validCode keeps its previous value.
				boolean statu = JsonUtil.GetJsonStatu(json);
				if (statu) {
					try {
						validCode = json.getString("data");
						// A "-1" in data counts as failure. Clearing validCode makes any typed
						// code fail the check at wangban_auth_btn2.
						if (validCode.equals("-1")) {
							validCode = null;
							DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity.this, "提交失败，请重新尝试");
							return;
						}
					} catch (JSONException e) {
						Log.e("parse valid data fail", e.getMessage());
						DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity.this, "获取验证码失败，请重新尝试");
						return;
					}
					DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity.this, "获取成功！验证码将以短信发送到您的手机，请注意查收");
				} else {
					DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity.this, "获取验证码失败，请重新尝试");
				}
			}
			catch (Exception e) {
				// Catches a reply that is not valid JSON, and anything else thrown above, with the
				// same retry message.
				DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity.this, "获取验证码失败，请重新尝试");

			}
		}

		@Override
		public void onFailure(Throwable error, JSONObject json) {
			DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity.this, "网络请求超时，请检查网络是否正常");
			// Shows the timeout message for any network failure, then defers to the base handler.
			super.onFailure(error, json);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(Wangban_Vehicle_AuthCodeActivity.this, "正在获取验证码,请稍后...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

	};

	JsonHttpResponseHandler submitresponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			try {
				JSONObject json = new JSONObject(content);
				boolean statu = JsonUtil.GetJsonStatu(json);
				if (statu) {
					try {
						String code = json.getString("data");
						// The order matters: getData fills the list field before that list is
						// assigned to the success screen's static field.
						getData(code);
						Wangban_DL_SuccessActivity.list=list;
						// Replaces the shared licence-business object with a fresh one before
						// leaving this screen.
						Global.w_dl=new WangbanLicenseBusiness();
						UIHelper.startActivity(Wangban_Vehicle_AuthCodeActivity.this,
								Wangban_DL_SuccessActivity.class, null);
					} catch (JSONException e) {
						Log.e("parse valid data fail", e.getMessage());
						DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity.this, "提交失败，请重新尝试");
						((Button)findViewById(R.id.wangban_next)).setEnabled(true);
					}
				} else {
					DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity.this, "提交失败，请重新尝试");
				}
			} catch (Exception e) {
				DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity.this, "提交失败，请重新尝试");
				((Button)findViewById(R.id.wangban_next)).setEnabled(true);
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject json) {
			DialogHelper.showTost(Wangban_Vehicle_AuthCodeActivity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, json);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(Wangban_Vehicle_AuthCodeActivity.this, "正在提交,请稍后...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

	};
	/**
	 * Builds four title/content rows in display order: applicant name, business title, the
	 * acceptance number returned by the service, and the application date. For example, a reply
	 * whose data is "A123" becomes the content of the third row, titled 受理号.
	 */
	private void getData(String codeString) {
		list = new ArrayList<Map<String, String>>();
		Map<String, String> itemmap = new HashMap<String, String>();
		itemmap.put("title", "姓名");
		itemmap.put("content", Global.w_user.getFullname());
		list.add(itemmap);

		itemmap = new HashMap<String, String>();
		itemmap.put("title", "申请业务名称");
		itemmap.put("content",WangbanVehicleBusiness.title);
		list.add(itemmap);

		itemmap = new HashMap<String, String>();
		itemmap.put("title", "受理号");
		itemmap.put("content", codeString);
		list.add(itemmap);

		itemmap = new HashMap<String, String>();
		itemmap.put("title", "申请日期");
		// Formats the time at which the success reply was handled, using the device's default
		// locale.
		itemmap.put("content", new Date().toLocaleString());
		list.add(itemmap);
	}
}
