package vallavia.cenmapsdk.android.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A bitmap of a given config that a shadow render draws into; each create makes a new one, so a
 * bitmap handed out stays as it was drawn.
 */
class CNShadowCanvasBmp {
	private final Bitmap.Config mConfig;
	private Bitmap mBmp = null;

	CNShadowCanvasBmp(Bitmap.Config config) {
		mConfig = config;
	}

	void create(int width, int height) {
		mBmp = Bitmap.createBitmap(width, height, mConfig);
	}

	void draw(ICNShadowRender render) {
		render.draw(new Canvas(mBmp));
	}

	Bitmap getBmp() {
		return mBmp;
	}
}
