/*
 * Card that shows a fixed title and two fixed drawables. It loads no data and adds no listeners.
 */
package com.belrero.cxy.widget;

import android.content.Context;

import com.belrero.cxy.R;

public class CXYMainSimpaleMap extends CXYMainBaseView{

	public CXYMainSimpaleMap(Context context) {
		super(context);
		setResource("简图快览", R.drawable.ic_main_simplemap, R.drawable.bg_defalut_simple);
	}

}
