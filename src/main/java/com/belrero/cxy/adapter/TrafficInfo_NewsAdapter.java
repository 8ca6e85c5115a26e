/*
 * Binds traffic-status rows from string maps. The "remark" value chooses a status icon, "occtime"
 * is shown through StringUtils.iphoneTime, and "messagebody" fills two text views. Tapping either
 * body view hides it and shows the other. Each bind rebuilds the icon, date, both texts and both
 * listeners, so a recycled row keeps nothing from its previous position.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;

import java.util.List;
import java.util.Map;

public class TrafficInfo_NewsAdapter extends SimpleAdapter {
	private LayoutInflater inflater;
	List<Map<String, String>> dataList;
	Context thisContext;

	public TrafficInfo_NewsAdapter(Context context, ListView listview,
			List<Map<String, String>> data, int resource, String[] from,
			int[] to) {
		// The list is also kept in dataList, which drives getCount, getItem and the binding in
		// getView.
		super(context, data, resource, from, to);
		this.thisContext = context;
		this.dataList = data;
		inflater = LayoutInflater.from(context);

	}

	public TrafficInfo_NewsAdapter(Context context,
			List<Map<String, String>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.thisContext = context;
		this.dataList = data;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	/**
	 * New rows inflate the layout and cache their views in a holder tag. Recycled rows read the
	 * holder back, and setReportData then overwrites everything shown.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VHCommon newsholder = null;
		Map<String, String> map = dataList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trafficinfo_news_row, null);
			newsholder = new VHCommon();
			newsholder.imgStatus = (ImageView) convertView
					.findViewById(R.id.imgstatus);
			newsholder.tvContent = (TextView) convertView
					.findViewById(R.id.tvtrafficcontent);
			newsholder.tvContent1 = (TextView) convertView
					.findViewById(R.id.tvtrafficcontent1);
			newsholder.tvdate = (TextView) convertView
					.findViewById(R.id.tvdate);
			convertView.setTag(newsholder);
		} else {
			newsholder = (VHCommon) convertView.getTag();
		}
		setReportData(newsholder, map, position);
		return convertView;
	}

	private void setReportData(final VHCommon vh, Map<String, String> map,
			int position) {
		// In this adapter "remark" holds the traffic state, not a title. A missing key yields
		// whatever JsonUtil.GetString returns, and that value then goes through the fallback
		// branch below.
		String state = JsonUtil.GetString(map, "remark");

		// Only these three remark values set an icon. Any other value clears the background.
		if (state.equals("畅通")) {
			vh.imgStatus.setBackgroundResource(R.drawable.ic_traffic_ct);
		} else if (state.equals("拥堵")) {
			vh.imgStatus.setBackgroundResource(R.drawable.ic_traffic_yd);
		} else if (state.equals("缓慢")) {
			vh.imgStatus.setBackgroundResource(R.drawable.ic_traffic_hm);
		} else {
			vh.imgStatus.setBackgroundResource(0);
		}
		String date = JsonUtil.GetString(map, "occtime");
		vh.tvdate.setText(StringUtils.iphoneTime(date));

		// The same body goes into both the short and the full view. Each bind shows both copies
		// again, as a new row does.
		vh.tvContent.setText(JsonUtil.GetString(map, "messagebody"));
		vh.tvContent1.setText(JsonUtil.GetString(map, "messagebody"));
		vh.tvContent.setVisibility(View.VISIBLE);
		vh.tvContent1.setVisibility(View.VISIBLE);
		// Both views start visible. Tapping the first hides it and leaves only the second. Tapping
		// the second then hides it and restores the first. After the first tap, the row alternates
		// between showing exactly one of the two copies.
		vh.tvContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TextView) v).setVisibility(View.GONE);
				vh.tvContent1.setVisibility(View.VISIBLE);

			}
		});

		vh.tvContent1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TextView) v).setVisibility(View.GONE);
				vh.tvContent.setVisibility(View.VISIBLE);

			}
		});

	}

	/**
	 * Holder for one row's status icon, date and two body views, kept as the row's tag.
	 */
	static class VHCommon {
		ImageView imgStatus;
		TextView tvContent, tvdate, tvContent1;
	}

}
