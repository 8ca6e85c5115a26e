/*
 * Both animations move a view by its own height through RELATIVE_TO_SELF, where 1f is one full
 * height below its place and 0f is its place. With no fillAfter, the view is drawn in place again
 * afterwards, so hiding it is up to the caller.
 */
package com.belrero.cxy.common;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Panels that slide up into view and down out of it.
 */
public class CommonAnimation {

	public static void startAnimationUpIN(View view, int duration) {
		slide(view, duration, 1f, 0f);
	}

	public static void startAnimationDownOUT(View view, int duration) {
		slide(view, duration, 0f, 1f);
	}

	private static void slide(View view, int duration, float fromY, float toY) {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(duration);
		view.startAnimation(anim);
	}
}
