/*
 * Shows a fixed motor-vehicle photo sample from the wangbanexample2 layout, with no further
 * behaviour.
 */
package com.belrero.cxy;

import android.os.Bundle;

import com.belrero.cxy.common.BaseActivity;

/**
 * 机动车照片样例界面
 */
public class WangbanExample2Activity extends BaseActivity
{

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setBaseContentLayout(R.layout.wangbanexample2);
	    setTitle("机动车照片样例");
    }

}
