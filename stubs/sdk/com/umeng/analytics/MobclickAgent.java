/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which can't be had: an analytics
 * service, so the stand-in records and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
