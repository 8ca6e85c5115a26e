/*
 * Produces a flattened, half-transparent black shadow image for a drawable. buildShadowDrawable
 * keeps the drawable in mDrawable only while the bitmap helper calls back into draw, then clears
 * it and wraps the bitmap in a BitmapDrawable. buildShadowBounds shifts the shadow from the source
 * bounds: 40x60 bounds move right by 18 and down by 30.
 */
package vallavia.cenmapsdk.android.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class CNShadowItem implements ICNShadowRender {
	private CNShadowCanvasBmp mShadowCanvasBmp = new CNShadowCanvasBmp(Bitmap.Config.ARGB_4444);
	private Drawable mDrawable = null;

	public final Drawable buildShadowDrawable(Drawable drawable) {
		mDrawable = drawable;
		mShadowCanvasBmp.create(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
		mShadowCanvasBmp.draw(this);
		mDrawable = null;
		return new BitmapDrawable(mShadowCanvasBmp.getBmp());
	}

	@Override
	public final void draw(Canvas canvas) {
		// SRC_IN keeps the drawable's alpha shape but paints it black at 0x7f alpha. The filter is
		// cleared afterwards so the caller's drawable is not left tinted.
		mDrawable.setColorFilter(0x7f000000, PorterDuff.Mode.SRC_IN);
		
		canvas.skew(-0.9f, 0.0f);
		canvas.scale(1.0f, 0.5f);

		mDrawable.draw(canvas);
		mDrawable.clearColorFilter();
	}

	public static void buildShadowBounds(Drawable shadow, Drawable drawable) {
		Rect orgBounds = drawable.getBounds();
		int offX;
		int offY;
		offY = (int) (orgBounds.height() * 0.5f);
		offX = (int) (orgBounds.width() * 0.9f * 0.5);
		shadow.setBounds(orgBounds.left + offX, orgBounds.top + offY, orgBounds.right + offX, orgBounds.bottom + offY);
	}

}
