/*
 * Shows the licence vehicle-class and code table as a scalable image, decoding the drawable into a
 * bitmap on create and recycling the bitmap fields on destroy.
 */
package com.belrero.cxy;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.widget.image.BelreroImageView;

/**
 * 准驾车型及代号列表界面
 */
public class WangbanExample5Activity extends BaseActivity
{
	BelreroImageView imgImageView;
	Bitmap bitmap, bitmap2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangbanexample);
		imgImageView = (BelreroImageView) this.findViewById(R.id.img);
		imgImageView.setScaleEnabled(true);
		setTitle("准驾车型及代号列表");

		// The decoded bitmap is kept in a field so that onDestroy can recycle it.
		bitmap = PhotoUtil.decodeSampledBitmapFromResource(getResources(),
				R.drawable.zhunjiacexing, 320, 640);
		imgImageView.getImageView().setImageBitmap(bitmap);
	}

	@Override
	protected void onDestroy()
	{
		// The isRecycled checks keep recycle from running twice on the same bitmap.
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
		if (bitmap2 != null && !bitmap2.isRecycled())
		{
			bitmap2.recycle();
		}
		super.onDestroy();
	}
}
