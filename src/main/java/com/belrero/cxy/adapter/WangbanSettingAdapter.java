/*
 * Shows each map's "content" as a row title in the layout passed in, which must hold tvTitle and
 * tvMsgCount. An unread count is shown only on the "站内消息" row, and setMsgCount can change it
 * later.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrero.cxy.R;

import java.util.List;
import java.util.Map;

/**
 * Account settings rows (map key "content"); the "站内消息" row also shows the unread count.
 */
public class WangbanSettingAdapter extends ListRowAdapter<Map<String, String>> {
	private int layoutRes;
	private int msgCount;

	public WangbanSettingAdapter(Context context, List<Map<String, String>> list,
			int layoutRes, int msgCount) {
		super(context, list);
		this.layoutRes = layoutRes;
		this.msgCount = msgCount;
	}

	/**
	 * Only the field changes; the caller must call notifyDataSetChanged for the badge to update.
	 */
	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(layoutRes, null);
		String content = list.get(position).get("content");
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(content);
		TextView tvCount = (TextView) convertView.findViewById(R.id.tvMsgCount);
		// Only text exactly "站内消息" with a count above zero shows the badge; a count of 0 or less
		// hides it.
		if ("站内消息".equals(content) && msgCount > 0) {
			tvCount.setText(String.valueOf(msgCount));
			tvCount.setVisibility(View.VISIBLE);
		} else {
			// Hiding here also clears a badge left on a recycled view from the message row.
			tvCount.setVisibility(View.GONE);
		}
		return convertView;
	}
}
