/*
 * Callback receiving a loaded Bitmap together with its image string.
 */
package com.belrero.cxy.common;

import android.graphics.Bitmap;

public interface ImageCallback { 
	public void imageLoaded(Bitmap bitmap, String imageString); 
}
