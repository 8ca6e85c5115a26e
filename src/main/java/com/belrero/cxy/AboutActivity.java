/*
 * Shows the app's about screen. After the base layout is set, init fills a version label and a
 * features heading from this package's versionName. It sets the update-time label only when the
 * package's last-update time could be read. Both helpers look up the app's own package through
 * PackageManager with flags 0.
 */
package com.belrero.cxy;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;

import java.util.Date;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_aboutcxy);

		init();
	}

	private void init() {
		setTitle("关于我们");

		TextView tvVision = (TextView) findViewById(R.id.tvVision);
		TextView textView11 = (TextView) findViewById(R.id.textView11);
		TextView tvUpdate = (TextView) findViewById(R.id.tvUpdatetime);
		// getVision runs a separate PackageManager lookup on each call, so the version is read
		// twice here.
		tvVision.setText(getVision());
		textView11.setText("版本" + getVision() + "新增了一些功能：");

		Date dtDate = lastUpdateTime();
		// lastUpdateTime returns null only when the package lookup throws, and the label text does
		// not use the Date's value.
		if (dtDate != null) {
			tvUpdate.setText("2014.12.04");
		}

	}

	private String getVision() {
		PackageManager pManager = this.getPackageManager();
		// Stays empty if the lookup fails, so the labels show a blank version instead of the text
		// "null".
		String versionName = "";
		try {
			PackageInfo pInfo = pManager.getPackageInfo(this.getPackageName(),
					0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return versionName;
	}

	private Date lastUpdateTime() {
		PackageManager pManager = this.getPackageManager();
		Date date = null;
		try {
			PackageInfo pInfo = pManager.getPackageInfo(this.getPackageName(),
					0);
			long time = pInfo.lastUpdateTime;

			// lastUpdateTime is epoch milliseconds, which is the unit the Date constructor takes.
			date = new Date(time);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return date;
	}
}
