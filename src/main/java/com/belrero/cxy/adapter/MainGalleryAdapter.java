/*
 * Makes a Gallery of CXYMainBaseView pages look endless by reporting Integer.MAX_VALUE items and
 * mapping each position onto the page list with modulo. Each page is sized from the gallery height
 * given to the constructor and returned as the same instance for every position that maps to it.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.belrero.cxy.widget.CXYMainBaseView;

import java.util.List;

public class MainGalleryAdapter extends BaseAdapter {

	private List<View> MainGalleryView;
	private int GalleryHeight;

	public MainGalleryAdapter(Context context, List<View> mainGalleryView,
			int galleryHeight) {
		this.MainGalleryView = mainGalleryView;
		this.GalleryHeight = galleryHeight;
	}

	@Override
	public int getCount() {
		// A null page list gives zero items; otherwise the count is Integer.MAX_VALUE so the user
		// can keep scrolling.
		return MainGalleryView != null ? Integer.MAX_VALUE : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CXYMainBaseView  view;
		if (convertView == null) {
			// Positions cycle through the pages: with 3 pages, position 7 maps to 7 % 3 = 1.
			view =  (CXYMainBaseView )MainGalleryView.get(position % MainGalleryView.size());
			// For a gallery height of 400 a page is 308 wide and 280 high.
			int width=(int) (GalleryHeight*0.77);
			int height=(int) (GalleryHeight*0.7);
			
			view.setLayoutParams(new Gallery.LayoutParams(width,height));
			view.setLayout(width,height);
		} else {

			view = (CXYMainBaseView ) convertView;

		}
		return view;
	}

}
