/*
 * Each row is a NearCCTVView. A recycled view of that type is refilled by loadData; any other
 * convertView is dropped for a new one.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belrero.cxy.model.NearCCTV;
import com.belrero.cxy.widget.NearCCTVView;

import java.util.List;

/**
 * Nearby cameras, one NearCCTVView (three stacked pictures) a row.
 */
public class NearCCTVAdapter extends ListRowAdapter<NearCCTV> {
	public NearCCTVAdapter(Context context, List<NearCCTV> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearCCTVView view = convertView instanceof NearCCTVView ? (NearCCTVView) convertView
				: new NearCCTVView(context);
		view.loadData(list.get(position));
		return view;
	}
}
