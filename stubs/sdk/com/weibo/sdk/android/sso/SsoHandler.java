/*
 * Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which can't be had: single sign-on
 * through the Weibo app. The app only declares a field of this type, so it has no members.
 */
package com.weibo.sdk.android.sso;

public class SsoHandler {
}
