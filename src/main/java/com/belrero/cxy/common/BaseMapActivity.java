package com.belrero.cxy.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.util.DialogHelper;

import vallavia.cenmapsdk.android.control.CNManager;
import vallavia.cenmapsdk.android.location.ICNLocationListener;
import vallavia.cenmapsdk.android.map.CNMapActivity;
import vallavia.cenmapsdk.android.map.CNOverlayMyLocation;

/**
 * The map screens' base: the title bar of BaseActivity over a map layout, and the SDK's location
 * fixes handed to the screen's listener and its "my location" layer.
 */
public class BaseMapActivity extends CNMapActivity {
	/** True once the screen has asked for location (openLocation). */
	protected boolean enableLocation = false;
	protected Button btnBaseRight;
	private TextView tvTitle;
	private ICNLocationListener locationListener;
	private CNOverlayMyLocation locationOverlay;

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public void setBaseContentView(int layoutResID) {
		setContentView(R.layout.base_activity);
		ViewGroup content = (ViewGroup) findViewById(R.id.flBaseContent);
		content.addView(LayoutInflater.from(this).inflate(layoutResID, null), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tvTitle = (TextView) findViewById(R.id.tvBaseTitle);
		tvTitle.setText(getTitle());
		btnBaseRight = (Button) findViewById(R.id.btnBaseRight);
		btnBaseRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightButtonEvent();
			}
		});
		findViewById(R.id.btnBaseBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	/** Fixes go to listener once the map is set up (setLocationOverlay); the SDK need not exist yet. */
	public void openLocation(ICNLocationListener listener) {
		locationListener = listener;
		enableLocation = true;
	}

	/** After initMapActivity: the SDK's fixes now reach the overlay and the openLocation listener. */
	public void setLocationOverlay(CNOverlayMyLocation overlay) {
		locationOverlay = overlay;
		CNManager.getMgr().getLocationManager().requestLocationUpdates(overlay);
		if (locationListener != null) {
			CNManager.getMgr().getLocationManager().requestLocationUpdates(locationListener);
		}
	}

	@Override
	protected void onDestroy() {
		if (locationOverlay != null) {
			CNManager.getMgr().getLocationManager().removeUpdates(locationOverlay);
			if (locationListener != null) {
				CNManager.getMgr().getLocationManager().removeUpdates(locationListener);
			}
		}
		super.onDestroy();
	}

	/** The title bar's back button. */
	public void goBack() {
		finish();
	}

	/** The title bar's right button. */
	public void rightButtonEvent() {
	}

	public void showTost(String msg) {
		DialogHelper.showTost(this, msg);
	}

	public void showProgressDialog(String msg) {
		DialogHelper.showProgressDialog(this, msg);
	}

	public void closeProgressDialog() {
		DialogHelper.closeProgressDialog();
	}

	public String getAppSysDeviceUID() {
		return CommonMethod.getAppSysDeviceUID(this);
	}
}
