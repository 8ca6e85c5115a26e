/*
 * Performs user login and app-rating calls as blocking form POSTs. Each method builds a full URL
 * from a fixed path with GetMethodURLByFunCode from CXYBaseWS and fills a RequestParams. It then
 * hands both to a new SyncHttpClient and returns the postToJson result to the caller unchanged.
 * There is no try/catch here, so whatever postToJson returns or throws reaches the caller
 * directly.
 */
package com.belrero.cxy.webservice;

import android.content.Context;
import android.util.Log;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class UserWS extends CXYBaseWS{

	/**
	 * The Context is only forwarded to CXYBaseWS.
	 */
	public UserWS(Context context) {
		super(context);
	}
	/**
	 * Logs a normal user in under device/normalUserLogin, sending the device id, phone number and
	 * nickyname as three form fields.
	 */
	public  JSONObject normalUserLogin(String totaldeviceid,String phonenum,String nickyname){
		String funname = "device/normalUserLogin";
		String urladd=GetMethodURLByFunCode(funname);
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("totaldeviceid",totaldeviceid);
		params.put("phonenum",phonenum);
		params.put("nickyname",nickyname);
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * Takes the same inputs as normalUserLogin, but this endpoint receives the nickyname argument
	 * under the key username instead.
	 */
	public  JSONObject innerUserLogin(String totaldeviceid,String phonenum,String nickyname){
		String funname = "device/innerUserLogin";
		String urladd=GetMethodURLByFunCode(funname);
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("totaldeviceid",totaldeviceid);
		params.put("phonenum",phonenum);
		params.put("username",nickyname);
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 查询评价等级
	 */
	public JSONObject getEvaluationStar(){
	    String mathodname="cxySys/getEvaluationStar";
	    String urladd = GetMethodURLByFunCode(mathodname);
	    SyncHttpClient client = new SyncHttpClient();
	    // No form fields are added, so the POST carries an empty parameter set.
	    RequestParams params = new RequestParams();
	    JSONObject jo = client.postToJson(urladd, params);
	    return jo;
	    
	}
	/**
	 * 根据页数查询分页评论
	 */
	public JSONObject getEvaluationCommentByPage(int page){
	    String mathodname="cxySys/getEvaluationCommentByPage";
	    String urladd = GetMethodURLByFunCode(mathodname);
        SyncHttpClient client = new SyncHttpClient();
        RequestParams params = new RequestParams();
        // The int page is sent as decimal text, so 2 becomes "2".
        params.put("page", new StringBuilder(String.valueOf(page)).toString());
        JSONObject jo = client.postToJson(urladd, params);
        return jo;
	}
	/**
	 * 提交评价
	 */
	public JSONObject submitEvaluation(String totaldeviceid,String content,int level,String username){
	    String mathodname="cxySys/submitEvaluation";
	    String urladd = GetMethodURLByFunCode(mathodname);
        SyncHttpClient client = new SyncHttpClient();
        RequestParams params = new RequestParams();
        // Writes all four submitted values, including the comment content, to the info log before
        // sending.
        Log.i("BelreRo", "totaldeviceid"+totaldeviceid+",content"+content+",level"+level+",username"+username);
        params.put("totaldeviceid",totaldeviceid);
        params.put("content",content);
        // The int level is converted to its decimal text, so a level of 5 is sent as "5".
        params.put("level", new StringBuilder(String.valueOf(level)).toString());
        params.put("username", username);
        JSONObject jo = client.postToJson(urladd, params);
        return jo;
	}
	
}
