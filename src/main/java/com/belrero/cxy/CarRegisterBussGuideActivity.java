/*
 * Business guide screen. It reads the raw resource car_move_buss_guide_note into a string through
 * FileHelper, parses it with Html.fromHtml so its markup becomes styled text, and shows the result
 * in tvContent1 in black.
 */
package com.belrero.cxy;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.FileHelper;

import java.io.InputStream;

public class CarRegisterBussGuideActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_car_rigster_order_business_note);
		init();
	}
	
	private void init(){
		setTitle("业务指南");
		setTitleBackground(R.drawable.bg_basetop);
		
		InputStream inputStream1 = getResources().openRawResource(
  				R.raw.car_move_buss_guide_note);
		CharSequence charSequence1 = Html.fromHtml(FileHelper.GetStringByStream(inputStream1));
		TextView tvContent1 = (TextView) findViewById(R.id.tvContent1);
		tvContent1.setText(charSequence1);
		tvContent1.setTextColor(Color.BLACK);
	}
	
}
