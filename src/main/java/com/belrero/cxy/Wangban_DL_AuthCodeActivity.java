/*
 * Runs the last step of a multi-step online driver-licence or bank-binding transaction. The user
 * asks for an SMS code, types it back, and Next is enabled only after the typed code matches
 * locally. getAuthCode picks codes from the static WangbanLicenseBusiness.flag and asks the web
 * service to send a code; validresponseHandler stores the returned code and enables the check
 * button. submit reads form values gathered earlier in the shared Global maps and calls the web
 * service method chosen by the same flag. submitresponseHandler turns an accepted number into a
 * summary list and opens a result screen.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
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

public class Wangban_DL_AuthCodeActivity extends BaseActivity {
	
	/**
	 * wangban_auth_btn2 is disabled whenever a code is requested and is re-enabled only by
	 * validresponseHandler after it stores a new code.
	 */
	Button wangban_auth_btn1,wangban_auth_btn2;
	WangbanWS ws;
	/**
	 * Holds the "data" value from the last successful code request. It stays null until then, and
	 * String.equals(null) returns false, so no input can pass before a code arrives.
	 */
	String validCode;
	EditText etEditText;
	/**
	 * Filled by getData after an accepted submit and handed to Wangban_DL_SuccessActivity through
	 * that class's static field.
	 */
	List<Map<String, String>> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_authcode);
		init();
	}

	private void init() {
		// The title falls back to fixed text when the business title is null or empty; Global.w_dl
		// itself must be non-null here.
		if(Global.w_dl.getWbt_title()!=null&&!Global.w_dl.getWbt_title().equals("")){
			setTitle(Global.w_dl.getWbt_title());
		}else{
			setTitle("获取验证码");
		}
		((Button) findViewById(R.id.wangban_next)).setOnClickListener(clickListener);
		((Button) findViewById(R.id.wangban_pre)).setOnClickListener(clickListener);
		wangban_auth_btn1 = (Button) findViewById(R.id.wangban_auth_btn1);
		wangban_auth_btn1.setOnClickListener(clickListener);
		wangban_auth_btn2 = (Button) findViewById(R.id.wangban_auth_btn2);
		wangban_auth_btn2.setOnClickListener(clickListener);
		etEditText = (EditText) findViewById(R.id.wangban_dl_dt1);
		// The registered phone number is shown only when a user object exists in Global.
		if(Global.w_user!=null)	((TextView)findViewById(R.id.wangbanauthcode_tel)).setText(Global.w_user.getRegmobile());
		ws = new WangbanWS(getApplicationContext());
	}
	
	@Override
	public void Back() {
		// Back is overridden to ask for confirmation first; only the positive button has a
		// listener, okClickListener.
		DialogHelper.showComfrimDialog(this, "", "确认退出此业务办理？", "确认", "取消",okClickListener, null);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wangban_next:
				submit();
				break;
			case R.id.wangban_pre:
				onBackPressed();
				break;
			case R.id.wangban_auth_btn1:
				// Disabling the check button before sending means the old code cannot be checked
				// while a new request is pending.
				wangban_auth_btn2.setEnabled(false);
				getAuthCode();
				break;
			case R.id.wangban_auth_btn2:
				String input = etEditText.getText().toString();
				// The comparison is exact, with no trimming or case folding, so "1234 " fails
				// against a stored "1234". In this class, a match here is the normal way Next
				// becomes enabled.
				if (input.equals(validCode)) {
					DialogHelper.showTost(Wangban_DL_AuthCodeActivity.this, "通过验证！");
					((Button)findViewById(R.id.wangban_next)).setEnabled(true);
				} else {
					DialogHelper.showTost(Wangban_DL_AuthCodeActivity.this, "验证失败，验证码可能已失效");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * On confirmed exit this clears w_dl, the form map and the static user-info list so the next
	 * transaction starts empty, then opens the home tab.
	 */
	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			Wangban_DL_ViewInfoActivity.userinfoList=null;
			UIHelper.startActivity(Wangban_DL_AuthCodeActivity.this,
					WangbanHomeTabActivity.class, null);
			
		}
	};
	
	private void submit() {
		((Button)findViewById(R.id.wangban_next)).setEnabled(false);
		String userid, zipcode,address, receiptnum,file,receiptype;
		
		// Every case reads the shared form keys but passes them in the order its web service
		// method declares. The value under "lostdate" goes in as the case-specific extra argument,
		// under local names such as licensetype, licensedate, authority, issuingauthority or
		// licenseinfodate.
		switch (WangbanLicenseBusiness.flag) {
		case WangbanLicenseBusiness.LBUSINESS_BL:
			userid = Global.w_user.getUserid();
			receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "receiptnum");
			zipcode = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivezip");
			file = JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image");
			receiptype=JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
			String licensetype= JsonUtil.GetString(Global.w_Wangban_dlMap, "lostdate");
			address=JsonUtil.GetString(Global.w_Wangban_dlMap, "receiveaddress");
			ws.regetDriverLicense(userid, receiptnum, 
					address, zipcode, file, receiptype,licensetype,
					submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_YXQ:
			userid = Global.w_user.getUserid();
			receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "receiptnum");
			zipcode = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivezip");
			file = JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image");
			receiptype=JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
			JsonUtil.GetString(Global.w_Wangban_dlMap, "lostdate");
			address=JsonUtil.GetString(Global.w_Wangban_dlMap, "receiveaddress");		
			ws.updateForDeadlineDriverLicense(userid,file,receiptnum,receiptype,
					address,zipcode, submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_GDNL:
			userid = Global.w_user.getUserid();
			receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "receiptnum");
			zipcode = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivezip");
			file = JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image");
			receiptype=JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
			String licensedate = JsonUtil.GetString(Global.w_Wangban_dlMap, "lostdate");
			address=JsonUtil.GetString(Global.w_Wangban_dlMap, "receiveaddress");
			ws.updateForAgeDriverLicense(userid,file, receiptnum,receiptype,address,
					zipcode, licensedate, submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_JDZJ:
			userid = Global.w_user.getUserid();
			JsonUtil.GetString(Global.w_Wangban_dlMap, "driverlicenseno");
			JsonUtil.GetString(Global.w_Wangban_dlMap, "docnum");
			JsonUtil.GetString(Global.w_Wangban_dlMap, "licensecoreno");
			
			receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "receiptnum");
			zipcode = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivezip");
			file = JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image");
			receiptype=JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
			address=JsonUtil.GetString(Global.w_Wangban_dlMap, "receiveaddress");
			String authority = JsonUtil.GetString(Global.w_Wangban_dlMap, "lostdate");
			
			ws.downgradeDriverLicense(userid, file, receiptnum, receiptype,
					address, zipcode, authority,submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_ZR:
			userid = Global.w_user.getUserid();
			String docnum5 = JsonUtil.GetString(Global.w_Wangban_dlMap, "docnum");
			String licensecoreno5=JsonUtil.GetString(Global.w_Wangban_dlMap, "licensecoreno");
			String licensedriverlicenseno5=JsonUtil.GetString(Global.w_Wangban_dlMap, "driverlicenseno");
			
			receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "receiptnum");
			zipcode = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivezip");
			file = JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image");
			receiptype=JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
			address=JsonUtil.GetString(Global.w_Wangban_dlMap, "receiveaddress");
			String issuingauthority = JsonUtil.GetString(Global.w_Wangban_dlMap, "lostdate");
			
			ws.importDriverLicense(userid, licensedriverlicenseno5, docnum5, 
					licensecoreno5, file, receiptnum, receiptype, address, zipcode, 
					issuingauthority,submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_JSRXX:
			userid = Global.w_user.getUserid();
			JsonUtil.GetString(Global.w_Wangban_dlMap, "driverlicenseno");
			JsonUtil.GetString(Global.w_Wangban_dlMap, "docnum");
			JsonUtil.GetString(Global.w_Wangban_dlMap, "licensecoreno");
			
			receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "receiptnum");
			zipcode = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivezip");
			file = JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image");
			receiptype=JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
			String licenseinfodate = JsonUtil.GetString(Global.w_Wangban_dlMap, "lostdate");
			address=JsonUtil.GetString(Global.w_Wangban_dlMap, "receiveaddress");
			
			ws.updateForInfoChangeDriverLicense(userid, file, receiptnum, 
					receiptype, address, zipcode, licenseinfodate,submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_SH:
			userid = Global.w_user.getUserid();
			receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "receiptnum");
			zipcode = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivezip");
			file = JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image");
			receiptype=JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
			JsonUtil.GetString(Global.w_Wangban_dlMap, "lostdate");
			address=JsonUtil.GetString(Global.w_Wangban_dlMap, "receiveaddress");
			
			ws.updateForDestroyDriverLicense(userid,receiptnum,address,zipcode,file,receiptype,
					submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_LSFS:
			userid = Global.w_user.getUserid();
			// This case reads keys et, et2, et3, et5 and etall instead of the receipt keys,
			// reusing receiptnum and zipcode to hold the et and et2 values.
			receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "et");
			zipcode=JsonUtil.GetString(Global.w_Wangban_dlMap, "et2");
			String docnum8=JsonUtil.GetString(Global.w_Wangban_dlMap, "et3");
			JsonUtil.GetString(Global.w_Wangban_dlMap, "et4");
			String issuingauthority9 = JsonUtil.GetString(Global.w_Wangban_dlMap, "et5");
			
			String allInfo = JsonUtil.GetString(Global.w_Wangban_dlMap, "etall");
			
			ws.changeDriverContact(userid, allInfo, 
				zipcode, receiptnum, issuingauthority9, docnum8, submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_STZM:
			userid = Global.w_user.getUserid();
			// This case reuses the receipt keys under the names code, to, from and bemail, in that
			// order, for submitHealthCert.
			String code=JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image");
			String to=JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
			String from=JsonUtil.GetString(Global.w_Wangban_dlMap, "receiveaddress");
			String bemail=JsonUtil.GetString(Global.w_Wangban_dlMap, "receivezip");
			ws.submitHealthCert(userid, code, to, from, bemail,submitresponseHandler);
			break;
		case WangbanLicenseBusiness.LBUSINESS_yhbd:
			userid = Global.w_user.getUserid();
			// Bank binding reads from Global.illegaltransactionMap rather than the form map.
			// Spaces are removed from the account, so "6222 0000 1111" is sent as "622200001111",
			// together with the device MAC address.
			receiptnum = JsonUtil.GetString(Global.illegaltransactionMap, "bankCode");
			address = JsonUtil.GetString(Global.illegaltransactionMap, "bankAcount").replace(" ", "");
			String mac =  SystemUtil.getMacAddress(this);
			
			ws.addUserBankAccount(userid, receiptnum, address, mac, submitresponseHandler);
			break;
		// For a flag with no case here, no request is sent and Next stays disabled.
		default:
			break;
		}
	}
	
	JsonHttpResponseHandler validresponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			try {
				JSONObject jobj = new JSONObject(content);
				// GetJsonStatu decides success from the response object, and only then is "data"
				// read as the code.
				if (JsonUtil.GetJsonStatu(jobj)) {
					try {
						// If "data" is missing, the JSONException is logged and the check button
						// stays disabled, yet the success toast below still shows.
						validCode = jobj.getString("data");	
						wangban_auth_btn2.setEnabled(true);
					} catch (JSONException e) { 
						Log.e("parse valid data fail", e.getMessage());
					}
					DialogHelper.showTost(Wangban_DL_AuthCodeActivity.this, "获取成功！验证码将以短信发送到您的手机，请注意查收");
				} else {
					DialogHelper.showTost(Wangban_DL_AuthCodeActivity.this, "获取验证码失败，请重新尝试");
				}
			} catch (Exception ex) { 
				// String.valueOf turns a null exception message into the text "null" before it is
				// logged.
				Log.e("parse valid response fail", String.valueOf(ex.getMessage()), ex);
				DialogHelper.showTost(Wangban_DL_AuthCodeActivity.this, "获取验证码失败，请重新尝试");
			}
		}
 
		@Override
		public void onFailure(Throwable error, JSONObject content) {
			// The timeout toast is shown before the base handler's onFailure runs.
			DialogHelper.showTost(Wangban_DL_AuthCodeActivity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(error, content);
		}

		@Override
		public void onStart() {
			// The progress dialog opened here is closed in onFinish.
			DialogHelper.showProgressDialog(Wangban_DL_AuthCodeActivity.this, "正在获取验证码,请稍后...");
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
				JSONObject jobj = new JSONObject(content);
				if (JsonUtil.GetJsonStatu(jobj)) {
					try {
						String code = jobj.getString("data");
						// A "data" value of "-1" means the server refused the submission; any
						// other value is taken as the acceptance number.
						if(code.equals("-1")){
							DialogHelper.showTost(Wangban_DL_AuthCodeActivity.this, "提交失败，请重新尝试");
						}else{
							// getData must run before afterSubmit, because the default branch of
							// afterSubmit hands list to the success screen.
							getData(code);
							afterSubmit();
						}

					} catch (JSONException e) {
						// Only the outer catch below re-enables Next. The "-1", JSONException and
						// failed-status branches leave it disabled.
						Log.e("parse valid data fail", e.getMessage());
					}
				} else {
					DialogHelper.showTost(Wangban_DL_AuthCodeActivity.this, "提交失败，请重新尝试");
				}
			} catch (Exception ex) {
				Log.e("parse submit response fail", String.valueOf(ex.getMessage()), ex);
				DialogHelper.showTost(Wangban_DL_AuthCodeActivity.this, "提交失败，请重新尝试");
				((Button)findViewById(R.id.wangban_next)).setEnabled(true);
			}
		}
		
		// Bank binding opens BindBankResultActivity with mode 1, the bank name and the
		// space-stripped account. Every other flag passes list through the success activity's
		// static field and opens that screen.
		private void afterSubmit(){
			switch (WangbanLicenseBusiness.flag) {
			case WangbanLicenseBusiness.LBUSINESS_yhbd:

				Intent intent = new Intent(Wangban_DL_AuthCodeActivity.this, BindBankResultActivity.class);
				
				intent.putExtra("mode",1);
				intent.putExtra("bank", JsonUtil.GetString(Global.illegaltransactionMap, "bankName"));
				String account = JsonUtil.GetString(Global.illegaltransactionMap, "bankAcount").replace(" ", "");
				intent.putExtra("account",account);
				startActivity(intent);
				break;
			default:
				Wangban_DL_SuccessActivity.list=list;
				UIHelper.startActivity(Wangban_DL_AuthCodeActivity.this,
						Wangban_DL_SuccessActivity.class, null);
				break;
			}
		}

		@Override
		public void onFailure(Throwable error, JSONObject content) {
			DialogHelper.showTost(Wangban_DL_AuthCodeActivity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(error, content);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(Wangban_DL_AuthCodeActivity.this, "正在提交,请稍后...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};

	/**
	 * Maps the flag to a two-digit type and a four-digit business code. For example,
	 * LBUSINESS_GDNL gives bizType "01" and bizCode "0203". A flag with no case sends two empty
	 * strings.
	 */
	private void getAuthCode() {
		String bizCode="";
		String bizType="";
		switch (WangbanLicenseBusiness.flag) {
		case WangbanLicenseBusiness.LBUSINESS_BL:
			bizCode="0201";
			bizType="01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_YXQ:
			bizCode="0202";
			bizType="01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_GDNL:
			bizCode="0203";
			bizType="01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_JDZJ:
			bizCode="0204";
			bizType="01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_ZR:
			bizCode="0205";
			bizType="01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_JSRXX:
			bizCode="0206";
			bizType="01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_SH:
			bizCode="0207";
			bizType="01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_yhbd:
			bizCode="0501";
			bizType="05";
			break;
		case WangbanLicenseBusiness.LBUSINESS_LSFS:
			bizCode="0401";
			bizType="01";
			break;
		case WangbanLicenseBusiness.LBUSINESS_STZM:
			bizCode="0208";
			bizType="01";
			break;	
		// This case has no break and falls into default, which only breaks, so the values just set
		// are kept.
		case WangbanLicenseBusiness.LBUSINESS_wfcx: 
			bizCode="0103";
			bizType="02";	
		default:
			break;
		}
		// The code is requested for Global.w_user's registered mobile, so a logged-in user is
		// required here.
		ws.sendValidationCodeByBizCode(Global.w_user.getRegmobile(),bizType,bizCode, validresponseHandler);
	}
	
	/**
	 * Builds four title/content rows: the user's full name, the business title, the acceptance
	 * number and the current local date and time. Each call replaces list with a new one.
	 */
	private void getData(String codeString) {
		list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", "姓名");
		map.put("content", Global.w_user.getFullname());
		list.add(map);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("title", "申请业务名称");
		map2.put("content", Global.w_dl.getWbt_title());
		list.add(map2);
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("title", "受理号");
		map3.put("content", codeString);
		list.add(map3);
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("title", "申请日期");
		map4.put("content", new Date().toLocaleString());
		list.add(map4);
	}
}
