package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.cxy.model.ET;

import java.util.List;

/**
 * Digital police rows: name and region. An entry with no name (the "标记" row the road map
 * appends) shows only its remark.
 */
public class NearRoadCCTVAdapter extends ListRowAdapter<ET> {
	public NearRoadCCTVAdapter(Context context, List<ET> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_near_road_cctv, null);
		ET et = list.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvRegion = (TextView) convertView.findViewById(R.id.tvRegion);
		if (et.getPoiname() == null) {
			tvName.setText(et.getRemark());
			tvRegion.setText("");
		} else {
			tvName.setText(et.getPoiname());
			tvRegion.setText(et.getRegion());
		}
		return convertView;
	}
}
