package com.belrero.cxy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrero.cxy.R;

import java.util.Map;

/**
 * Opening screens with string extras, and the page dots under a pager.
 */
public class UIHelper {

	/** Opens cls; each entry of extras (may be null) becomes a string extra. */
	public static void startActivity(Activity activity, Class<?> cls, Map<String, String> extras) {
		activity.startActivity(intent(activity, cls, extras));
	}

	/** Opens cls for a result under requestCode. */
	public static void startActivity(Activity activity, Class<?> cls, int requestCode) {
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	/** As startActivity, sliding the new screen in. */
	public static void startActivityRight(Activity activity, Class<?> cls, Map<String, String> extras) {
		activity.startActivity(intent(activity, cls, extras));
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	private static Intent intent(Context context, Class<?> cls, Map<String, String> extras) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			for (Map.Entry<String, String> e : extras.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		return intent;
	}

	/** count page dots, the first one lit. */
	public static ImageView[] createPageIndex(Context context, int count) {
		ImageView[] views = new ImageView[count];
		for (int i = 0; i < count; i++) {
			views[i] = new ImageView(context);
			views[i].setPadding(4, 4, 4, 4);
			views[i].setImageResource(i == 0 ? R.drawable.ic_pager_index_f2 : R.drawable.ic_pager_index_f1);
		}
		return views;
	}

	public static void putArrayView2Group(ViewGroup group, ImageView[] views) {
		group.removeAllViews();
		for (ImageView v : views) {
			group.addView(v);
		}
	}
}
