/*
 * Displays a history list of string maps read by the keys "time", "money" and "fen", building rows
 * with its own layout and holder instead of SimpleAdapter's binding. The from and to arrays go to
 * the super constructor, but getView here never reads them. Rows are numbered from 1 by position,
 * and the points value sets the text colour.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IllegalhistoryAdapter1 extends SimpleAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<HashMap<String, String>> dataList;

	public IllegalhistoryAdapter1(Context c,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(c, data, resource, from, to);
		// Unchecked cast: the list must actually hold HashMap<String,String> entries, or reading
		// an item throws ClassCastException.
		this.dataList = (List<HashMap<String, String>>) data;
		this.context = c;
		inflater = LayoutInflater.from(this.context);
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
		VHCommon vh = null;
		Map<String, String> map = dataList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.illegalhistory_item, null);
			vh = new VHCommon();
			vh.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			vh.tvSqe = (TextView) convertView.findViewById(R.id.tvSqe);
			vh.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			vh.tvFen = (TextView) convertView.findViewById(R.id.tvFen);
			convertView.setTag(vh);
		} else {
			vh = (VHCommon) convertView.getTag();
		}
		// Position 0 shows "1", position 1 shows "2", and so on.
		vh.tvSqe.setText(position + 1 + "");
		vh.tvTime.setText(JsonUtil.GetString(map, "time"));
		vh.tvMoney.setText(JsonUtil.GetString(map, "money") + "元");
		// The "fen" value must parse as an int, or Integer.parseInt throws NumberFormatException
		// while the row is built.
		int fen = Integer.parseInt(JsonUtil.GetString(map, "fen"));
		// Positive points are drawn red (0xffff0000) and zero or negative ones black; both
		// branches set a colour so a recycled row never keeps the previous colour.
		if (fen>0) {
			vh.tvFen.setTextColor(0xffff0000);
		}else{
			vh.tvFen.setTextColor(0xff000000);
		}
		vh.tvFen.setText((JsonUtil.GetString(map, "fen")));
		return convertView;
	}

	class VHCommon {
		TextView tvTime;
		TextView tvSqe;
		TextView tvMoney;
		TextView tvFen;

	}

}
