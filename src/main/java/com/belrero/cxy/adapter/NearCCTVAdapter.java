package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrero.cxy.model.NearCCTV;
import com.belrero.cxy.widget.NearCCTVView;

import java.util.List;

/**
 * Nearby cameras, one NearCCTVView (three stacked pictures) a row.
 */
public class NearCCTVAdapter extends BaseAdapter {
	private Context context;
	private List<NearCCTV> list;

	public NearCCTVAdapter(Context context, List<NearCCTV> list) {
		this.context = context;
		this.list = list;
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
		NearCCTVView view = convertView instanceof NearCCTVView ? (NearCCTVView) convertView
				: new NearCCTVView(context);
		view.loadData(list.get(position));
		return view;
	}
}
