/*
 * Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which can't be had: told how a
 * sign-in (Weibo.authorize) ended.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	/** Signed in: values hold "access_token" and "expires_in" (seconds). */
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
