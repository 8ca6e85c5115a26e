/*
 * Renders CarRegisterFive offices as rows with a radio button, name, address and status icon,
 * reusing child views through a ViewHolder tag. The icon is picked by searching the SYKYZS text
 * for one of three status words and is hidden when none is found. The radio state comes from each
 * item's isSelect, so the adapter keeps no selection of its own; callers change the model and
 * refresh.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.cxy.model.CarRegisterFive;

import java.util.List;

public class CarRegisterOfficeAdapter extends BaseAdapter {
	/**
	 * Status text is matched with indexOf, so SYKYZS only needs to contain one of these words;
	 * they are tested in the order OK, NORMAL, NO, and the first hit wins.
	 */
	String STATUS_OK = "充足";
	String STATUS_NORMAL = "紧张";
	String STATUS_NO = "约满";
	private Context mContext;
	private List<CarRegisterFive> mList;
	private LayoutInflater mInflater;

	public CarRegisterOfficeAdapter(Context context, List<CarRegisterFive> list) {
		mContext = context;
		mList = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.car_register_list_car_office, null);
			holder.rbSelect = (RadioButton) convertView
					.findViewById(R.id.rb_select);
			holder.tvCarOffice = (TextView) convertView
					.findViewById(R.id.tv_car_office);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.imgStatus = (ImageView) convertView
					.findViewById(R.id.img_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CarRegisterFive car = mList.get(position);
		// 4 is View.INVISIBLE and 0 is View.VISIBLE: a recycled row whose icon was hidden for an
		// earlier item must be made visible again before a new icon is set.
		if (holder.imgStatus.getVisibility() == 4) {
			holder.imgStatus.setVisibility(0);
		}
		String status = car.getSYKYZS();
		// Null or empty status, or text holding none of the three words, hides the icon as
		// INVISIBLE, so it still keeps its space in the row.
		if (!TextUtils.isEmpty(status)) {
			if (status.indexOf(STATUS_OK) != -1) {
				holder.imgStatus.setImageResource(R.drawable.car_office_ok);
			} else if (status.indexOf(STATUS_NORMAL) != -1) {
				holder.imgStatus.setImageResource(R.drawable.car_office_normal);
			} else if (status.indexOf(STATUS_NO) != -1) {
				holder.imgStatus.setImageResource(R.drawable.car_office_no);
			} else {
				holder.imgStatus.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.imgStatus.setVisibility(View.INVISIBLE);
		}
		holder.tvCarOffice.setText(car.getNAME());
		holder.tvAddress.setText(car.getADDRESS());
		// The radio button mirrors the model flag on every bind, so recycled rows never carry over
		// another item's check.
		holder.rbSelect.setChecked(car.isSelect());
		return convertView;
	}

	class ViewHolder {
		public RadioButton rbSelect;
		public TextView tvCarOffice;
		public TextView tvAddress;
		public ImageView imgStatus;
	}
}
