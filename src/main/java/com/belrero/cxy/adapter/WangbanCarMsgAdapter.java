package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.cxy.model.WangbanMsg;

import java.util.List;

/**
 * Site message rows: title, time and "未读" while read is "0".
 */
public class WangbanCarMsgAdapter extends BaseAdapter {
	private List<WangbanMsg> list;
	private LayoutInflater inflater;

	public WangbanCarMsgAdapter(Context context, List<WangbanMsg> list) {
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
			convertView = inflater.inflate(R.layout.item_wangban_car_msg, null);
		WangbanMsg msg = list.get(position);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(msg.getTitle());
		((TextView) convertView.findViewById(R.id.tvTime)).setText(msg.getCreate_time());
		((TextView) convertView.findViewById(R.id.tvRead)).setText("0".equals(msg.getRead()) ? "未读" : "");
		return convertView;
	}
}
