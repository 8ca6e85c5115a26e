/*
 * Shows the terms of service by loading a bundled HTML asset into a WebView created in code and
 * used as the whole content.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.webkit.WebView;

import com.belrero.cxy.common.BaseActivity;

public class TermActivity extends BaseActivity {
	
	WebView webTermView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webTermView=new WebView(this);
		setBaseContentLayout(webTermView);
		setTitle("服务条款");
		getTerm();
	}
	
	public void getTerm(){
		webTermView.loadUrl("file:///android_asset/tem.htm");
	}
}
