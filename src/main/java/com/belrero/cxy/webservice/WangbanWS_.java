/*
 * Wraps the online vehicle registration appointment calls, SMS and captcha code requests, and a
 * vehicle lookup as blocking form POSTs. Unlike the other service classes here, each method builds
 * its URL with GetStaticMethodURLByFunCode. It takes the client and parameter holder from the base
 * class's getAsyncHttpClient and getParams, then returns postToJson's JSONObject unchanged.
 * getAsyncHttpClient's result is held as a SyncHttpClient, so each reply comes back as a return
 * value, not through a handler. Most operations come in pairs: one posts to a wangbanvehreg path,
 * and a New variant posts to the matching wangbanvehregNew path, sometimes with different fields.
 */
package com.belrero.cxy.webservice;

import android.content.Context;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class WangbanWS_ extends CXYBaseWS {

	/**
	 * The Context is only forwarded to CXYBaseWS.
	 */
	public WangbanWS_(Context context) {
		super(context);
	}
	
	/**
	 * 按业务编码发送短信验证码
	 */
	public  JSONObject sendValidationCodeByBizCode(String mobile,String verType,String bizcode){
		// The mobile argument is sent under the key mobileNum and bizcode under bizCode. verType
		// is passed through as given.
		String mapname = "sendmessage/sendValidationCodeByBizCode";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("mobileNum",mobile);
		params.put("verType",verType);
		params.put("bizCode",bizcode);
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 获取所有的证件类型
	 */
	public  JSONObject fetchSfzmmcList(String macaddress){
		// This lookup sends only macaddress.
		String mapname = "wangbanvehreg/fetchSfzmmcList";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("macaddress",macaddress);
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * Hits the same captchaimage/fetchCaptchaImage path as fetchCaptchaImage below. The difference
	 * is that the caller chooses verType and bizCode here instead of getting the fixed pair that
	 * method sends.
	 */
	public  JSONObject getVerityImage(String totaldeviceid,String verType,String bizCode){
		String mapname = "captchaimage/fetchCaptchaImage";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("totaldeviceid",totaldeviceid);
		params.put("verType",verType);
		params.put("bizCode",bizCode);
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 获得验证码图片
	 * @param totaldeviceid
	 * @return
	 */
	public  JSONObject fetchCaptchaImage(String totaldeviceid) {
		String mapname = "captchaimage/fetchCaptchaImage";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("totaldeviceid",totaldeviceid);
		// These fixed verType and bizCode values are the same pair that fetchVehRegSmsCode sends.
		params.put("verType","10");
		params.put("bizCode","1001");
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	
	/**
	 * 验证车辆信息
	 */
	public  JSONObject checkVehInfo(String macaddress,String sfzmhm,String sfzmmc,String zbbh,String lshphm,String fdjh,String captchaword){
		// The old-path vehicle check sends seven fields, including lshphm and the captcha text.
		// checkVehInfoNew below sends the same set without lshphm.
		String mapname = "wangbanvehreg/checkVehInfo";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("macaddress",macaddress);
		params.put("sfzmhm",sfzmhm);
		params.put("sfzmmc",sfzmmc);
		params.put("zbbh",zbbh);
		params.put("lshphm",lshphm);
		params.put("fdjh",fdjh);
		params.put("captchaword",captchaword);
		
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	
	/**
	 * 验证车辆信息
	 */
	public  JSONObject checkVehInfoNew(String macaddress,String sfzmhm,String sfzmmc,String zbbh,String fdjh,String captchaword){
		// Posts to wangbanvehregNew/checkVehInfo. The six arguments map one to one onto form keys
		// of the same names.
		String mapname = "wangbanvehregNew/checkVehInfo";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("macaddress",macaddress);
		params.put("sfzmhm",sfzmhm);
		params.put("sfzmmc",sfzmmc);
		params.put("zbbh",zbbh);
		params.put("fdjh",fdjh);
		params.put("captchaword",captchaword);
		
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	
	/**
	 * 获取手机短信验证码
	 */
	public  JSONObject fetchVehRegSmsCode(String mobilenum,String macaddress,String captchaword){
		// The key here is mobilenum with a lower-case n, unlike mobileNum in
		// sendValidationCodeByBizCode. It is sent with the same fixed verType and bizCode as
		// fetchCaptchaImage, plus macaddress and the captcha text.
		String mapname = "captchaimage/fetchVehRegSmsCode";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("mobilenum",mobilenum);
		params.put("verType","10");
		params.put("bizCode","1001");
		params.put("macaddress",macaddress);
		params.put("captchaword",captchaword);
		
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	
	/**
	 * 输入日期得所有的查询可用预约机构
	 */
	public  JSONObject getAvailableVehOffice(String yyrq,String macaddress,String clcd){
		// Sends yyrq, macaddress and clcd unchanged to the old office lookup path.
		String mapname = "wangbanvehreg/getAvailableVehOffice";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("yyrq",yyrq);
		params.put("macaddress",macaddress);
		params.put("clcd",clcd);
		
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 输入日期得所有的查询可用预约机构
	 */
	public  JSONObject getAvailableVehOfficeNew(String yyrq,String macaddress,String clcd){
		// Sends the same three fields as getAvailableVehOffice; only the wangbanvehregNew path
		// prefix differs.
		String mapname = "wangbanvehregNew/getAvailableVehOffice";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("yyrq",yyrq);
		params.put("macaddress",macaddress);
		params.put("clcd",clcd);
		
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 日期的可预约查询
	 */
	public  JSONObject getAvailableDate(String macaddress){
		// The old date lookup sends only macaddress.
		String mapname = "wangbanvehreg/getAvailableDate";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("macaddress",macaddress);
		
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 日期的可预约查询
	 */
	public  JSONObject getAvailableDateNew(String macaddress,String zbgqrq){
		// The New date lookup adds zbgqrq, which the old wangbanvehreg/getAvailableDate call does
		// not send.
		String mapname = "wangbanvehregNew/getAvailableDate";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("macaddress",macaddress);
		params.put("zbgqrq",zbgqrq);
		
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 
		 * @param yyrq 预约日期
		 * @param macaddress
		 * @param fsbh 具体机构
		 */
	public  JSONObject getServiceTime(String macaddress,String yyrq,String fsbh){
		// Arguments are taken in the order macaddress, yyrq, fsbh, and all three are sent as is.
		String mapname = "wangbanvehreg/getServiceTime";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("macaddress",macaddress);
		params.put("yyrq",yyrq);
		params.put("fsbh",fsbh);
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 
		 * @param yyrq 预约日期
		 * @param macaddress
		 * @param fsbh 具体机构
		 */
	public  JSONObject getServiceTimeNew(String macaddress,String yyrq,String fsbh){
		// Sends the same fields as getServiceTime; only the path prefix differs.
		String mapname = "wangbanvehregNew/getServiceTime";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("macaddress",macaddress);
		params.put("yyrq",yyrq);
		params.put("fsbh",fsbh);
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 获取所有的预约机构
	 */
	public  JSONObject getAllVehOffices(String macaddress){
		// Sends only macaddress and returns the server's office list reply unchanged.
		String mapname = "wangbanvehreg/getAllVehOffices";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("macaddress",macaddress);
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 获取所有的车辆的体系
	 */
	public  JSONObject fetchSyxzList(String macaddress){
		// Another macaddress-only lookup, on the fetchSyxzList path.
		String mapname = "wangbanvehreg/fetchSyxzList";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("macaddress",macaddress);
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	
	/**
	 * 预约查询
	 */
	public  JSONObject getAppointment(String macaddress,String fdjh,String sfzmhm,String zbbh,String captchaword){
		// Sends five fields, including captchaword, to the old appointment query path.
		String mapname = "wangbanvehreg/getAppointment";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("macaddress",macaddress);
		params.put("fdjh",fdjh);
		params.put("sfzmhm",sfzmhm);
		params.put("zbbh",zbbh);
		params.put("captchaword",captchaword);
		
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	
	/**
	 * 预约查询
	 */
	public  JSONObject getAppointmentNew(String macaddress,String fdjh,String sfzmhm,String zbbh,String captchaword){
		// Sends the same five fields as getAppointment to the wangbanvehregNew path.
		String mapname = "wangbanvehregNew/getAppointment";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("macaddress",macaddress);
		params.put("fdjh",fdjh);
		params.put("sfzmhm",sfzmhm);
		params.put("zbbh",zbbh);
		params.put("captchaword",captchaword);
		
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	
	/**
	 * 校验联系电话
	 */
	public  JSONObject verifyMobile(String macaddress,String smsword){
		// Sends macaddress with the SMS code text smsword.
		String mapname = "wangbanvehreg/verifyMobile";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("macaddress",macaddress);
		params.put("smsword",smsword);
		
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 校验联系电话
	 */
	public  JSONObject verifyMobileNew(String macaddress,String smsword){
		// Sends the same two fields as verifyMobile; only the path prefix differs.
		String mapname = "wangbanvehregNew/verifyMobile";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("macaddress",macaddress);
		params.put("smsword",smsword);
		
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 撤销
	 fdjh-发动机号
	 sfzmhm-身份证明号码
	 zbbh
	 yylsh-预约流水号
	 macaddress-mac地址
	 */
	public  JSONObject withdrawAppointment(String fdjh,String sfzmhm,String zbbh,String yylsh,String macaddress){
		// Unlike most methods here, which take macaddress first, this one takes fdjh first and
		// macaddress last. Callers passing strings by position must follow this signature.
		String mapname = "wangbanvehreg/withdrawAppointment";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("fdjh",fdjh);
		params.put("sfzmhm",sfzmhm);
		params.put("zbbh",zbbh);
		params.put("yylsh",yylsh);
		params.put("macaddress",macaddress);
		
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 撤销
	 fdjh-发动机号
	 sfzmhm-身份证明号码
	 zbbh
	 yylsh-预约流水号
	 macaddress-mac地址
	 */
	public  JSONObject withdrawAppointmentNew(String fdjh,String sfzmhm,String zbbh,String yylsh,String macaddress){
		// Uses the same five fields and argument order as withdrawAppointment, but posts to the
		// New path.
		String mapname = "wangbanvehregNew/withdrawAppointment";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("fdjh",fdjh);
		params.put("sfzmhm",sfzmhm);
		params.put("zbbh",zbbh);
		params.put("yylsh",yylsh);
		params.put("macaddress",macaddress);
		
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	
	/**
	 * 预约
	 */
	public  JSONObject makeAppointment(String sfzmhm,String sfzmmc,String zbbh,String fdjh,String clcd,String clpl,String yyrq,String sjdxh,String fsbh,String yjdz,String yzbm,String sjhm,String syxz,String gddh,String dzyx,String xctyzp,String jqxzp,String macaddress,String captchaword){
		// Both makeAppointment overloads post to the wangbanvehregNew path. This 19-argument form
		// omits the wtrsfzhm and wtrxm fields.
		String mapname = "wangbanvehregNew/makeAppointment";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("sfzmhm",sfzmhm);
		params.put("sfzmmc",sfzmmc);
		params.put("zbbh",zbbh);
		params.put("fdjh",fdjh);
		params.put("clcd",clcd);
		params.put("clpl",clpl);
		params.put("yyrq",yyrq); 
		params.put("sjdxh",sjdxh);
		params.put("fsbh",fsbh);
		params.put("yjdz",yjdz);
		params.put("yzbm",yzbm);
		params.put("sjhm",sjhm);
		params.put("syxz",syxz);
		params.put("gddh",gddh);
		params.put("dzyx",dzyx);
		// xctyzp and jqxzp are passed as plain strings like every other field; nothing here
		// encodes or checks them.
		params.put("xctyzp",xctyzp);
		params.put("jqxzp",jqxzp);
		params.put("macaddress",macaddress);
		params.put("captchaword",captchaword);
		
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 预约
	 */
	public  JSONObject makeAppointment(String sfzmhm,String sfzmmc,String zbbh,String fdjh,String clcd,String clpl,
			String yyrq,String sjdxh,String fsbh,String yjdz,String yzbm,String sjhm,
			String syxz,String gddh,String dzyx,String xctyzp,String jqxzp,String wtrsfzhm,
			String wtrxm,String macaddress,String captchaword){
		// The 21-argument overload adds wtrsfzhm and wtrxm just before macaddress. Because every
		// parameter is a String, a call with the wrong count fails to compile, but a call with
		// swapped positions does not.
		String mapname = "wangbanvehregNew/makeAppointment";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("sfzmhm",sfzmhm);
		params.put("sfzmmc",sfzmmc);
		params.put("zbbh",zbbh);
		params.put("fdjh",fdjh);
		params.put("clcd",clcd);
		params.put("clpl",clpl);
		params.put("yyrq",yyrq); 
		params.put("sjdxh",sjdxh);
		params.put("fsbh",fsbh);
		params.put("yjdz",yjdz);
		params.put("yzbm",yzbm);
		params.put("sjhm",sjhm);
		params.put("syxz",syxz);
		params.put("gddh",gddh);
		params.put("dzyx",dzyx);
		params.put("xctyzp",xctyzp);
		params.put("jqxzp",jqxzp);
		params.put("wtrsfzhm",wtrsfzhm);
		params.put("wtrxm",wtrxm);
		params.put("macaddress",macaddress);
		params.put("captchaword",captchaword);
		
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 查询车辆
	 */
	public  JSONObject getVehicle(String userid,String hpzl,String hphm,String macAddr){
		// Vehicle lookup on the wangbanquery path. The macAddr argument is sent under the usual
		// key macaddress, and hpzl and hphm go through unchanged.
		String mapname = "wangbanquery/getVehicle";
		String urladd=GetStaticMethodURLByFunCode(mapname);
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = getParams();
		params.put("userid",userid);
		params.put("hpzl",hpzl);
		params.put("hphm",hphm);
		params.put("macaddress",macAddr);
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	
}
