/*
 * Shows a static sample image of a driving-licence photo receipt number. The layout supplies the
 * image, and the only behaviour added here is touch handling on that image.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.widget.ImageView;

import com.belrero.cxy.adapter.MulitPointTouchListener;
import com.belrero.cxy.common.BaseActivity;

/**
 * 驾驶证照片回执编号界面
 */
public class WangbanExample4Activity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_example_jiashizhen);
		setTitle("驾驶证照片回执编号");
		ImageView img = (ImageView) findViewById(R.id.imgpic);
		// 设置触摸事件监听器，委托给 MulitPointTouchListener 触摸事件处理类
		img.setOnTouchListener(new MulitPointTouchListener(this));
	}

}
