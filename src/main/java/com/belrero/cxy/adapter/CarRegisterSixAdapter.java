/*
 * Binds each CarRegisterSix to an item_newcar_time row through the list, inflater and counts of
 * ListRowAdapter. setList can swap that list. The check icon shows one of three states, and a full
 * period overrides the selection flag.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.cxy.model.CarRegisterSix;

import java.util.List;

/**
 * Service periods of a transfer booking: period (SJD), places left (KYYS) and a check icon.
 */
public class CarRegisterSixAdapter extends ListRowAdapter<CarRegisterSix> {
	public CarRegisterSixAdapter(Context context, List<CarRegisterSix> list) {
		super(context, list);
	}

	/**
	 * The list is replaced without notifyDataSetChanged, so the caller must notify for the view to
	 * redraw.
	 */
	public void setList(List<CarRegisterSix> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_newcar_time, null);
		CarRegisterSix six = list.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(six.getSJD());
		((TextView) convertView.findViewById(R.id.tvAddr)).setText("可预约数：" + six.getKYYS());
		ImageView ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
		// A period with "0" places shows the disabled icon even when isSelect() is true.
		if ("0".equals(six.getKYYS()))
			ivCheck.setImageResource(R.drawable.ic_newcar_disable);
		else if (six.isSelect())
			ivCheck.setImageResource(R.drawable.ic_newcar_check);
		else
			ivCheck.setImageResource(R.drawable.ic_newcar_uncheck);
		return convertView;
	}
}
