/*
 * Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which can't be had: the statuses
 * (timeline) API. The reply is the JSON {"statuses": [...]} of the stand-in server's
 * /weibo/2/statuses/user_timeline.json.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatusesAPI extends WeiboAPI {
	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * The statuses of the user with this screen name, newest first: only those with an id above
	 * sinceId and (when maxId is not 0) at most maxId, count per page, page from 1.
	 */
	public void userTimeline(String screenName, long sinceId, long maxId, int count, int page, boolean baseApp,
			FEATURE feature, boolean trimUser, RequestListener listener) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("screen_name", screenName);
		params.put("since_id", String.valueOf(sinceId));
		params.put("max_id", String.valueOf(maxId));
		params.put("count", String.valueOf(count));
		params.put("page", String.valueOf(page));
		params.put("base_app", baseApp ? "1" : "0");
		params.put("feature", String.valueOf(feature.ordinal()));
		params.put("trim_user", trimUser ? "1" : "0");
		request("/statuses/user_timeline.json", params, listener);
	}
}
