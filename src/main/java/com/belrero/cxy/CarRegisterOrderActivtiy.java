/*
 * Hosts the transfer-registration booking flow. It sets the title and header background, then adds
 * a CarMoveReadFragment into fl_content with a support FragmentTransaction.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.fragments.CarMoveReadFragment;

public class CarRegisterOrderActivtiy extends BaseActivity
{

	private String title = "机动车转移登记预约";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_car_register_order);
		init();
	}
	
	private void init(){
		setTitle(title);
		setTitleBackground(R.drawable.bg_basetop);
		FragmentManager fm = getSupportFragmentManager();  
        FragmentTransaction ft = fm.beginTransaction();  
        CarMoveReadFragment carMoveRead = new CarMoveReadFragment();
        // The tag "one" lets code find this fragment later through findFragmentByTag.
        ft.add(R.id.fl_content, carMoveRead, "one");  
        ft.commit(); 
	}
	
}
