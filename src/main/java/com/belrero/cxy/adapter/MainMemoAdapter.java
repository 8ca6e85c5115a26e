/*
 * Fills item_main_memo rows from EventInfoMDL entries and passes each occurrence time through
 * StringUtils.iphoneTime. Count, item and id come from ListRowAdapter.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.cxy.model.EventInfoMDL;
import com.belrero.util.StringUtils;

import java.util.List;

/**
 * Home-screen memo rows: the message body with its time.
 */
public class MainMemoAdapter extends ListRowAdapter<EventInfoMDL> {
	public MainMemoAdapter(Context context, List<EventInfoMDL> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; both text fields are rewritten, so an earlier row's text
		// never stays.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_main_memo, null);
		EventInfoMDL info = list.get(position);
		((TextView) convertView.findViewById(R.id.tvContent)).setText(info.getMessagebody());
		((TextView) convertView.findViewById(R.id.tvTime)).setText(StringUtils.iphoneTime(info.getOcctime()));
		return convertView;
	}
}
