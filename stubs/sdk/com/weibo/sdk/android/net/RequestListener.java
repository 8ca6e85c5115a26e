/*
 * Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which can't be had: told how a Weibo
 * API request ended. The stand-in calls it on the main thread.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	/** The reply body (JSON). */
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
