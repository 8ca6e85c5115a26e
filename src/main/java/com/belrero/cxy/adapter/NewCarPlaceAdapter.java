/*
 * Lists NewCarPlace venues with address, name, a check icon driven by Iselect and a capacity icon
 * driven by Sykyzsmc. The check icon is set first and the capacity block can overwrite it with the
 * disabled icon, so the order of the two blocks matters. Selection lives in the model, and the
 * adapter only reads it.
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
import com.belrero.cxy.model.NewCarPlace;

import java.util.List;

public class NewCarPlaceAdapter extends BaseAdapter {

	private List<NewCarPlace> list;
	private Context mContext;

	public NewCarPlaceAdapter(Context context, List<NewCarPlace> dataCarPlaces) {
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
		NewCarPlace place = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_newcar_place, null);
			holder.tvAddr = (TextView) convertView.findViewById(R.id.tvAddr);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.ivCheck = (ImageView) convertView
					.findViewById(R.id.ivCheck);
			holder.tvStatus = (ImageView) convertView
					.findViewById(R.id.tvStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvAddr.setText(place.getFsdz());
		holder.tvName.setText(place.getFsmc());
		// "1" shows checked and "0" or null shows unchecked; any other value sets nothing, so a
		// recycled row keeps the icon it had before.
		if (place.getIselect() != null && place.getIselect().equals("1")) {
			holder.ivCheck.setImageResource(R.drawable.ic_newcar_check);
		} else if (place.getIselect() != null
				&& place.getIselect().equals("0")) {
			holder.ivCheck.setImageResource(R.drawable.ic_newcar_uncheck);
		} else if (place.getIselect() == null) {
			holder.ivCheck.setImageResource(R.drawable.ic_newcar_uncheck);
		}

		// Status words are compared for exact equality; a full venue also replaces the check icon
		// with the disabled one whatever Iselect holds.
		if (place.getSykyzsmc() != null && place.getSykyzsmc().equals("充足")) {
			holder.tvStatus.setImageResource(R.drawable.ic_newcar_empty);
		} else if (place.getSykyzsmc() != null
				&& place.getSykyzsmc().equals("紧张")) {
			holder.tvStatus.setImageResource(R.drawable.ic_newcar_less);
		} else if (place.getSykyzsmc() != null
				&& place.getSykyzsmc().equals("约满")) {
			holder.tvStatus.setImageResource(R.drawable.ic_newcar_full);
			holder.ivCheck.setImageResource(R.drawable.ic_newcar_disable);
		} else {
			// An unknown or null status clears the capacity image so a recycled row shows none.
			holder.tvStatus.setImageDrawable(null);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvAddr;
		TextView tvName;
		/**
		 * tvStatus is an ImageView and shows the capacity icon.
		 */
		ImageView tvStatus;
		ImageView ivCheck;
	}

}
