/*
 * SimpleAdapter binds from/to as usual, then this adapter adds a checkbox drawable on the right of
 * the first target TextView. It keeps its own references to data and to for that step.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Route settings: each row's text shows a tick on the right when its map holds "is" = "1".
 */
public class MyRouteSettingAdapter extends SimpleAdapter {
	private List<? extends Map<String, ?>> data;
	private int[] to;

	public MyRouteSettingAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.data = data;
		this.to = to;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The value is compared as the string "1". Any other value, or a missing "is" key, shows
		// the empty box.
		boolean checked = "1".equals(data.get(position).get("is"));
		((TextView) view.findViewById(to[0])).setCompoundDrawablesWithIntrinsicBounds(0, 0,
				checked ? android.R.drawable.checkbox_on_background
						: android.R.drawable.checkbox_off_background, 0);
		return view;
	}
}
