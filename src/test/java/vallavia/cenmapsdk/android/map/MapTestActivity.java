package vallavia.cenmapsdk.android.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import vallavia.cenmapsdk.android.control.CNManager;

/**
 * A map screen as the app's map screens make it: the SDK started with a key, a title bar above
 * a CNMapView, then initMapActivity.
 */
public class MapTestActivity extends CNMapActivity {
	public CNMapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CNManager mgr = CNManager.getMgr();
		if (mgr == null) {
			mgr = CNManager.createMgr(getApplication());
			mgr.init("test-key", null);
		}
		mgr.start();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(new View(this), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
		mapView = new CNMapView(this, null);
		root.addView(mapView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		initMapActivity();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/** What the map view shows now. */
	public Bitmap snapshot() {
		Bitmap bmp = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(bmp));
		return bmp;
	}
}
