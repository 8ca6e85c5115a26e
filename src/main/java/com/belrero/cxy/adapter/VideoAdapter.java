/*
 * Fills item_video cells, one VideoMDL name each; count, items and ids come from ListRowAdapter.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.cxy.model.VideoMDL;

import java.util.List;

/**
 * Congestion-spot videos in a grid, one name a cell.
 */
public class VideoAdapter extends ListRowAdapter<VideoMDL> {
	public VideoAdapter(Context context, List<VideoMDL> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused; only its tvName text is rewritten.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_video, null);
		((TextView) convertView.findViewById(R.id.tvName)).setText(list.get(position).getName());
		return convertView;
	}
}
