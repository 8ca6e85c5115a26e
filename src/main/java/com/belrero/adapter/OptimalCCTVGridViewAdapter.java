package com.belrero.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cxy.adapter.ListRowAdapter;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.widget.image.BelreroImageView;

import java.util.List;

/**
 * Grid cells over the caller's list of cameras: the camera picture (loaded from its URL) with the
 * camera name under it. Taps are left to the grid's item-click listener. The dialog callback is
 * kept for CCTVGridViewAdapter, whose picture taps open the camera dialog.
 */
public class OptimalCCTVGridViewAdapter extends ListRowAdapter<CCTV> {
	protected CCTVDialog.ICCTVDialogInfaterface infaterface;

	public OptimalCCTVGridViewAdapter(Context context, List<CCTV> list, CCTVDialog.ICCTVDialogInfaterface infaterface) {
		super(context, list);
		this.infaterface = infaterface;
	}

	protected static class Holder {
		BelreroImageView image;
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setPadding(pad, pad, pad, pad);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new Holder();
			holder.image = new BelreroImageView(context);
			holder.image.setScaleEnabled(false);
			holder.image.setBaseScaleType(ImageView.ScaleType.FIT_XY);
			cell.addView(holder.image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 25));
			holder.name = new TextView(context);
			holder.name.setGravity(Gravity.CENTER);
			holder.name.setSingleLine(true);
			cell.addView(holder.name);
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (Holder) convertView.getTag();
		}
		CCTV cctv = list.get(position);
		holder.image.setImageUrl(cctv.getImageurl());
		holder.name.setText(cctv.getPoiName());
		bindCell(holder, position);
		return convertView;
	}

	/** Called for each cell after it shows its camera. */
	protected void bindCell(Holder holder, int position) {
	}
}
