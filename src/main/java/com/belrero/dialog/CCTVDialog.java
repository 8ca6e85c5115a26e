/*
 * Builds its view in onCreate from the CCTV passed in: the title joins road and place names with a
 * space, the radio group switches the picture, and currentIdx holds the index of the picture on
 * show so the share button can report it. The favourite toggle and share button only forward their
 * events to the listener; the dialog keeps no favourite state of its own.
 */
package com.belrero.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrero.cxy.R;
import com.belrero.entity.CCTV;
import com.belrero.widget.image.BelreroImageView;

/**
 * A camera's picture with its earlier pictures (imageurl2/3 when present), a favourite toggle
 * (left) and a share/save button (right) that the caller handles.
 */
public class CCTVDialog extends Dialog {

	public interface ICCTVDialogInfaterface {
		void onRightClick(CCTV data, int position);

		void onLeftClick(CCTV data, CompoundButton buttonView, boolean isCheck);

		void delFav(String cctvId);
	}

	private CCTV cctv;
	private ICCTVDialogInfaterface infaterface;
	private BelreroImageView ivPic;
	private String[] urls;
	private int currentIdx = 0;

	public CCTVDialog(Context context, CCTV cctv, ICCTVDialogInfaterface infaterface) {
		super(context);
		this.cctv = cctv;
		this.infaterface = infaterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_cctv);
		((TextView) findViewById(R.id.tvCCTVName)).setText(cctv.getRoadName() + " " + cctv.getPoiName());
		ivPic = (BelreroImageView) findViewById(R.id.ivCCTVPic);
		// Same order as ids below, so urls[i] belongs to radio button ids[i] and currentIdx
		// indexes straight into this array.
		urls = new String[] { cctv.getImageurl(), cctv.getImageurl2(), cctv.getImageurl3() };
		RadioGroup rg = (RadioGroup) findViewById(R.id.rgCCTVPic);
		int[] ids = { R.id.rbCCTVPic1, R.id.rbCCTVPic2, R.id.rbCCTVPic3 };
		// Starts at 1, so the first picture's button stays visible even when imageurl is empty.
		for (int i = 1; i < 3; i++) {
			if (urls[i] == null || urls[i].length() == 0) {
				findViewById(ids[i]).setVisibility(View.GONE);
			}
		}
		((RadioButton) findViewById(R.id.rbCCTVPic1)).setChecked(true);
		ivPic.setImageUrl(urls[0]);
		// Attached after rbCCTVPic1 is checked, so that first check does not reload the picture;
		// any id other than the second or third button maps to index 0.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				currentIdx = checkedId == R.id.rbCCTVPic3 ? 2 : checkedId == R.id.rbCCTVPic2 ? 1 : 0;
				ivPic.setImageUrl(urls[currentIdx]);
			}
		});

		ToggleButton tbFav = (ToggleButton) findViewById(R.id.tbCCTVFav);
		// Set before the listener is attached, so the starting state does not call onLeftClick.
		tbFav.setChecked(cctv.getIsfav());
		tbFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				infaterface.onLeftClick(cctv, buttonView, isChecked);
			}
		});
		findViewById(R.id.btnCCTVShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the picture on show, e.g. 1 after the second button was picked.
				infaterface.onRightClick(cctv, currentIdx);
			}
		});
	}
}
