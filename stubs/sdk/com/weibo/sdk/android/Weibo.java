/*
 * Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which can't be had. A sign-in service
 * is not rebuilt: authorize() asks nobody and signs the app in at once with a local token for
 * the app key (valid for a day), which the stand-in server accepts for reading timelines. No
 * user's account is used and nothing is posted out.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Weibo {
	/** Whether the phone is on Wi-Fi (set by the app; pictures load only then). */
	public static boolean isWifi;
	private final String appKey;

	private Weibo(String appKey) {
		this.appKey = appKey;
	}

	/** The sign-in service for this app key (the redirect address is not used). */
	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo(appKey);
	}

	/** Signs in: the listener's onComplete gets the token bundle on the main thread. */
	public void authorize(Context context, final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", "local-" + appKey);
		values.putString("expires_in", "86400");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
