/*
 * Binds official-news rows in one of two shapes. The first row, when its map's "isfirstload" is
 * "1", becomes a header with a title and a large picture. Every other row is compact, with a
 * title, a short date and a thumbnail. The holder is stored under the keyed tag R.id.llNews, and
 * getView wraps all binding in a catch that logs the failing position. Each bind sets the
 * visibility of every view in both shapes, so one recycled view can switch between header and
 * compact.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;
import com.belrero.widget.image.BelreroImageView;

import java.util.List;
import java.util.Map;

public class TrafficInfo_OfficalNewsAdapter extends SimpleAdapter {
	private LayoutInflater inflater;
	List<Map<String, String>> dataList;
	Context thisContext;

	public TrafficInfo_OfficalNewsAdapter(Context context,
			List<Map<String, String>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.thisContext = context;
		this.dataList = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("IMAGE", "1");
		// Any exception while binding is logged with its position, and convertView is returned as
		// it stands. That is a partly bound view, or null if inflating the layout itself failed.
		try
		{
			VHNews newsholder = null;
				Map<String, String> map = dataList
						.get(position);
	
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.trafficinfo_row, null);
					newsholder = new VHNews();
					newsholder.llNews = (LinearLayout) convertView
							.findViewById(R.id.llNews);
					newsholder.titleLayout = (LinearLayout) convertView
							.findViewById(R.id.traffiinfofirstline);
					newsholder.otherLayout = (LinearLayout) convertView
							.findViewById(R.id.traffiinfofour);
	
					newsholder.fourstatus = (BelreroImageView) convertView.findViewById(R.id.fourstatus);
					newsholder.fourstatus.setScaleEnabled(false);
					newsholder.fourstatus.setBaseScaleType(ImageView.ScaleType.FIT_XY);
					
					newsholder.fourstitle = (TextView) convertView
							.findViewById(R.id.fourstitle);
	
					newsholder.imgImageView = (BelreroImageView) convertView
							.findViewById(R.id.fourimg);
					
					newsholder.imgImageView.setScaleEnabled(false);
					newsholder.imgImageView.setBaseScaleType(ImageView.ScaleType.FIT_XY);
					
	
					
					newsholder.tvtitleTextView = (TextView) convertView
							.findViewById(R.id.fourlasttitle);
				
					newsholder.tvDateTextView = (TextView) convertView
							.findViewById(R.id.fourdate);
	
	
					
					// The keyed tag takes a resource id as its key, and the read below must use
					// the same key R.id.llNews to get the holder back.
					convertView.setTag(R.id.llNews, newsholder);
				} else {
					newsholder = (VHNews) convertView.getTag(R.id.llNews);
				}
				newsholder.llNews.setVisibility(View.VISIBLE);
				setNewsData(newsholder, map, position);
		}
		catch(Exception e)
		{
			Log.e("abc", "getView failed at position " + position, e);
		}

		return convertView;
	}

	private void setNewsData(final VHNews vh, Map<String, String> map,
			int positionlocal) {
	
		// "isfirstload" must be present in every map. A missing key makes the equals call throw,
		// and the catch in getView then logs the error.
		String firstlineString = map.get("isfirstload");

		Log.i("IMAGE", "2");
		// The header needs both conditions. For example, a flag of "1" at position 3, or "0" at
		// position 0, both produce a compact row.
		if (firstlineString.equals("1") && positionlocal == 0) {
			Log.i("IMAGE", "3");
			// The header branch hides all four compact views, and the other branch hides the three
			// header views. A recycled view therefore never shows parts of both shapes.
			vh.titleLayout.setVisibility(View.VISIBLE);
			vh.fourstatus.setVisibility(View.VISIBLE);
			vh.fourstitle.setVisibility(View.VISIBLE);
			vh.otherLayout.setVisibility(View.GONE);
			vh.tvtitleTextView.setVisibility(View.GONE);
			vh.tvDateTextView.setVisibility(View.GONE);
			vh.imgImageView.setVisibility(View.GONE);
			vh.fourstitle.setText(map.get("remark"));
			
			if(map.get("imagepath") != null &&  !map.get("imagepath").equals("")){
				
				vh.fourstatus.setImageUrl(map.get("imagepath"), R.drawable.ic_default);
			}
			else{
				// With no path, the current drawable is cleared and the default image is set as
				// the background, so a reused row does not keep the previous row's picture.
				vh.fourstatus.getImageView().setImageDrawable(null);
				vh.fourstatus.getImageView().setBackgroundResource(R.drawable.ic_default);
			}
			
		} else {
			Log.i("IMAGE", "4");
			vh.otherLayout.setVisibility(View.VISIBLE);
			vh.tvtitleTextView.setVisibility(View.VISIBLE);
			vh.tvDateTextView.setVisibility(View.VISIBLE);
			vh.imgImageView.setVisibility(View.VISIBLE);
			vh.titleLayout.setVisibility(View.GONE);
			vh.fourstatus.setVisibility(View.GONE);
			vh.fourstitle.setVisibility(View.GONE);
			vh.tvtitleTextView.setText(map.get("remark"));

			// Only compact rows show a date, formatted by StringUtils.toShortDate. The header
			// shape has no date view set.
			vh.tvDateTextView.setText(StringUtils.toShortDate(JsonUtil
					.GetString(map, "occtime")));

			if(map.get("imagepath") != null && !map.get("imagepath").equals("")){ 
				vh.imgImageView.setImageUrl(map.get("imagepath"), R.drawable.ic_default);
				}
				else{
					vh.imgImageView.getImageView().setImageDrawable(null);
					vh.imgImageView.getImageView().setBackgroundResource(R.drawable.ic_default);
				}
			

		}
	}

	/**
	 * Holds the views of both row shapes. Each instance is stored under the R.id.llNews tag key,
	 * not the plain tag.
	 */
	static class VHNews {
		LinearLayout llNews;
		LinearLayout titleLayout;
		LinearLayout otherLayout;
		BelreroImageView fourstatus;
		TextView fourstitle;
		BelreroImageView imgImageView;
		TextView tvtitleTextView;
		TextView tvDateTextView;
	}

	/**
	 * The count and the items come from the list given to the constructor.
	 */
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

}
