/*
 * Shows a server-issued image captcha for the online business chosen by the static
 * WangbanLicenseBusiness.flag, and submits that business's data with the code the user types. The
 * data comes from Global.w_Wangban_dlMap, or from Global.illegaltransactionMap for bank binding,
 * and goes out through one WangbanWS method per flag. A captcha is fetched when the screen opens
 * and again each time the refresh button is pressed. A successful submit returns a number in
 * "data"; unless it is "-1", a three-row summary list is built and the user is sent on to a result
 * screen. Back asks for confirmation, then clears the shared Global state and returns to the home
 * tab.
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
import com.belrero.cxy.model.WangbanLicenseBusiness;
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

public class Wangban_DL_AuthCodeActivity_New extends BaseActivity {
	/**
	 * Shows the latest decoded captcha; hidden while a fetch runs, with pbimg shown in its place.
	 */
	ImageView imgVericode;

	WangbanWS ws;
	ProgressBar pbimg;
	Button wangban_auth_btn1;
	/**
	 * Replaced on each successful captcha fetch; only the newest image is kept.
	 */
	Bitmap bitmap;
	EditText wangban_dl_dt1;
	String validCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_authcode_new);
		// Must run after the layout is set, since init looks up views by id.
		init();

	}

	// 初始化
	private void init() {

		// The title comes from the shared w_dl object only when it and its title exist; otherwise
		// the layout's default title stays.
		if (Global.w_dl != null) {
			if (Global.w_dl.getWbt_title() != null) {
				setTitle(Global.w_dl.getWbt_title());
			}

		}

		((Button) findViewById(R.id.wangban_next))
				.setOnClickListener(clickListener);
		((Button) findViewById(R.id.wangban_pre))
				.setOnClickListener(clickListener);
		imgVericode = (ImageView) findViewById(R.id.imgVericode);
		pbimg = (ProgressBar) findViewById(R.id.pbimg);
		wangban_auth_btn1 = (Button) findViewById(R.id.wangban_auth_btn1);
		wangban_auth_btn1.setOnClickListener(clickListener);
		wangban_dl_dt1 = (EditText) findViewById(R.id.wangban_dl_dt1);
		// Created before getAuthCode below, which sends its request through ws.
		ws = new WangbanWS(this.getApplicationContext());
		getAuthCode();

	}

	/**
	 * onclick
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the back, next and refresh buttons, dispatched by view id.
			switch (v.getId()) {
			case R.id.wangban_pre:
				onBackPressed();
				break;
			case R.id.wangban_next:
				// Only the trimmed length is checked, not the characters: " ab12 " trims to four
				// and is submitted, while three or five characters show the dialog instead.
				if (wangban_dl_dt1.getText().toString().trim().length() == 4) {
					submit();
				} else {
					new AlertDialog.Builder(Wangban_DL_AuthCodeActivity_New.this)
							.setMessage("请正确输入验证码！")
							.setNeutralButton("返回",
									new DialogInterface.OnClickListener() {
										// Empty handler; the neutral button only dismisses the
										// dialog.
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create().show();
				}
				break;
			case R.id.wangban_auth_btn1:
				// Fetches a fresh image; text already typed in wangban_dl_dt1 is left as is.
				getAuthCode();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 退出网办业务点击事件
	 */
	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		// Clears the shared business state and the static user info list before going home, so the
		// next business starts with no leftover values.
		public void onClick(DialogInterface dialog, int which) {
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			Wangban_DL_ViewInfoActivity.userinfoList = null;
			UIHelper.startActivity(
					Wangban_DL_AuthCodeActivity_New.this,
					WangbanHomeTabActivity.class, null);
		}
	};

	/**
	 * 提交
	 */
	JsonHttpResponseHandler submitresponseHandler = new JsonHttpResponseHandler() {
		// Parses the body as JSON, checks its status with JsonUtil.GetJsonStatu, then reads the
		// acceptance number from "data".
		public void onSuccess(String response) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					try {
						String code = jsonObject.getString("data");
						// "-1" is the only value treated as failure; any other string, including
						// an empty one, counts as success.
						if (code.equals("-1")) {
							DialogHelper.showTost(
									Wangban_DL_AuthCodeActivity_New.this,
									"提交失败，请重新尝试");
						} else {
							// getData must run before afterSubmit, because the default branch
							// hands the freshly built list to the success screen.
							getData(code);
							afterSubmit();
						}

					} catch (JSONException e) {
						// A missing "data" key is only logged here; the user gets no toast.
						Log.e("parse valid data fail", e.getMessage());
					}
				} else {
					DialogHelper.showTost(
							Wangban_DL_AuthCodeActivity_New.this,
							"提交失败，请重新尝试");
				}

			} catch (Exception e) {
				// Catches parse errors and anything getData or afterSubmit throw, for example a
				// NullPointerException when Global.w_user is null, and shows the failure toast.
				Log.e("submit response fail", "submit response handling failed", e);
				DialogHelper.showTost(
						Wangban_DL_AuthCodeActivity_New.this,
						"提交失败，请重新尝试");
			}

		}

		private void afterSubmit() {
			Intent intent;
			// Bank binding opens BindBankResultActivity in mode 1 with the bank name and account.
			// Every other flag goes to the success screen.
			switch (WangbanLicenseBusiness.flag) {
			case WangbanLicenseBusiness.LBUSINESS_yhbd:
				intent = new Intent(Wangban_DL_AuthCodeActivity_New.this,
						BindBankResultActivity.class);
				intent.putExtra("mode", 1);
				intent.putExtra("bank",
						JsonUtil.GetString(Global.illegaltransactionMap, "bankName"));
				intent.putExtra(
						"account",
						JsonUtil.GetString(Global.illegaltransactionMap, "bankAcount")
								.replace(" ", ""));
				startActivity(intent);
				break;
			default:
				// The summary list reaches the next screen through a static field, not through
				// intent extras.
				Wangban_DL_SuccessActivity.list = list;
				UIHelper.startActivity(
						Wangban_DL_AuthCodeActivity_New.this,
						Wangban_DL_SuccessActivity.class, null);
				break;
			}

		}

		// Every failure shows the same timeout message, whatever the cause.
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(Wangban_DL_AuthCodeActivity_New.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		};

		// The progress dialog opened here is closed in onFinish.
		public void onStart() {
			DialogHelper.showProgressDialog(
					Wangban_DL_AuthCodeActivity_New.this, "正在提交,请稍后...");
		};

		public void onFinish() {
			DialogHelper.closeProgressDialog();
		};
	};

	/**
	 * Null until the first successful submit; rebuilt from scratch on each one.
	 */
	List<Map<String, String>> list;

	/**
	 * 获得受理号并将信息组成list
	 */
	private void getData(String codeString) {
		// Builds three title/content rows in display order: the user's full name, the business
		// title and the acceptance number.
		list = new ArrayList<Map<String, String>>();
		Map<String, String> data = new HashMap<String, String>();
		data.put("title", "姓名");
		data.put("content", Global.w_user.getFullname());
		list.add(data);
		Map<String, String> data1 = new HashMap<String, String>();
		data1.put("title", "申请业务名称");
		data1.put("content", Global.w_dl.getWbt_title());
		list.add(data1);
		Map<String, String> data2 = new HashMap<String, String>();
		data2.put("title", "受理号");
		data2.put("content", codeString);
		list.add(data2);
	}

	/**
	 * 
	 * 提交申请
	 */
	private void submit() {

		// Trimmed the same way as the length check, so surrounding spaces never reach the server.
		String edittext = wangban_dl_dt1.getText().toString().trim();
		// Each case reads its fields from the shared map under keys written by earlier screens,
		// then calls its own WangbanWS method with submitresponseHandler. A flag with no case
		// here, such as LBUSINESS_wfcx, falls to default and sends no request.
		switch (WangbanLicenseBusiness.flag) {
		case WangbanLicenseBusiness.LBUSINESS_BL:
			String userid = Global.w_user.getUserid();// 用户id
			String receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receiptnum");
			String receivezip = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receivezip");// 邮编
			String base64image = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"base64image");// 证件照
			String receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receivetype");// 领证方式
			String lostdate = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"lostdate");
			String receiveaddress = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receiveaddress");// 收件地址
			// Argument order differs between the WangbanWS calls below, so each local must be
			// matched against the position it takes in its own call.
			ws.regetDriverLicense(userid, receiptnum, receiveaddress,
					receivezip, base64image, receivetype, lostdate, edittext,
					submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_YXQ:
			// The locals declared in the first case share the switch's one scope, so later cases
			// assign them again instead of declaring them.
			userid = Global.w_user.getUserid();// 用户id
			receiptnum = JsonUtil
					.GetString(Global.w_Wangban_dlMap, "receiptnum");
			receivezip = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivezip");// 邮编
			base64image = JsonUtil
					.GetString(Global.w_Wangban_dlMap, "base64image");// 证件照
			receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receivetype");// 领证方式
			String lostdate1 = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"lostdate");
			receiveaddress = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receiveaddress");// 收件地址
			ws.updateForDeadlineDriverLicense(userid, base64image, receiptnum,
					receivetype, receiveaddress, receivezip, edittext,
					submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_GDNL:
			userid = Global.w_user.getUserid();// 用户id
			receiptnum = JsonUtil
					.GetString(Global.w_Wangban_dlMap, "receiptnum");
			receivezip = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivezip");// 邮编
			base64image = JsonUtil
					.GetString(Global.w_Wangban_dlMap, "base64image");// 证件照
			receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receivetype");// 领证方式
			lostdate = JsonUtil.GetString(Global.w_Wangban_dlMap, "lostdate");
			receiveaddress = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receiveaddress");// 收件地址
			ws.updateForAgeDriverLicense(userid, base64image, receiptnum,
					receivetype, receiveaddress, receivezip, lostdate,
					edittext, submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_JDZJ:// 降级
			userid = Global.w_user.getUserid();// 用户id
			String driverlicenseno = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"driverlicenseno");// 驾驶证号码
			String docnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "docnum");// 证件号码
			String licensecoreno = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"licensecoreno");// 档案编号
			receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "receiptnum");
			receivezip = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivezip");// 邮编
			base64image = JsonUtil
					.GetString(Global.w_Wangban_dlMap, "base64image");// 证件照
			receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receivetype");// 领证方式
			String issuingauthority = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"lostdate");
			receiveaddress = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receiveaddress");// 收件地址
			ws.downgradeDriverLicense(userid, base64image, receiptnum,
					receivetype, receiveaddress, receivezip, issuingauthority,
					edittext, submitresponseHandler);

			break;
		case WangbanLicenseBusiness.LBUSINESS_ZR:
			userid = Global.w_user.getUserid();// 用户id
			driverlicenseno = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"driverlicenseno");// 驾驶证号码
			docnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "docnum");// 证件号码
			licensecoreno = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"licensecoreno");// 档案编号
			receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "receiptnum");
			receivezip = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivezip");// 邮编
			base64image = JsonUtil
					.GetString(Global.w_Wangban_dlMap, "base64image");// 证件照
			receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receivetype");// 领证方式
			issuingauthority = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"lostdate");
			receiveaddress = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receiveaddress");// 收件地址
			ws.importDriverLicense(userid, driverlicenseno, docnum,
					licensecoreno, base64image, receiptnum, receivetype,
					receiveaddress, receivezip, issuingauthority, edittext,
					submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_JSRXX:
			userid = Global.w_user.getUserid();// 用户id
			driverlicenseno = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"driverlicenseno");// 驾驶证号码
			docnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "docnum");// 证件号码
			licensecoreno = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"licensecoreno");// 档案编号
			receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "receiptnum");
			receivezip = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivezip");// 邮编
			base64image = JsonUtil
					.GetString(Global.w_Wangban_dlMap, "base64image");// 证件照
			receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receivetype");// 领证方式
			issuingauthority = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"lostdate");
			receiveaddress = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receiveaddress");// 收件地址
			ws.updateForInfoChangeDriverLicense(userid, base64image,
					receiptnum, receivetype, receiveaddress, receivezip,
					issuingauthority, edittext, submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_SH:
			userid = Global.w_user.getUserid();// 用户id
			receiptnum = JsonUtil
					.GetString(Global.w_Wangban_dlMap, "receiptnum");
			receivezip = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivezip");// 邮编
			base64image = JsonUtil
					.GetString(Global.w_Wangban_dlMap, "base64image");// 证件照
			receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receivetype");// 领证方式
			String lostdate2 = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"lostdate");
			receiveaddress = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receiveaddress");// 收件地址
			ws.updateForDestroyDriverLicense(userid, base64image, receiptnum,
					receivetype, receiveaddress, receivezip, edittext,
					submitresponseHandler);

			break;
		case WangbanLicenseBusiness.LBUSINESS_LSFS:
			userid = Global.w_user.getUserid();// 用户id
			// Here the locals carry values under unrelated keys ("et", "et2" and so on), so go by
			// the key strings rather than the variable names.
			receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "et");
			receivezip = JsonUtil.GetString(Global.w_Wangban_dlMap, "et2");
			base64image = JsonUtil.GetString(Global.w_Wangban_dlMap, "et3");
			String et4 = JsonUtil.GetString(Global.w_Wangban_dlMap, "et4");
			issuingauthority = JsonUtil.GetString(Global.w_Wangban_dlMap, "et5");
			String et4_all = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"et4_all");
			ws.changeDriverContact(userid, et4_all, receivezip, receiptnum,
					issuingauthority, base64image, edittext,
					submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_STZM:
			userid = Global.w_user.getUserid();// 用户id
			// The locals are filled from differently named keys again, for example receiptnum
			// holds "base64image"; the key strings decide what each argument carries.
			receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"base64image");
			receivezip = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receivetype");
			base64image = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receiveaddress");
			receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
					"receivezip");
			ws.submitHealthCert(userid, receiptnum, receivezip, base64image,
					receivetype, edittext, submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_yhbd:
			{
				userid = Global.w_user.getUserid();// 用户id
				// Bank binding reads from illegaltransactionMap instead of w_Wangban_dlMap. The
				// account has its spaces stripped, and the device MAC address fills the
				// receivetype slot.
				receiptnum = JsonUtil.GetString(Global.illegaltransactionMap, "bankCode");
				receivezip = JsonUtil.GetString(Global.illegaltransactionMap, "bankAcount").replace(" ", "");
				receivetype = SystemUtil.getMacAddress(this);
				ws.addUserBankAccount(userid, receiptnum, receivezip, receivetype, edittext,
						submitresponseHandler);
			}
			break;
		default:
			break;
		}
	}

	private void getAuthCode() {
		// Both codes stay empty strings for a flag with no case below, and the captcha request is
		// still sent with them.
		String bizcode = "";
		String typecode = "";
		switch (WangbanLicenseBusiness.flag) {

		case WangbanLicenseBusiness.LBUSINESS_BL:
			bizcode = "0201";
			typecode = "01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_YXQ:
			bizcode = "0202";
			typecode = "01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_GDNL:
			bizcode = "0203";
			typecode = "01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_JDZJ:// 降级
			bizcode = "0204";
			typecode = "01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_ZR:
			bizcode = "0205";
			typecode = "01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_JSRXX:
			bizcode = "0206";
			typecode = "01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_SH:
			bizcode = "0207";
			typecode = "01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_LSFS:
			bizcode = "0401";
			typecode = "01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_STZM:
			bizcode = "0208";
			typecode = "01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_wfcx:
			bizcode = "0103";
			typecode = "02";
			break;
		case WangbanLicenseBusiness.LBUSINESS_yhbd:// 绑定银行卡
			bizcode = "0501";
			typecode = "05";
			break;
		}
		// The request carries the device id from SystemUtil together with the type and business
		// codes picked above; the reply arrives in getcodeHandler.
		ws.fetchCaptchaImage(
				SystemUtil.getDeviceId(getApplicationContext()), typecode, bizcode,
				getcodeHandler);

	}

	JsonHttpResponseHandler getcodeHandler = new JsonHttpResponseHandler() {
		// On a good status, "data" is read as Base64 and decoded to bytes, which PhotoUtil turns
		// into a bitmap with a requested size of 70 by 30 before it is shown.
		public void onSuccess(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					String imgdata = jsonObject.getString("data");
					byte[] bitmapArray = Base64.decode(imgdata);
					bitmap = PhotoUtil.decodeSampledBitmapFromByte(
							bitmapArray, 70, 30);
					imgVericode.setImageBitmap(bitmap);
				} else {
					// When the status check fails, the server's "msg" text is shown instead and
					// the previous image stays.
					DialogHelper.showTost(getApplicationContext(),
							JsonUtil.GetString(jsonObject, "msg"));
				}

			} catch (JSONException e) {
				// A malformed reply is only printed; the user gets no message.
				e.printStackTrace();
			}

		}

		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(Wangban_DL_AuthCodeActivity_New.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		};

		public void onStart() {
			// The spinner takes the image's place for the whole fetch.
			pbimg.setVisibility(View.VISIBLE);
			imgVericode.setVisibility(View.GONE);
		};

		public void onFinish() {
			// Runs after success and after failure alike, so the image view always comes back,
			// showing the old bitmap if no new one arrived.
			pbimg.setVisibility(View.GONE);
			imgVericode.setVisibility(View.VISIBLE);
		};
	};

	@Override
	public void Back() {
		DialogHelper.showComfrimDialog(this, "", "确认退出此业务办理？", "确认", "取消",
				okClickListener, null);
	}

}
