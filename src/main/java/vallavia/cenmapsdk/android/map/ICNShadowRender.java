/*
 * Single-method callback through which CNShadowItem paints its shadow onto a canvas.
 */
package vallavia.cenmapsdk.android.map;

import android.graphics.Canvas;

interface ICNShadowRender {
	void draw(Canvas canvas);
}
