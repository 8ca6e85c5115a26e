/*
 * Shows title and content rows from string maps. A non-empty "clickable" shows the arrow image,
 * and a non-empty "pic" shows the picture when the layout has that view. The content text turns
 * red when "color" is "r" or the content is one of three fixed status texts, and otherwise uses
 * the wangbaninstruction colour.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrero.cxy.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WangbanInfoAdapter extends SimpleAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<HashMap<String, String>> dataList;
	private int location;

	public WangbanInfoAdapter(Context c, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(c, data, resource, from, to);
		// The cast is unchecked. Each element must really be a HashMap of strings, or a
		// ClassCastException appears later, when getView assigns an element to a HashMap.
		dataList = (List<HashMap<String, String>>) data;
		context = c;
		mInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.wangban_info_itemwithpic,
					null);
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.content = (TextView) convertView
					.findViewById(R.id.tvContent);
			holder.jiantou = (ImageView) convertView
					.findViewById(R.id.imgJiantou);
			holder.pic = (ImageView) convertView.findViewById(R.id.imgweifa);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> infoHashMap = dataList.get(position);
		holder.title.setText(infoHashMap.get("title"));
		holder.content.setText(infoHashMap.get("content"));

		if (infoHashMap.get("clickable") != null
				&& infoHashMap.get("clickable").length() > 0) {
			holder.jiantou.setVisibility(View.VISIBLE);
		} else {
			holder.jiantou.setVisibility(View.GONE);
		}

		// findViewById returns null when the inflated layout has no imgweifa view, and the picture
		// step is then skipped.
		if (holder.pic != null) {
			if (infoHashMap.get("pic") != null
					&& infoHashMap.get("pic").length() > 0) {
				holder.pic.setVisibility(View.VISIBLE);
			} else {
				holder.pic.setVisibility(View.GONE);
			}
		}
		// For example, color "r" with any content gives red, and so does a missing color with
		// content equal to one of the three listed texts. Because each bind sets the colour in
		// both cases, a recycled row never keeps red text from an earlier row.
		if ((infoHashMap.get("color") != null && infoHashMap.get("color")
				.equals("r"))
				|| (infoHashMap.get("content") != null && (infoHashMap
						.get("content").equals("未处理")
						|| infoHashMap.get("content").equals("违法未处理") || infoHashMap
						.get("content").equals("失败")))) {
			holder.content.setTextColor(Color.RED);
		} else {
			holder.content.setTextColor(context.getResources().getColor(
					R.color.wangbaninstruction));
		}

		return convertView;
	}

	/**
	 * Cached views of one row, stored as the row's tag.
	 */
	public final class ViewHolder {
		public ImageView jiantou;
		public ImageView pic;
		public TextView title;
		public TextView content;
	}
}
