/*
 * Lists NewCarTime slots: tvAddr shows Kyys, tvName shows start~end time, and the check icon
 * reflects availability and selection. getView cuts times of exactly 8 characters down to their
 * first 5 and writes the result back into the model.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.cxy.model.NewCarTime;

import java.util.List;

public class NewCarTimeAdapter extends BaseAdapter {

	private List<NewCarTime> list;
	private Context mContext;

	public NewCarTimeAdapter(Context context, List<NewCarTime> dataCarPlaces) {
		this.mContext = context;
		this.list = dataCarPlaces;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		NewCarTime place = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_newcar_time, null);
			holder.tvAddr = (TextView) convertView.findViewById(R.id.tvAddr);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.ivCheck = (ImageView) convertView
					.findViewById(R.id.ivCheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvAddr.setText(place.getKyys());
		// "08:30:00" becomes "08:30"; because the model is updated, later binds see length 5 and
		// leave it, while other lengths are shown unchanged and null prints "null".
		if(place.getKssj()!=null && place.getKssj().length() == 8){
			place.setKssj(place.getKssj().substring(0, 5));
		}
		if(place.getJssj()!=null && place.getJssj().length() == 8){
			place.setJssj(place.getJssj().substring(0, 5));
		}
		holder.tvName.setText(place.getKssj() + "~" + place.getJssj());
		// Priority: Sfkyy "0" disables, then a "full" Kyysmc disables, then Isselect "1" checks,
		// otherwise unchecked; getSfkyy must be non-null or equals throws.
		if(place.getSfkyy().equals("0")){
			holder.ivCheck.setImageResource(R.drawable.ic_newcar_disable);
		}else if (place.getKyysmc() != null
				&& place.getKyysmc().equals("约满")) {
			holder.ivCheck.setImageResource(R.drawable.ic_newcar_disable);
		}else if(place.getIsselect()!=null &&place.getIsselect().equals("1")){
			holder.ivCheck.setImageResource(R.drawable.ic_newcar_check);
		}else{
			holder.ivCheck.setImageResource(R.drawable.ic_newcar_uncheck);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvAddr;
		TextView tvName;
		ImageView ivCheck;
	}

}
