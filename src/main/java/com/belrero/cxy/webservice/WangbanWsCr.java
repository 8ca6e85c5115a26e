/*
 * Wraps the server's transfer-order and SMS-code endpoints as blocking calls that each return the
 * reply as a JSONObject. Every method follows the same steps. It turns a function code such as
 * "wangbantransferorder/checkSmsCode" into a URL with GetMethodURLByFunCode, takes a client and a
 * RequestParams from CXYBaseWS, puts each argument under a key equal to its parameter name, and
 * posts with postToJson. Values pass from one call to the next only through the caller: for
 * example, the fsbh and yyrq given to getServiceTime also go into makeAppointment. Every method
 * sends macaddress.
 */
package com.belrero.cxy.webservice;

import android.content.Context;
import android.util.Log;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * Declares no fields, so each call is independent here; URL building, the client and the starting
 * params all come from CXYBaseWS, and a change to those base methods affects all twelve calls.
 */
public class WangbanWsCr extends CXYBaseWS {
	/**
	 * Only hands the Context to CXYBaseWS; nothing else is prepared here.
	 */
	public WangbanWsCr(Context mContext) {
		super(mContext);
	}

	/**
	 * 验证车辆信息是否和档案信息吻合
	 * 
	 * @param macaddress
	 * @param hpzl
	 * @param hphm
	 * @param fdjh
	 * @param ywlx
	 * @param captchaword
	 * @return
	 */
	public JSONObject fCheckVehInfo(String macaddress, String hpzl, String hphm,
			String fdjh, String ywlx, String captchaword) {
		// The function code is appended by the base class to form the endpoint URL; it is not
		// checked here, so a misspelt code only shows up as a server-side failure.
		String fucName = "wangbantransferorder/checkVehInfo";
		String urlString = this.GetMethodURLByFunCode(fucName);

		// The client is a SyncHttpClient and postToJson's reply is this method's return value, so
		// the calling thread waits for the request and callers need to run it off the Android main
		// thread.
		SyncHttpClient client = this.getAsyncHttpClient();
		RequestParams param = this.getParams();
		param.put("hpzl", hpzl);
		param.put("hphm", hphm);
		param.put("fdjh", fdjh);
		param.put("ywlx", ywlx);
		param.put("macaddress", macaddress);
		// captchaword goes only to this call, fetchVehRegSmsCode, getAppointment,
		// getSerialnumAndPwd, getAppointmentInfo and makeAppointment; the other six calls send
		// none.
		param.put("captchaword", captchaword);

		// The reply is handed back as parsed, with no field checks here, so reading the server's
		// status from it is the caller's job.
		JSONObject jsonObject = client.postToJson(urlString, param);
		return jsonObject;
	}

	/**
	 * 校验车辆指标信息
	 * 
	 * @param zbbh
	 * @param xczsfzmhm
	 * @param xczsfzmmc
	 * @param macaddress
	 * @return
	 */
	public JSONObject checkCarIndex(String zbbh, String xczsfzmhm,
			String xczsfzmmc, String macaddress) {
		String fucName = "wangbantransferorder/checkCarIndex";
		String urlString = this.GetMethodURLByFunCode(fucName);

		SyncHttpClient client = this.getAsyncHttpClient();
		RequestParams param = this.getParams();
		param.put("zbbh", zbbh);
		param.put("xczsfzmhm", xczsfzmhm);
		param.put("xczsfzmmc", xczsfzmmc);
		param.put("macaddress", macaddress);

		JSONObject jsonObject = client.postToJson(urlString, param);
		return jsonObject;
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param mobilenum
	 * @param verType
	 * @param bizCode
	 * @param macaddress
	 * @param captchaword
	 * @return
	 */
	public JSONObject fetchVehRegSmsCode(String mobilenum, String verType,
			String bizCode, String macaddress, String captchaword) {
		// Uses the captchaimage prefix instead of wangbantransferorder, so this request goes to a
		// different endpoint group than the rest of the class.
		String fucName = "captchaimage/fetchVehRegSmsCode";
		String urlString = this.GetMethodURLByFunCode(fucName);

		SyncHttpClient client = this.getAsyncHttpClient();
		RequestParams param = this.getParams();
		// These error-level logs print three of the arguments before the post and have no effect
		// on what is sent.
		Log.e("Main","verType:"+verType);
		Log.e("Main","bizCode:"+bizCode);
		Log.e("Main","macaddress:"+macaddress);
		param.put("mobilenum", mobilenum);
		// verType and bizCode are passed through exactly as the caller gives them, under these
		// mixed-case keys, while YearCheckOrderWS sends fixed values for the same purpose under
		// lower-case keys.
		param.put("verType", verType);
		param.put("bizCode", bizCode);
		param.put("macaddress", macaddress);
		param.put("captchaword", captchaword);

		JSONObject jsonObject = client.postToJson(urlString, param);
		return jsonObject;
	}

	/**
	 * 验证手机验证码是否正确
	 * 
	 * @param smscode
	 * @param macaddress
	 * @return
	 */
	public JSONObject checkSmsCode(String smscode, String macaddress) {
		// Sends only the code and macaddress; this class keeps nothing from the earlier
		// fetchVehRegSmsCode call, so any link between the two requests is made outside it.
		String fucName = "wangbantransferorder/checkSmsCode";
		String urlString = this.GetMethodURLByFunCode(fucName);

		SyncHttpClient client = this.getAsyncHttpClient();
		RequestParams param = this.getParams();
		param.put("smscode", smscode);
		param.put("macaddress", macaddress);

		JSONObject jsonObject = client.postToJson(urlString, param);
		return jsonObject;
	}

	/**
	 * 获取可用的预约日期
	 * 
	 * @param ywlx
	 * @param macaddress
	 * @param tsyy
	 * @param zbgqrq
	 * @return
	 */
	public JSONObject availableDate(String ywlx, String macaddress,
			String tsyy, String zbgqrq) {
		String fucName = "wangbantransferorder/getAvailableDate";
		String urlString = this.GetMethodURLByFunCode(fucName);

		SyncHttpClient client = this.getAsyncHttpClient();
		RequestParams param = this.getParams();
		// Logs all four arguments under a fixed tag before they are put; removing it does not
		// change the request.
		Log.e("CarRegisterOrderFiveActivtiy", "ywlx:"+ywlx+",macaddress:"+macaddress+",tsyy:"+tsyy +",zbgqrq:"+zbgqrq);
		param.put("ywlx", ywlx);
		param.put("macaddress", macaddress);
		param.put("tsyy", tsyy);
		param.put("zbgqrq", zbgqrq);

		JSONObject jsonObject = client.postToJson(urlString, param);
		return jsonObject;
	}

	/**
	 * 获取可用的预约办理网点
	 * 
	 * @param yyrq
	 * @param clcd
	 * @param macaddress
	 * @return
	 */
	public JSONObject availableVehOffice(String yyrq, String clcd,
			String macaddress) {
		// yyrq is the date the caller picked, and clcd is sent again later as a field of
		// makeAppointment.
		String fucName = "wangbantransferorder/getAvailableVehOffice";
		String urlString = this.GetMethodURLByFunCode(fucName);

		SyncHttpClient client = this.getAsyncHttpClient();
		RequestParams param = this.getParams();
		param.put("yyrq", yyrq);
		param.put("clcd", clcd);
		param.put("macaddress", macaddress);

		JSONObject jsonObject = client.postToJson(urlString, param);
		return jsonObject;
	}

	/**
	 * 获取可用的预约时间
	 * 
	 * @param fsbh
	 * @param yyrq
	 * @param macaddress
	 * @return
	 */
	public JSONObject getServiceTime(String fsbh, String yyrq,
			String macaddress) {
		// fsbh picks the office and yyrq the date; both must match what makeAppointment later
		// sends, since that call carries them again alongside sjdxh.
		String fucName = "wangbantransferorder/getServiceTime";
		String urlString = this.GetMethodURLByFunCode(fucName);

		SyncHttpClient client = this.getAsyncHttpClient();
		RequestParams param = this.getParams();
		param.put("fsbh", fsbh);
		param.put("yyrq", yyrq);
		param.put("macaddress", macaddress);
		// The logs come after the puts but still before the post, so they only echo the three
		// values.
		Log.e("Main", "fsbh:" + fsbh);
		Log.e("Main", "yyrq:" + yyrq);
		Log.e("Main", "macaddress:" + macaddress);
		JSONObject jsonObject = client.postToJson(urlString, param);
		return jsonObject;
	}

	/**
	 * 获取预约信息
	 * 
	 * @param yylsh
	 * @param yymm
	 * @param macaddress
	 * @param captchaword
	 * @return
	 */
	public JSONObject getAppointment(String yylsh, String yymm,
			String macaddress, String captchaword) {
		// yylsh and yymm together name an existing appointment; withdrawAppointment takes the same
		// pair but no captchaword.
		String fucName = "wangbantransferorder/getAppointment";
		String urlString = this.GetMethodURLByFunCode(fucName);

		SyncHttpClient client = this.getAsyncHttpClient();
		RequestParams param = this.getParams();
		param.put("yylsh", yylsh);
		param.put("yymm", yymm);
		param.put("macaddress", macaddress);
		param.put("captchaword", captchaword);

		JSONObject jsonObject = client.postToJson(urlString, param);
		return jsonObject;
	}

	/**
	 * 撤销预约
	 * 
	 * @param yylsh
	 * @param yymm
	 * @param macaddress
	 * @return
	 */
	public JSONObject withdrawAppointment(String yylsh, String yymm,
			String macaddress) {
		// Unlike getAppointment, no captchaword is sent, so this request carries only the
		// appointment pair and macaddress.
		String fucName = "wangbantransferorder/withdrawAppointment";
		String urlString = this.GetMethodURLByFunCode(fucName);

		SyncHttpClient client = this.getAsyncHttpClient();
		RequestParams param = this.getParams();
		param.put("yylsh", yylsh);
		param.put("yymm", yymm);
		param.put("macaddress", macaddress);

		JSONObject jsonObject = client.postToJson(urlString, param);
		return jsonObject;
	}

	/**
	 * 获取流水号跟密码
	 * 
	 * @param ywlx
	 * @param hphm
	 * @param hpzl
	 * @param zbhm
	 * @param sjhm
	 * @param macaddress
	 * @param captchaword
	 * @return
	 */
	public JSONObject getSerialnumAndPwd(String ywlx, String hphm,String hpzl,
			                String zbhm, String sjhm, String macaddress,String captchaword) {
		String fucName = "wangbantransferorder/getSerialnumAndPwd";
		String urlString = this.GetMethodURLByFunCode(fucName);
		// The log line covers every argument except captchaword.
		Log.e("CarRegisterSearchActivity","ywlx:"+ywlx +", hphm:"+hphm+",hpzl:"+hpzl+
				", zbhm:"+zbhm+",sjhm:"+sjhm+ "macaddress:"+macaddress);

		SyncHttpClient client = this.getAsyncHttpClient();
		RequestParams param = this.getParams();
		param.put("ywlx", ywlx);
		param.put("hphm", hphm);
		param.put("hpzl", hpzl);
		param.put("zbhm", zbhm);
		param.put("sjhm", sjhm);
		param.put("macaddress", macaddress);
		param.put("captchaword", captchaword);

		JSONObject jsonObject = client.postToJson(urlString, param);
		return jsonObject;
	}

	/**
	 * 加载预约信息
	 * 
	 * @param ywlx
	 * @param hphm
	 * @param hpzl
	 * @param zbhm
	 * @param idno
	 * @param fdjh
	 * @param clsbdm
	 * @param sjhm
	 * @param captchaword
	 * @param macaddress
	 * @return
	 */
	public JSONObject getAppointmentInfo(String ywlx, String hphm, String hpzl,
			String zbhm, String idno, String fdjh, String clsbdm, String sjhm,
			String captchaword, String macaddress) {
		// Sends ten fields, adding idno, fdjh and clcd's neighbour clsbdm to the vehicle and phone
		// fields that getSerialnumAndPwd uses.
		String fucName = "wangbantransferorder/getAppointmentInfo";
		String urlString = this.GetMethodURLByFunCode(fucName);

		SyncHttpClient client = this.getAsyncHttpClient();
		RequestParams params = this.getParams();
		params.put("ywlx", ywlx);
		params.put("hphm", hphm);
		params.put("hpzl", hpzl);
		params.put("zbhm", zbhm);
		params.put("idno", idno);
		params.put("fdjh", fdjh);
		params.put("clsbdm", clsbdm);
		params.put("sjhm", sjhm);
		params.put("macaddress", macaddress);
		params.put("captchaword", captchaword);

		JSONObject jsonObject = client.postToJson(urlString, params);
		return jsonObject;
	}

	/**
	 * 提交预约信息
	 * 
	 * @param ywlx
	 * @param xczsfzmhm
	 * @param xczsfzmmc
	 * @param zbbh
	 * @param hphm
	 * @param hpzl
	 * @param fdjh
	 * @param clcd
	 * @param yyrq
	 * @param sjdxh
	 * @param fsbh
	 * @param yczsjhm
	 * @param xczzsdz
	 * @param xczsjhm
	 * @param wtrxm
	 * @param wtrsfzmhm
	 * @param wtrsjhm
	 * @param fpdm
	 * @param fphm
	 * @param fpzp
	 * @param djzszp
	 * @param zcss
	 * @param macaddress
	 * @param captchaword
	 * @return
	 */
	public JSONObject makeAppointment(String ywlx, String xczsfzmhm,
			String xczsfzmmc, String zbbh, String hphm, String hpzl,
			String fdjh, String clcd, String yyrq, String sjdxh, String fsbh,
			String yczsjhm, String xczzsdz, String xczsjhm, String wtrxm,
			String wtrsfzmhm, String wtrsjhm, String fpdm, String fphm,
			String fpzp, String djzszp, String zcss, String macaddress,
			String captchaword) {
		// The log lists only the business type and the appointment slot fields.
		Log.e("CarRegisterOrderSevenActivtiy",
				"ywlx:" + ywlx + "\n" + "yyrq:" + yyrq + "\n"
						+ "sjdxh:" + sjdxh + "\n" + "fsbh:" + fsbh);
		// All 24 arguments go out under keys equal to their parameter names, so adding a field
		// means a new parameter, a new put and a change at every call site.
		String fucName = "wangbantransferorder/makeAppointment";
		String urlString = this.GetMethodURLByFunCode(fucName);

		SyncHttpClient client = this.getAsyncHttpClient();
		RequestParams params = this.getParams();
		params.put("ywlx", ywlx);
		params.put("xczsfzmhm", xczsfzmhm);
		params.put("xczsfzmmc", xczsfzmmc);
		params.put("zbbh", zbbh);
		params.put("hphm", hphm);
		params.put("hpzl", hpzl);
		params.put("fdjh", fdjh);
		params.put("clcd", clcd);
		params.put("yyrq", yyrq);
		params.put("sjdxh", sjdxh);
		params.put("fsbh", fsbh);
		params.put("yczsjhm", yczsjhm);
		params.put("xczzsdz", xczzsdz);
		params.put("xczsjhm", xczsjhm);

		// The remaining keys are added with no conversion; fpzp and djzszp are plain strings and
		// are sent in whatever form the caller has already encoded them.
		params.put("wtrxm", wtrxm);
		params.put("wtrsfzmhm", wtrsfzmhm);
		params.put("wtrsjhm", wtrsjhm);
		params.put("fpdm", fpdm);
		params.put("fphm", fphm);
		params.put("fpzp", fpzp);
		params.put("djzszp", djzszp);
		params.put("zcss", zcss);
		params.put("macaddress", macaddress);
		params.put("captchaword", captchaword);

		// As elsewhere, the parsed reply is returned directly and the call waits for it.
		JSONObject jsonObject = client.postToJson(urlString, params);
		return jsonObject;
	}
}
