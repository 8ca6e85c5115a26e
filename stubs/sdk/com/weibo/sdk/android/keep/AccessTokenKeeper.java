/*
 * Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which can't be had: keeps the sign-in
 * token in the app's SharedPreferences.
 */
package com.weibo.sdk.android.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

public class AccessTokenKeeper {
	private static final String PREFS = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("token", token.getToken())
				.putLong("expiresTime", token.getExpiresTime())
				.commit();
	}

	/** The kept token, or an empty (not valid) one when none is kept; never null. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(sp.getString("token", ""));
		token.setExpiresTime(sp.getLong("expiresTime", 0));
		return token;
	}
}
