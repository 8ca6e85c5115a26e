/*
 * Shows the business-note page by reading the raw HTML resource car_move_read_business_note into a
 * string, converting it with Html.fromHtml, and placing the styled text in tvContent1 in black.
 */
package com.belrero.cxy;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.FileHelper;

import java.io.InputStream;

public class CarRigsterOrderBusinessNoteActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_car_rigster_order_business_note);
		init();
	}

	private void init() {
		setTitle("业务说明");
		setTitleBackground(R.drawable.bg_basetop);
		InputStream input1 = getResources().openRawResource(
				R.raw.car_move_read_business_note);
		// Html.fromHtml turns the markup into styled spans, so the tags themselves are not
		// displayed.
		CharSequence text1 = Html.fromHtml(FileHelper.GetStringByStream(input1));
		TextView tvContent1 = (TextView) findViewById(R.id.tvContent1);
		tvContent1.setText(text1);
		tvContent1.setTextColor(Color.BLACK);
	}
}
