/*
 * Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which can't be had: an error of the
 * sign-in dialog.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
	public WeiboDialogError(String message) {
		super(message);
	}
}
