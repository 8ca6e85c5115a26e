/*
 * Binds list rows of string maps to a title view and a colored status view, and exposes the
 * caller's list directly for count and item lookups. getView lets SimpleAdapter inflate and fill
 * the row from the from/to mapping, then rewrites both texts from the row map and picks the status
 * color.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrero.cxy.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WangbanInfoAdapter1 extends SimpleAdapter {
	private List<HashMap<String, String>> dataList;
	private Context context;
	private int location;
	public WangbanInfoAdapter1(Context c,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(c, data, resource, from, to);
		// Keeps the very list handed to SimpleAdapter, so getCount, getItem and getView read the
		// caller's rows; each row is expected to map String keys to String values.
		this.dataList = (List<HashMap<String, String>>) data;
		this.context = c;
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The view held as tvTitle is the layout's tvContent and shows the row's "content" value;
		// tvContent is the layout's tvStatus and shows "status".
		TextView tvTitle = (TextView) view.findViewById(R.id.tvContent);
		TextView tvContent = (TextView) view.findViewById(R.id.tvStatus);
		HashMap<String, String> infoHashMap = dataList.get(position);
		tvTitle.setText(infoHashMap.get("content"));
		tvContent.setText(infoHashMap.get("status"));
		// Red is used only when status equals one of the three listed literals; a null status is
		// checked first, so a row without "status" falls to the else branch.
		if(infoHashMap.get("status")!=null &&(infoHashMap.get("status").equals("未处理") || infoHashMap.get("status").equals("违法未处理") ||  infoHashMap.get("status").equals("失败"))){
			tvContent.setTextColor(Color.RED);
		}else {
			// Setting the color in both branches matters because super.getView may hand back a
			// recycled row that was red for an earlier status.
			tvContent.setTextColor(context.getResources().getColor(R.color.wangbaninstruction));
		}
		return view;
	}
	
}
