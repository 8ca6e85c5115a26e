/*
 * Callbacks delivering network and permission state codes to the app.
 */
package vallavia.cenmapsdk.android.control;

public interface ICNGeneralListener {
	public void onGetNetworkState(int iError);

	/**
	 * 得到权限状态
	 * 
	 * @param iError 权限状态
	 */
	public void onGetPermissionState(int iError);
}
