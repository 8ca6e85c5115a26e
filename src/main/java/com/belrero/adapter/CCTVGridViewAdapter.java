package com.belrero.adapter;

import android.content.Context;
import android.view.View;

import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.util.DialogHelper;

import java.util.List;

/**
 * The camera grid whose picture taps open the camera dialog (picClick) with the given callback.
 * cctvlistStyle is the list style the caller names; this grid has one cell look, so it is not kept.
 */
public class CCTVGridViewAdapter extends OptimalCCTVGridViewAdapter {
	public CCTVGridViewAdapter(Context context, List<CCTV> cctv, CCTVDialog.ICCTVDialogInfaterface infaterface,
			int cctvlistStyle) {
		super(context, cctv, infaterface);
	}

	@Override
	protected void bindCell(Holder holder, int position) {
		holder.image.setTag(list.get(position));
		holder.image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				picClick(v);
			}
		});
	}

	/** A picture was tapped: its camera (the view's tag) opens in the camera dialog. */
	public void picClick(View view) {
		DialogHelper.showCCTVDialog(context, (CCTV) view.getTag(), infaterface);
	}
}
