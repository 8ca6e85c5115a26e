/*
 * Shows the registration guide: it reads the raw resource wanbanguide into a string with
 * FileHelper and puts it in the tvTip text view under a fixed title.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.FileHelper;

import java.io.InputStream;

public class WangbanRegGuideActivity extends BaseActivity{
	TextView tvReguide;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_regguide);
		setTitle("用户注册指南");
		ini();
	}
	void ini(){
		tvReguide = (TextView) findViewById(R.id.tvTip);
		InputStream inputStream = this.getResources().openRawResource(R.raw.wanbanguide);
		
		tvReguide.setText(FileHelper.GetStringByStream(inputStream));
	
	}
}
