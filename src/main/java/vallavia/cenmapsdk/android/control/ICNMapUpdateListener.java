/*
 * Callback telling the app that the map view has updated.
 */
package vallavia.cenmapsdk.android.control;

public interface ICNMapUpdateListener {
	/**
	 * 地图界面更新了，在这里可以刷新界面或叠加物等
	 */
	public void onMapUpdated();
}
