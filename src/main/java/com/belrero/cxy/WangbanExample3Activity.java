/*
 * Displays a tall hospital-list image as a bitmap that this activity decodes on create, keeps in a
 * field and recycles when it is destroyed.
 */
package com.belrero.cxy;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.widget.image.BelreroImageView;

/**
 * 医院列表界面
 */
public class WangbanExample3Activity extends BaseActivity
{
	BelreroImageView img;
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_example_hospital);
		setTitle("医院列表");
		img = (BelreroImageView) findViewById(R.id.imgpic);
		// 320×2282 is the requested size passed to PhotoUtil's sampled decoder.
		bitmap = PhotoUtil.decodeSampledBitmapFromResource(getResources(),
				R.drawable.bg_hospital, 320, 2282);
		img.getImageView().setImageBitmap(bitmap);
	}

	@Override
	protected void onDestroy()
	{
		if (bitmap != null && !bitmap.isRecycled())
		{
			// The view is cleared first so it no longer references the bitmap recycled on the next
			// line.
			img.getImageView().setImageBitmap(null);
			bitmap.recycle();
		}
		super.onDestroy();
	}

}
