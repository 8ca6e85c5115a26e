package com.belrero.net;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * loopj's JsonHttpResponseHandler that also hands the reply body to onSuccess(String) before the
 * parsed onSuccess(JSONObject) / onSuccess(JSONArray), as the screens' handlers expect. Both run on
 * the thread that delivers loopj's callbacks (the main looper).
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		onSuccess(responseBody);
		try {
			Object json = parseResponse(responseBody);
			if (json instanceof JSONObject)
				onSuccess(statusCode, headers, (JSONObject) json);
			else if (json instanceof JSONArray)
				onSuccess(statusCode, headers, (JSONArray) json);
			else
				onFailure(new JSONException("Unexpected response: " + responseBody), (JSONObject) null);
		} catch (JSONException e) {
			onFailure(e, (JSONObject) null);
		}
	}
}
