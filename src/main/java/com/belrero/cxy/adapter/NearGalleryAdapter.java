/*
 * Builds one BelreroImageView per URL when constructed and returns those views to a Gallery,
 * ignoring convertView, so each position always gets its own prebuilt view. Images fill their
 * bounds with FIT_XY, and scaling is switched off.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belrero.util.DensityHelper;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.List;

public class NearGalleryAdapter extends BaseAdapter {
	List<String> list;
	List<BelreroImageView> imgList;
	Context mContext;

	public NearGalleryAdapter(Context ctx, List<String> urlList) {
		mContext = ctx;
		list = urlList;
		imgList = new ArrayList<BelreroImageView>();
		// Views are created once here, one per URL present at construction time, with loading
		// started through setImageUrl.
		for (int i = 0; i < list.size(); i++) {
			BelreroImageView uv = new BelreroImageView(mContext);
			uv.setImageUrl(list.get(i));
			uv.setScaleEnabled(false);
			uv.setBaseScaleType(ImageView.ScaleType.FIT_XY);
			imgList.add(uv);
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View imageView;
		imageView = imgList.get(position);
		// Width is three fifths of the screen and height two thirds of that: a 1080-pixel screen
		// gives 648 by 432.
		int width = DensityHelper.getScreenWidth(mContext) *3/5;
		int height = width * 2 / 3;
		imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
		return imageView;
	}
}
