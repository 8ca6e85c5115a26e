/*
 * Feeds a Gallery with SimplePicItemView thumbnails built from maps keyed Id, Name, FullPath,
 * SimplePath and RegionName. A parallel list of GalleryIsSelect flags decides which item gets the
 * highlighted background. imgList starts null, so setList must run before the gallery calls
 * getCount or getView. Item width starts at a quarter of the screen width minus 5 and can be
 * replaced through setItemWidth.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.belrero.cxy.widget.SimplePicItemView;
import com.belrero.util.DensityHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageAdapter extends BaseAdapter {
	ArrayList<HashMap<String, String>> imgList;
	private Context mContext;
	private ArrayList<GalleryIsSelect> listGalleryIsSelects;
	/**
	 * Width in pixels; the constructor replaces 120 with screen width / 4 - 5, e.g. a 1080-pixel
	 * screen gives 265.
	 */
	private int item_w = 120;

	public ImageAdapter(Context c) {
		mContext = c;
		listGalleryIsSelects = new ArrayList<GalleryIsSelect>();
		item_w = DensityHelper.getScreenSize(mContext)[0] / 4 - 5;
	}

	/**
	 * Appends one flag per image, with only index 0 marked selected.
	 */
	public void setList(ArrayList<HashMap<String, String>> list) {
		imgList = list;
		for (int i = 0; i < imgList.size(); i++) {
			GalleryIsSelect galleryIsSelect = new GalleryIsSelect();
			if (i == 0) {
				galleryIsSelect.isSelected = true;
			} else {
				galleryIsSelect.isSelected = false;
			}
			listGalleryIsSelects.add(galleryIsSelect);
		}
	}

	class GalleryIsSelect {
		Boolean isSelected;
	}

	/**
	 * Clears every flag and then marks one; selected must be a valid index or get throws
	 * IndexOutOfBoundsException.
	 */
	public void setStatusChanged(int selected) {
		for (int i = 0; i < listGalleryIsSelects.size(); i++) {
			listGalleryIsSelects.get(i).isSelected = false;
		}
		listGalleryIsSelects.get(selected).isSelected = true;
	}

	public void setItemWidth(int w) {
		this.item_w = w;
	}

	public int getCount() {
		return imgList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SimplePicItemView itemView;
		// A new item view is built only when none is recycled; a recycled SimplePicItemView keeps
		// the Id, Name and paths it was built with, and only its background and size are updated
		// below.
		if (convertView == null) {
			itemView = new SimplePicItemView(mContext, imgList.get(position)
					.get("Id"), imgList.get(position).get("Name"), imgList.get(
					position).get("FullPath"), imgList.get(position).get(
					"SimplePath"), imgList.get(position).get("RegionName"));
		} else {
			itemView = (SimplePicItemView) convertView;
		}
		if (listGalleryIsSelects.get(position).isSelected) {
			itemView.setImageBackgroud(true);
		} else {
			itemView.setImageBackgroud(false);
		}
		
		Paint pFont = new Paint();
		Rect rect = new Rect();
		pFont.getTextBounds(imgList.get(position).get("Name"), 0, 1, rect);
		// Height is three quarters of the width plus 25dp: a width of 265 gives 265/4 = 66, times
		// 3 = 198 pixels, plus 25dp converted to pixels.
		itemView.setLayoutParams(new Gallery.LayoutParams(item_w, item_w / 4
				* 3 + DensityHelper.dip2px(mContext, 25)));

		return itemView;

	}

}
