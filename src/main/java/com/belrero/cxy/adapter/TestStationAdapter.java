/*
 * Shows each map in the list as one button, labelled from the "text" key, with the blue selector
 * background when "selected" equals "1" (case ignored) and the white one otherwise. A press hands
 * that row's own map to the listener given at construction. The adapter never changes "selected"
 * itself, so the caller must update the maps and refresh the adapter to move the highlight.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.belrero.cxy.R;

import java.util.List;
import java.util.Map;

public class TestStationAdapter extends SimpleAdapter {
	Context mContext;
	List<Map<String, Object>> list;
	private LayoutInflater inflater;
	/**
	 * Receives the tapped row's map; it is called on every press and is never checked for null.
	 */
	ITestStationBtnClickinterface isbinterface;

	public TestStationAdapter(Context context,
			List<Map<String, Object>> objects, int resource, String[] from,
			int[] to, ITestStationBtnClickinterface isbinterface) {
		super(context, objects, resource, from, to);
		this.mContext = context;
		this.list = objects;
		this.inflater = LayoutInflater.from(context);
		this.isbinterface = isbinterface;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Map<String, Object> map = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_teststation, null);
			holder = new ViewHolder();
			holder.btnButton = (Button) convertView.findViewById(R.id.btnRegion);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every map needs both "selected" and "text". A missing key gives null, and the toString
		// call then throws while the row is drawn. Values such as "0", "true" or "" all fall to
		// the white background.
		if(map.get("selected").toString().equalsIgnoreCase("1")){
			holder.btnButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_blue_selector));
		}else{
			holder.btnButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_white_selector));
		}
		
		holder.btnButton.setText(map.get("text").toString());
		// The row's map rides on the button as its tag, and the listener reads it back from the
		// clicked view, so a recycled button always reports the map it was last bound to.
		holder.btnButton.setTag(map);
		holder.btnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isbinterface.onClick((Map<String,Object>)v.getTag());
			}
		});

		return convertView;
	}

	/**
	 * Created once per inflated row and stored as the row's tag, so recycled rows skip the
	 * findViewById lookup.
	 */
	class ViewHolder {
		Button btnButton;
	}

	public interface ITestStationBtnClickinterface {
		public void onClick(Map<String,Object> map);
	}
	
}
