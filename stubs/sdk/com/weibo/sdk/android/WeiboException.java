/*
 * Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which can't be had: a request the
 * Weibo service refused.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
