/*
 * Menu screen for vehicle business with four rows that share one click listener. The listener maps
 * each row's view id to a target screen: anonymous query, the annual-check order menu, the new-car
 * main screen and transfer registration.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belrero.cxy.common.BaseActivity;

public class CarBusinessActivity extends BaseActivity
{
	LinearLayout llfirst,llsecond,llthree,llfourth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_carbusiness);
		
		init();
	}
	
	private void init()
	{
		setTitle("车辆业务");
		llfirst = (LinearLayout) findViewById(R.id.llfirst);
		llsecond = (LinearLayout) findViewById(R.id.llsecond);
		llthree = (LinearLayout) findViewById(R.id.llthree);
		llfourth = (LinearLayout) findViewById(R.id.llfourth);
		
		
		llfirst.setOnClickListener(clickListener);
		llsecond.setOnClickListener(clickListener);
		llthree.setOnClickListener(clickListener);
		llfourth.setOnClickListener(clickListener);
	}
	
	/**
	 * Dispatch keys on the clicked view's id, so a view not listed here falls through to default
	 * and does nothing. The first two cases build Intents directly. The last two go through
	 * BaseActivity's openActivity.
	 */
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.llfirst:
				Intent intent = new Intent(CarBusinessActivity.this,AnonymousQueryActiviy.class);
				startActivity(intent);
				break;
			case R.id.llsecond:
				Intent intent1 = new Intent(CarBusinessActivity.this,YearCheckOrder_MenuListActivity.class);
        		startActivity(intent1);
				break;
			case R.id.llthree:
				openActivity(NewCar_MainActivity.class);
				break;
			case R.id.llfourth:
				openActivity(CarRegisterActivtiy.class);
				break;
			default:
				break;
			}
		}
	};
}
