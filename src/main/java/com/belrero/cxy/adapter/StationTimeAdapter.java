/*
 * Binds slot maps to the given layout by the fixed ids tvTime, tvStatus and ivCheck. The from/to
 * arrays go only to super. The icon follows each map's "check" value, so a change to the map shows
 * once the list redraws.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrero.cxy.R;

import java.util.List;
import java.util.Map;

/**
 * Time slots of an inspection station: period (sjd), state (kyysmc) and a check icon; "约满"
 * shows as disabled, "check" = "1" as chosen.
 */
public class StationTimeAdapter extends SimpleAdapter {
	private List<Map<String, String>> data;
	private int resource;
	private LayoutInflater inflater;

	public StationTimeAdapter(Context context, List<Map<String, String>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.data = data;
		this.resource = resource;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with parent but not attaching applies the row root's layout params.
		if (convertView == null)
			convertView = inflater.inflate(resource, parent, false);
		Map<String, String> map = data.get(position);
		((TextView) convertView.findViewById(R.id.tvTime)).setText(map.get("sjd"));
		((TextView) convertView.findViewById(R.id.tvStatus)).setText(map.get("kyysmc"));
		ImageView ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
		// The full state wins. A map with kyysmc "约满" and check "1" still shows disabled, and any
		// check value other than "1" shows unchecked.
		if ("约满".equals(map.get("kyysmc")))
			ivCheck.setImageResource(R.drawable.ic_newcar_disable);
		else if ("1".equals(map.get("check")))
			ivCheck.setImageResource(R.drawable.ic_newcar_check);
		else
			ivCheck.setImageResource(R.drawable.ic_newcar_uncheck);
		return convertView;
	}
}
