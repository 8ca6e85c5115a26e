/*
 * Static helpers that read the display metrics of the context's resources on every call, with
 * nothing cached.
 */
package com.belrero.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dip conversion.
 */
public class DensityHelper {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** [0] width, [1] height in pixels. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dip at density 1.75 is
		// 17.5, plus 0.5 gives 18.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
