/*
 * Shows address maps as rows holding a tick image and "ADDRESS,ZIP" text, inflating its own layout
 * in getView instead of SimpleAdapter's from/to binding. The tick is visible only when the "pic"
 * value equals "1", ignoring case.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.util.JsonUtil;

import java.util.List;
import java.util.Map;

public class SelectAdressRowAdapter extends SimpleAdapter  {
	/**
	 * The same list object passed to the super constructor; count, items and rows all read from
	 * it.
	 */
	List<Map<String,String>> dataList;
	Context thisContext;
	private LayoutInflater inflater;
	static class VHCommon {
		ImageView imgPic;
		TextView tvContent;
	}
	public SelectAdressRowAdapter(Context c, List<Map<String, String>> data,
			int resource, String[] from, int[] to) {
		super(c, data, resource, from, to);
		thisContext= c;
		dataList= data;
		inflater = LayoutInflater.from(thisContext);
	}
	
	public int getCount() {
		return dataList.size();
	}
	
	public Object getItem(int position) {
		return dataList.get(position);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		VHCommon vh = null;
		Map<String, String> map= dataList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.selectadress_row, null);
			vh = new VHCommon();
			vh.imgPic = (ImageView) convertView.findViewById(R.id.img_gou);
			vh.tvContent = (TextView) convertView.findViewById(R.id.select_row_tvcontent);
			convertView.setTag(vh);
		} else {
			vh = (VHCommon) convertView.getTag();
		}
		setData(vh, map ); 
		return convertView;
	}
	private void setData(VHCommon holder, Map<String, String> map) {		
		// GONE removes the tick's space; both branches set visibility so a recycled row is always
		// reset.
		if(JsonUtil.GetString(map, "pic").equalsIgnoreCase("1")) {
			holder.imgPic.setVisibility(View.VISIBLE);
		} else {
			holder.imgPic.setVisibility(View.GONE);
		}
		// The bare address is kept as the text view's tag, apart from the displayed text that also
		// carries the ZIP after a comma.
		holder.tvContent.setTag(JsonUtil.GetString(map, "ADDRESS"));
		holder.tvContent.setText(JsonUtil.GetString(map, "ADDRESS")+","+JsonUtil.GetString(map, "ZIP"));
	}
}
