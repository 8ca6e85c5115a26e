/*
 * Queries, counts, marks and deletes user messages through four blocking POSTs under
 * carManagerUserMsg. Each method resolves its path with GetMethodURLByFunCode and sends macaddress
 * and userid plus one or two other fields through a new SyncHttpClient. It returns the postToJson
 * result as is. The form keys keep their mixed case (Idno, Msg_id, Read, State), so changing a
 * key's spelling or case changes what the server receives.
 */
package com.belrero.cxy.webservice;

import android.content.Context;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class WangbanMsgWS extends CXYBaseWS{

	/**
	 * The Context is only forwarded to CXYBaseWS.
	 */
	public WangbanMsgWS(Context context) {
		super(context);
	}
	/**
	 * 查询消息
	 */
	public  JSONObject queryMessageForIdNo(String macaddress,String Idno,String userid){
		// queryMessageForIdNo and countMessageForIdNo send identical fields and differ only in the
		// path they post to.
		String mapname = "carManagerUserMsg/queryMessageForIdNo";
		String urladd=GetMethodURLByFunCode(mapname);
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("macaddress",macaddress);
		params.put("Idno",Idno);
		params.put("userid",userid);
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 统计未读
	 */
	public  JSONObject countMessageForIdNo(String macaddress,String Idno,String userid){
		// Sends the same three keys as queryMessageForIdNo; only the countMessageForIdNo path
		// differs.
		String mapname = "carManagerUserMsg/countMessageForIdNo";
		String urladd=GetMethodURLByFunCode(mapname);
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("macaddress",macaddress);
		params.put("Idno",Idno);
		params.put("userid",userid);
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 更新消息已读状态
	 */
	public  JSONObject updateRead(String macaddress,String Msg_id,String userid,String Read){
		String mapname = "carManagerUserMsg/updateRead";
		String urladd=GetMethodURLByFunCode(mapname);
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("macaddress",macaddress);
		params.put("Msg_id",Msg_id);
		params.put("userid",userid);
		// Read is passed through as text, and this code applies no check on its value.
		params.put("Read",Read);
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
	/**
	 * 删除消息
	 */
	public  JSONObject deleteMsg(String macaddress,String State,String userid,String Msg_id){
		String mapname = "carManagerUserMsg/deleteMsg";
		String urladd=GetMethodURLByFunCode(mapname);
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("macaddress",macaddress);
		// State and Msg_id are independent form keys. The message to act on is named by Msg_id,
		// and State is forwarded unchecked.
		params.put("State",State);
		params.put("userid",userid);
		params.put("Msg_id",Msg_id);
		JSONObject jo =client.postToJson(urladd, params);
		return jo;
	}
}
