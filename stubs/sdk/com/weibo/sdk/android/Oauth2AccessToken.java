/*
 * Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which can't be had: a sign-in token
 * and the time it expires.
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private String token = "";
	private long expiresTime;

	/** No token: not signed in. */
	public Oauth2AccessToken() {
	}

	/** A token that expires expiresIn seconds from now. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token == null ? "" : token;
		try {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	/** True while there is a token and it has not expired. */
	public boolean isSessionValid() {
		return token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setToken(String token) {
		this.token = token == null ? "" : token;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
