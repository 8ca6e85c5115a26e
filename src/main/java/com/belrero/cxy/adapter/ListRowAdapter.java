package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of rows: position is the row index and getItem returns the row.
 */
public abstract class ListRowAdapter<T> extends BaseAdapter {
	protected List<T> list;
	protected final Context context;
	protected final LayoutInflater inflater;

	public ListRowAdapter(Context context, List<T> list) {
		this.context = context;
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
}
