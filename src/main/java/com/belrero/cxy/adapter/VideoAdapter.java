package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.cxy.model.VideoMDL;

import java.util.List;

/**
 * Congestion-spot videos in a grid, one name a cell.
 */
public class VideoAdapter extends BaseAdapter {
	private List<VideoMDL> list;
	private LayoutInflater inflater;

	public VideoAdapter(Context context, List<VideoMDL> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_video, null);
		((TextView) convertView.findViewById(R.id.tvName)).setText(list.get(position).getName());
		return convertView;
	}
}
