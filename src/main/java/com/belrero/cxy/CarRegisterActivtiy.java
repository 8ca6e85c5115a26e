/*
 * Entry menu for motor-vehicle transfer registration appointments. Its three rows lead to booking,
 * result lookup with cancellation, and search. On creation it also has FileUtil copy a database
 * into place when FileUtil reports it missing.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.FileUtil;

public class CarRegisterActivtiy extends BaseActivity
{
	protected static final String TAG = "CarRegisterActivtiy";

	private String title = "机动车转移登记预约";
	
	LinearLayout llfirst, llsecond, llthree;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_car_register);

		init();
		
		// The copy runs after the UI is set up and only when databaseExists returns false, so
		// later launches skip it.
		if(!FileUtil.databaseExists(this)){
			FileUtil.copydatabase(this);
		}
	}

	private void init()
	{
		setTitle(title);
		setTitleBackground(R.drawable.bg_basetop);
		llfirst = (LinearLayout) findViewById(R.id.llfirst);
		llsecond = (LinearLayout) findViewById(R.id.llsecond);
		llthree = (LinearLayout) findViewById(R.id.llthree);

		llfirst.setOnClickListener(clickListener);
		llsecond.setOnClickListener(clickListener);
		llthree.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener()
	{

		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.llfirst:
				openActivity(CarRegisterOrderActivtiy.class);
				break;
			case R.id.llsecond:
				openActivity(CarRegisterFoundOneActivity.class);
				break;
			case R.id.llthree:
				openActivity(CarRegisterSearchActivity.class);
				break;
			default:
				break;
			}
		}
	};
}
