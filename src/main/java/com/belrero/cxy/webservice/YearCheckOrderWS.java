/*
 * Wraps the server's wangbanpreorder endpoints plus one captchaimage SMS endpoint as non-blocking
 * posts through the AsyncHttpClient from CXYBaseWS1. Each method resolves its function code with
 * GetMethodURLByFunCode. It then either forwards a RequestParams the caller built (checkVehInfo,
 * getAvailableStation, makeAppointment) or builds a new one from its arguments. Any exception
 * thrown while setting up or starting a post is caught inside the method and logged with an empty
 * message, and the method returns normally.
 */
package com.belrero.cxy.webservice;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Asynchronous client for the "wangbanpreorder" endpoints. Each method returns at once, and the
 * reply arrives through the supplied AsyncHttpResponseHandler. The class uses loopj's
 * RequestParams, not the com.belrero.net type used by WangbanWsCr, so a params object built for one
 * class cannot be passed to the other.
 */
public class YearCheckOrderWS extends CXYBaseWS1 {
	/**
	 * Only passes the Context to CXYBaseWS1.
	 */
	public YearCheckOrderWS(Context mContext) {
		super(mContext);
	}

	/**
	 * 验证车辆信息是否和档案信息吻合
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	public void checkVehInfo(RequestParams params,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// The try covers URL lookup and the post call; if something throws before post runs, the
		// handler is never given the request and so receives no callback.
		try {
			String fucName = "wangbanpreorder/checkVehInfo";
			String urlString = this.GetMethodURLByFunCode(fucName);
			AsyncHttpClient client = getAsyncHttpClient();
			// The caller's params go out unchanged, so every field this endpoint needs, including
			// macaddress, must already be in them.
			client.post(urlString, params, asyncHttpResponseHandler);
		} catch (Exception e) {
			// The exception itself is not logged, only a fixed tag with an empty message, so
			// nothing here tells which step failed.
			Log.e("意见反馈", "");
		}
	}

	/**
	 * 获取汽车检测站可用的预约网点
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	public void getAvailableStation(RequestParams params,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		try {
			// Like checkVehInfo, this sends only what the caller put into params.
			String fucName = "wangbanpreorder/getAvailableStation";
			String urlString = this.GetMethodURLByFunCode(fucName);
			AsyncHttpClient client = getAsyncHttpClient();
			client.post(urlString, params, asyncHttpResponseHandler);
		} catch (Exception e) {
			Log.e("意见反馈", "");
		}
	}

	/**
	 * 获取汽车检测站可用的预约日期
	 * 
	 * @param macaddress
	 * @param asyncHttpResponseHandler
	 */
	public void getAvailableDate(String macaddress,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		try {
			String fucName = "wangbanpreorder/getAvailableDate";
			String urlString = this.GetMethodURLByFunCode(fucName);
			// A new RequestParams is built for each call, so macaddress is the only field sent.
			RequestParams params = new RequestParams();
			params.put("macaddress", macaddress);
			AsyncHttpClient client = getAsyncHttpClient();
			client.post(urlString, params, asyncHttpResponseHandler);
		} catch (Exception e) {
			Log.e("意见反馈", "");
		}
	}

	/**
	 * 获取可用的预约时间
	 * 
	 * @param zddh
	 * @param yyrq
	 * @param macaddress
	 * @param yylx
	 * @param asyncHttpResponseHandler
	 */
	public void getServiceTime(String zddh, String yyrq, String macaddress,
			String yylx, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		try {
			String fucName = "wangbanpreorder/getServiceTime";
			String urlString = this.GetMethodURLByFunCode(fucName);
			// zddh, yyrq and yylx come from the caller's earlier choices; this class keeps none of
			// them between calls.
			RequestParams params = new RequestParams();
			params.put("zddh", zddh);
			params.put("yyrq", yyrq);
			params.put("yylx", yylx);
			params.put("macaddress", macaddress);
			AsyncHttpClient client = getAsyncHttpClient();
			client.post(urlString, params, asyncHttpResponseHandler);
		} catch (Exception e) {
			Log.e("意见反馈", "");
		}
	}

	/**
	 * 发送预约短信验证码
	 * 
	 * @param captchaword
	 * @param mobilenum
	 * @param macaddress
	 * @param asyncHttpResponseHandler
	 */
	public void fetchWechatPreorderSmsCode(String captchaword,
			String mobilenum, String macaddress,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		try {
			String fucName = "captchaimage/fetchWechatPreorderSmsCode";
			String urlString = this.GetMethodURLByFunCode(fucName);
			RequestParams params = new RequestParams();
			params.put("captchaword", captchaword);
			params.put("mobilenum", mobilenum);
			// vertype and bizcode are fixed here instead of taken from the caller, and their keys
			// are lower case, unlike the mixed-case keys in WangbanWsCr.fetchVehRegSmsCode.
			params.put("vertype", "09");
			params.put("bizcode", "0901");
			params.put("macaddress", macaddress);
			AsyncHttpClient client = getAsyncHttpClient();
			client.post(urlString, params, asyncHttpResponseHandler);
		} catch (Exception e) {
			Log.e("意见反馈", "");
		}
	}

	/**
	 * 提交预约信息
	 * 
	 * @param params
	 * @param asyncHttpResponseHandler
	 */
	public void makeAppointment(RequestParams params,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		try {
			// The full appointment form comes in params, so this method adds no fields and sends
			// them as the caller built them.
			String fucName = "wangbanpreorder/makeAppointment";
			String urlString = this.GetMethodURLByFunCode(fucName);
			AsyncHttpClient client = getAsyncHttpClient();
			client.post(urlString, params, asyncHttpResponseHandler);
		} catch (Exception e) {
			Log.e("意见反馈", "");
		}
	}

	/**
	 * 获取预约信息
	 * 
	 * @param yylsh
	 * @param yymm
	 * @param captchaword
	 * @param macaddress
	 * @param asyncHttpResponseHandler
	 */
	public void getAppointment(String yylsh, String yymm,
			String captchaword, String macaddress,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		try {
			String fucName = "wangbanpreorder/getAppointment";
			String urlString = this.GetMethodURLByFunCode(fucName);
			// yylsh and yymm identify the appointment; captchaword is sent here but not by
			// withdrawAppointment.
			RequestParams params = new RequestParams();
			params.put("yylsh", yylsh);
			params.put("yymm", yymm);
			params.put("captchaword", captchaword);
			params.put("macaddress", macaddress);
			AsyncHttpClient client = getAsyncHttpClient();
			client.post(urlString, params, asyncHttpResponseHandler);
		} catch (Exception e) {
			Log.e("意见反馈", "");
		}
	}

	/**
	 * 撤销预约
	 * @param yylsh
	 * @param yymm
	 * @param macaddress
	 * @param asyncHttpResponseHandler
	 */
	public void withdrawAppointment(String yylsh, String yymm,
			String macaddress, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		try {
			String fucName = "wangbanpreorder/withdrawAppointment";
			String urlString = this.GetMethodURLByFunCode(fucName);
			// Sends the appointment pair and macaddress only, with no captchaword.
			RequestParams params = new RequestParams();
			params.put("yylsh", yylsh);
			params.put("yymm", yymm);
			params.put("macaddress", macaddress);
			AsyncHttpClient client = getAsyncHttpClient();
			client.post(urlString, params, asyncHttpResponseHandler);
		} catch (Exception e) {
			Log.e("意见反馈", "");
		}
	}

	/**
	 * 找回密码
	 * 
	 * @param hphm
	 * @param hpzl
	 * @param sjhm
	 * @param captchaword
	 * @param macaddress
	 * @param asyncHttpResponseHandler
	 */
	public void getBackPassword(String hphm, String hpzl, String sjhm,
			String captchaword, String macaddress,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		try {
			// Looks the record up by hphm, hpzl and sjhm together with captchaword; the reply goes
			// to the handler like every other call here.
			String fucName = "wangbanpreorder/getBackPassword";
			String urlString = this.GetMethodURLByFunCode(fucName);
			RequestParams params = new RequestParams();
			params.put("hphm", hphm);
			params.put("hpzl", hpzl);
			params.put("sjhm", sjhm);
			params.put("captchaword", captchaword);
			params.put("macaddress", macaddress);
			AsyncHttpClient client = getAsyncHttpClient();
			client.post(urlString, params, asyncHttpResponseHandler);
		} catch (Exception e) {
			Log.e("意见反馈", "");
		}
	}
}
