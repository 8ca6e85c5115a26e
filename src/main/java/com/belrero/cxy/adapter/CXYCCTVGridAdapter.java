/*
 * Subclasses CCTVGridViewAdapter, passing every constructor argument through unchanged; its
 * picClick override only delegates to the parent, so behaviour stays the parent's.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.View;

import com.belrero.adapter.CCTVGridViewAdapter;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;

import java.util.List;

public class CXYCCTVGridAdapter extends CCTVGridViewAdapter {

	public CXYCCTVGridAdapter(Context context, List<CCTV> cctv,
			CCTVDialog.ICCTVDialogInfaterface CCTVInfaterface, int cctvlistStyle) {
		super(context, cctv, CCTVInfaterface, cctvlistStyle);
	}

	@Override
	public void picClick(View view) {
		super.picClick(view);

	}

}
