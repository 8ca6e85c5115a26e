/*
 * Sends citizen reports and report queries to the server as asynchronous form POSTs. Each method
 * turns a fixed path such as userupload/uploadTrafficCrash into a full URL with
 * GetMethodURLByFunCode from CXYBaseWS1, fills a RequestParams with its arguments, and posts it
 * through a new AsyncHttpClient. The reply therefore reaches the caller only through the
 * AsyncHttpResponseHandler it passed in, and the methods share no state between calls. Any
 * exception raised while building or starting the request is caught and logged, and in that case
 * this code never calls the handler.
 */
package com.belrero.cxy.webservice;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class UserUploadWS extends CXYBaseWS1{
	/**
	 * 意见反馈
	 * @param suggestion
	 * @param totaldeviceid
	 * @param handler
	 */
	public  void uploadCongestionReport(String suggestion,String totaldeviceid,AsyncHttpResponseHandler handler){
		try {
			// Posts to the uploadSuggestion path. This three-argument method shares its name with
			// the eight-argument congestion report below, so the argument count alone decides
			// which endpoint a call reaches.
			String method="userupload/uploadSuggestion";
			String urladd=GetMethodURLByFunCode(method);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// String.valueOf turns a null suggestion into the text "null", so a null argument is
			// sent as that word rather than as null. totaldeviceid on the next line is passed as
			// is, without that conversion.
			params.put("suggestion",new StringBuilder(String.valueOf(suggestion)).toString());
			params.put("totaldeviceid", totaldeviceid);
			
			// The post only starts the request, and the method returns before any reply arrives.
			// Success or failure is reported later to handler.
			client.post(urladd, params, handler);
		} catch (Exception e) {
			// Failures before the post, for example from the URL lookup, end here. checkExistData
			// and queryDeviceError log under this same tag, so their log lines cannot be told
			// apart by tag.
			Log.e("意见反馈", e.getMessage());
		}
	}
	/**
	 * 
	 * @param totaldeviceid 设备标识(totaldeviceid)
	 * @param eventsubtype 周边摄像头id
	 * @param occplace 事发地
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param code
	 * @param phone
	 * @param imagedata 图片数据(base64)
	 * @param handler
	 */
	public  void uploadTrafficCrash(String totaldeviceid,String eventsubtype,String occplace,String longitude,String latitude,String code,String phone,String imagedata,AsyncHttpResponseHandler handler){
		try {
			// In the crash report, every value except eventsubtype, code and imagedata goes
			// through String.valueOf. For example, a null phone is sent as "null", while a null
			// code is handed to RequestParams unchanged.
			String method="userupload/uploadTrafficCrash";
			String urladd=GetMethodURLByFunCode(method);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("totaldeviceid",new StringBuilder(String.valueOf(totaldeviceid)).toString());
			params.put("eventsubtype", eventsubtype);
			params.put("occplace",new StringBuilder(String.valueOf(occplace)).toString());
			params.put("longitude",new StringBuilder(String.valueOf(longitude)).toString());
			params.put("latitude",new StringBuilder(String.valueOf(latitude)).toString());
			params.put("code",code);
			params.put("phone",new StringBuilder(String.valueOf(phone)).toString());
			params.put("imagedata", imagedata);
			client.post(urladd, params, handler);
		} catch (Exception e) {
			Log.e("uploadTrafficCrash", e.getMessage());
		}
	}
	/**
	 * 
	 * @param totaldeviceid 设备标识(totaldeviceid)
	 * @param eventsubtype 周边摄像头id
	 * @param occplace 事发地
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param remark 描述
	 * @param imagedata 图片数据(base64)
	 * @param handler
	 */
	public  void uploadCongestionReport(String totaldeviceid,String eventsubtype,String occplace,String longitude,String latitude,String remark,String imagedata,AsyncHttpResponseHandler handler){
		try {
			// Sends the same fields as the crash report minus code and phone, plus a free-text
			// remark. eventsubtype and imagedata are again the only values not routed through
			// String.valueOf.
			String method="userupload/uploadCongestionReport";
			String urladd=GetMethodURLByFunCode(method);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("totaldeviceid",new StringBuilder(String.valueOf(totaldeviceid)).toString());
			params.put("eventsubtype", eventsubtype);
			params.put("occplace",new StringBuilder(String.valueOf(occplace)).toString());
			params.put("longitude",new StringBuilder(String.valueOf(longitude)).toString());
			params.put("latitude",new StringBuilder(String.valueOf(latitude)).toString());
			params.put("remark",new StringBuilder(String.valueOf(remark)).toString());
			params.put("imagedata",imagedata);
			client.post(urladd, params, handler);
		} catch (Exception e) {
			Log.e("uploadCongestionReport", e.getMessage());
		}
	}
	/**
	 * 设备异常上报
	 */
	public  void uploadDeviceError(String totaldeviceid,String eventtype,String occplace,String longitude,String latitude,String code,String imgdata,String imgdata2,String imgdata3,String imageremark,String imageremark2,String imageremark3,String reportsource,String clientid,String remark,AsyncHttpResponseHandler handler){
		try {
			// Targets the uploadDeviceErrorNew path. Unlike the two reports above, it passes every
			// argument unconverted, so nulls are not turned into "null" text here.
			String method="userupload/uploadDeviceErrorNew";
			String urladd=GetMethodURLByFunCode(method);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("totaldeviceid",totaldeviceid);
			// The eventtype argument is sent under the key eventsubtype, the same key the other
			// report methods use.
			params.put("eventsubtype", eventtype);
			params.put("longitude",longitude);
			params.put("latitude",latitude);
			params.put("clientid",clientid);
			params.put("code",code);
			params.put("occplace",occplace);
			params.put("remark",remark);			
			// Sends up to three images, each with its remark under the matching numbered key:
			// imagedata2 pairs with imageremark2, and imagedata3 with imageremark3. The first pair
			// carries no number.
			params.put("imagedata",imgdata);
			params.put("imagedata2",imgdata2);
			params.put("imagedata3",imgdata3);
			
			params.put("imageremark",imageremark);
			params.put("imageremark2",imageremark2);
			params.put("imageremark3",imageremark3);
			params.put("reportsource",reportsource);
			client.post(urladd, params, handler);
		} catch (Exception e) {
			Log.e("uploadDeviceError", e.getMessage());
		}
	}
	/**
	 * 点位重复性验证
	 * @param eventsubtype
	 * @param longitude
	 * @param latitude
	 * @param code
	 * @param handler
	 */
	public  void checkExistData(String eventsubtype,String longitude,String latitude,String code,AsyncHttpResponseHandler handler){
		try {
			// Only sends the duplicate check for this subtype, position and code. The verdict
			// reaches handler asynchronously, and nothing here blocks a later upload call.
			String method="userupload/checkExistData";
			String urladd=GetMethodURLByFunCode(method);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("eventsubtype",eventsubtype);
			params.put("longitude",longitude);
			params.put("latitude",latitude);
			
			params.put("code",code);
			client.post(urladd, params, handler);
		} catch (Exception e) {
			Log.e("意见反馈", e.getMessage());
		}
	}
	/**
	 * 查询设备异常上报
	 * @param eventsubtype
	 * @param totaldeviceid
	 * @param page
	 * @param handler
	 */
	public  void queryDeviceError(String eventsubtype,String totaldeviceid,String page,AsyncHttpResponseHandler handler){
		try {
			// Here page travels as a String, whereas fetchCongestionReport takes an int and
			// converts it.
			String method="userupload/queryDeviceError";
			String urladd=GetMethodURLByFunCode(method);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("eventsubtype",eventsubtype);
			params.put("totaldeviceid",totaldeviceid);
			params.put("page",page);
			client.post(urladd, params, handler);
		} catch (Exception e) {
			Log.e("意见反馈", e.getMessage());
		}
	}
	/**
	 * 获取交通拥堵事件
	 * @param page
	 * @param handler
	 */
	public void fetchCongestionReport(int page,AsyncHttpResponseHandler handler){
		
		try {
			String method="userupload/fetchCongestionReport";
			String urladd=GetMethodURLByFunCode(method);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// The int page becomes its decimal text, so page 3 is sent as "3". String.valueOf on
			// an int cannot yield null, so this field is never "null".
			params.put("page",new StringBuilder(String.valueOf(page)).toString());
			
			client.post(urladd, params, handler);
		} catch (Exception e) {
			Log.e("fetchCongestionReport", e.getMessage());
		}
	}
	
}
