/*
 * Binds a list of BaoZhangMDL records to list rows. getView inflates view_baozhang_item only when
 * no recycled row is given, caches its five child views in a VHCommon tag, and then hands off to
 * setReportData to fill them from the record at that position. The adapter keeps the caller's list
 * by reference, so changes to it appear after the list view refreshes. setReportData also writes
 * default values back into a record whose CODE or OCCPLACE is null.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.cxy.model.BaoZhangMDL;
import com.belrero.util.StringUtils;
import com.belrero.widget.image.BelreroImageView;

import java.util.List;

public class BaoZhangAdapter extends BaseAdapter {
	Context thisContext;
	LayoutInflater inflater;
	List<BaoZhangMDL> BZList;

	/**
	 * Holder stored as the row's tag so a recycled row skips its five findViewById lookups.
	 */
	static class VHCommon {
		BelreroImageView ivPic;
		TextView tvUserName;
		TextView tvTime;
		TextView tvDes;
		TextView tvOccplace;// 护栏设施详细地址 或 交通灯编号
	}

	public BaoZhangAdapter(Context _context, List<BaoZhangMDL> _baozhangList) {
		thisContext = _context;
		inflater = LayoutInflater.from(thisContext);
		BZList = _baozhangList;
	}

	@Override
	public int getCount() {
		return BZList.size();
	}

	@Override
	public Object getItem(int position) {
		return BZList.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup vgroup) {
		VHCommon vh = null;
		BaoZhangMDL map = BZList.get(position);
		// A null view means a fresh row whose holder is created and attached; otherwise the holder
		// is read back from the tag, which assumes every recycled row was inflated here.
		if (view == null) {
			view = inflater.inflate(R.layout.view_baozhang_item, null);
			vh = new VHCommon();
			vh.ivPic = (BelreroImageView) view.findViewById(R.id.ivPic);
			vh.tvUserName = (TextView) view.findViewById(R.id.tvUserName);
			vh.tvTime = (TextView) view.findViewById(R.id.tvTime);
			vh.tvDes = (TextView) view.findViewById(R.id.tvDes);
			vh.tvOccplace = (TextView) view.findViewById(R.id.tvOccplace);
			view.setTag(vh);
		} else {
			vh = (VHCommon) view.getTag();
		}
		setReportData(vh, map);
		return view;
	}

	private void setReportData(VHCommon vh, BaoZhangMDL map) {
		vh.tvUserName.setText(map.getNAME());
		// The raw report time is formatted through StringUtils.toShortfenDate before display.
		vh.tvTime.setText(StringUtils.toShortfenDate(map.getREPORTTIME()));
		// The image URL is a fixed server prefix with PHOTONAME1 appended, so a null photo name is
		// appended as the text "null".
		vh.ivPic.setImageUrl("http://203.0.113.10:6003/CxyAPIServerWithAuth/imageupload/"
				+ map.getPHOTONAME1());
		String deString;
		// A null description is shown as an empty string after the label prefix.
		if (map.getSDESC() == null) {
			deString = "";
		} else {
			deString = map.getSDESC();
		}
		vh.tvDes.setText("描述：" + deString);
		// Sub-event type "10901" shows the CODE line and any other type shows OCCPLACE;
		// getSUBEVENTTYPE must be non-null or equalsIgnoreCase throws.
		if (map.getSUBEVENTTYPE().equalsIgnoreCase("10901")) {
			if (map.getCODE() == null) {
				// The placeholder is written into the model itself, so the record keeps it after
				// this row is drawn.
				map.setCODE("无");
			}
			vh.tvOccplace.setText("交通灯编号：" + map.getCODE());
		} else {
			if (map.getOCCPLACE() == null) {
				map.setOCCPLACE("");
			}
			vh.tvOccplace.setText("护栏设施详细地址：" + map.getOCCPLACE());
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
