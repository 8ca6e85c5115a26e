/*
 * Binds event-plan rows from string maps. The time comes from "occtime" through
 * StringUtils.iphoneTime, the title from "remark", and the body from "messagebody". The body goes
 * into two text views, and tapping either one hides it and shows the other, so each row toggles
 * between a two-line view and the second copy. When "imagepath" is non-empty, the picture is shown
 * and tapping it stores the row's fields in the static map on TrafficInfo_EventDetailActivity
 * before that activity is opened.
 */
package com.belrero.cxy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.cxy.TrafficInfo_EventDetailActivity;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrafficInfo_EventPlanAdapter extends SimpleAdapter {
	private LayoutInflater inflater;
	List<Map<String, String>> dataList;
	Context thisContext;

	public TrafficInfo_EventPlanAdapter(Context context,
			List<Map<String, String>> data, int resource, String[] from,
			int[] to, PullToRefreshListView mPullRefreshListView) {
		// The same list is kept in dataList, and getCount, getItem and getView read from it, so
		// changes to that list show up after the adapter is told to refresh.
		super(context, data, resource, from, to);
		this.thisContext = context;
		this.dataList = data;
		inflater = LayoutInflater.from(context);

	}

	public TrafficInfo_EventPlanAdapter(Context context,
			ListView mPullRefreshListView, List<Map<String, String>> data,
			int resource, String[] from, int[] to,
			PullToRefreshListView mPullRefreshListView2) {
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
	 * Inflates and caches a holder only for new rows. Recycled rows reuse their tag and are fully
	 * rebound by setReportData, so no row keeps the previous row's text or picture state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VHCommon newsholder = null;
		Map<String, String> map = dataList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.traffic_eventplan_row, null);
			newsholder = new VHCommon();
			newsholder.imgPic = (BelreroImageView) convertView
					.findViewById(R.id.imgPic);
			// The call is made twice with the same argument. The second call repeats the first and
			// changes nothing.
			newsholder.imgPic.setScaleEnabled(false);
			newsholder.imgPic.setScaleEnabled(false);
			newsholder.tvContent = (TextView) convertView
					.findViewById(R.id.tvtrafficcontent);
			newsholder.tvContent1 = (TextView) convertView
					.findViewById(R.id.tvtrafficcontent1);
			newsholder.tveventtittle = (TextView) convertView
					.findViewById(R.id.tveventtittle);
			newsholder.tvbottomtime = (TextView) convertView
					.findViewById(R.id.tvbottomtime);
			convertView.setTag(newsholder);
		} else {
			newsholder = (VHCommon) convertView.getTag();
		}
		setReportData(newsholder, map, position);
		return convertView;
	}

	private void setReportData(final VHCommon vh, Map<String, String> map,
			int position) {

		String fivebtime = JsonUtil.GetString(map, "occtime");
		vh.tvbottomtime.setText(StringUtils.iphoneTime(fivebtime));
		String title = JsonUtil.GetString(map, "remark");
		vh.tveventtittle.setText(title);
		vh.tvContent.setText(JsonUtil.GetString(map, "messagebody"));
		vh.tvContent1.setText(JsonUtil.GetString(map, "messagebody"));
		// Each bind resets the row to the collapsed state: the two-line view is visible and the
		// second copy is hidden. A recycled row that was expanded therefore starts collapsed
		// again.
		vh.tvContent.setLines(2);
		vh.tvContent.setVisibility(View.VISIBLE);
		vh.tvContent1.setVisibility(View.GONE);

		// Fresh listeners are made on every bind and capture this holder, so a tap always swaps
		// the two body views of the row the view currently shows.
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

		String picString = JsonUtil.GetString(map, "imagepath");

		// JsonUtil.GetString's result is compared with the empty string. An empty path hides the
		// picture rather than leaving a recycled row's old image in place.
		if (!picString.equalsIgnoreCase("")) {
			vh.imgPic.setTag(picString);
			vh.imgPic.setVisibility(View.VISIBLE);
			vh.imgPic.setImageUrl(picString, R.drawable.ic_default);
			// The detail fields are copied into a new map at bind time. The picture's listener
			// therefore carries this row's title, formatted time, body and path, even after the
			// view is reused for another row and rebound.
			final Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("tvtitle", JsonUtil.GetString(map, "remark"));
			map2.put("tvtime",
					StringUtils
							.iphoneTime(JsonUtil.GetString(map, "occtime")));
			map2.put("tvcontent", JsonUtil.GetString(map, "messagebody"));
			map2.put("imgPic", picString);
			vh.imgPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The data reaches the detail screen through a static field, so it must be
					// assigned before openActivity starts it. The cast requires the adapter's
					// context to be an Activity.
					TrafficInfo_EventDetailActivity.map = map2;
					ActivityUtil.openActivity(
							(Activity) thisContext,
							TrafficInfo_EventDetailActivity.class);
				}
			});

		} else {
			vh.imgPic.setVisibility(View.GONE);
		}

	}

	/**
	 * Holds the five views of one inflated row, which is stored as the row's tag.
	 */
	static class VHCommon {
		TextView tvContent, tvbottomtime, tvContent1, tveventtittle;
		BelreroImageView imgPic;
	}
}
