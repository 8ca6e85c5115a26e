/*
 * Binds rows itself instead of through SimpleAdapter. It inflates resource, writes from[0]'s value
 * into to[1] and sets the to[0] icon. That is why it keeps its own copies of the constructor
 * arguments.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Road list of the route editor. to[0] is the icon, to[1] the text that shows from[0]; the
 * icon marks the row whose map holds "pic" = "1".
 */
public class RoadListAdapter extends SimpleAdapter {
	private List<? extends Map<String, ?>> data;
	private int resource;
	private String[] from;
	private int[] to;
	private LayoutInflater inflater;

	public RoadListAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(resource, parent, false);
		Map<String, ?> map = data.get(position);
		((TextView) convertView.findViewById(to[1])).setText(String.valueOf(map.get(from[0])));
		ImageView icon = (ImageView) convertView.findViewById(to[0]);
		// Unmarked rows clear the icon, so a recycled view from a marked row loses its tick.
		if ("1".equals(map.get("pic")))
			icon.setImageResource(android.R.drawable.checkbox_on_background);
		else
			icon.setImageDrawable(null);
		return convertView;
	}
}
