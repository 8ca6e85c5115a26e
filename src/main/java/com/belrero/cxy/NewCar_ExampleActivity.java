/*
 * Displays a fixed sample image in a BelreroImageView; the photo step's example link opens this
 * screen.
 */
package com.belrero.cxy;

import android.os.Bundle;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.widget.image.BelreroImageView;

public class NewCar_ExampleActivity extends BaseActivity {
	private BelreroImageView fourstatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_newcar_example);
		init();
	}

	private void init() {
		setTitle("新车上牌预约");

		fourstatus = (BelreroImageView) findViewById(R.id.fourstatus);
		// The drawable is set on the wrapper's inner ImageView.
		fourstatus.getImageView().setImageResource(R.drawable.demo);

	}

}
