/*
 * Callback contract through which CNLocationManager delivers filtered fixes and satellite status.
 */
package vallavia.cenmapsdk.android.location;

import android.location.GpsStatus;
import android.location.Location;

public interface ICNLocationListener {
	/** GPS定位信号同步更新后触发 */
	void onGPSStatusChanged(GpsStatus status);

	/** 当获得新位置的时候调用 */
	void onLocationChanged(Location location);
}
