/*
 * A card view built from view_gallery_item, with a main image, a title, a left icon and a right
 * button. Subclasses fill it through setResource in their constructors. setLayout scales the
 * margins and the main image height from a given size, using a 360 by 370 reference.
 */
package com.belrero.cxy.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.widget.image.BelreroImageView;

public class CXYMainBaseView extends RelativeLayout{
	/**
	 * Fields have package access so that subclasses in this package can reach the inflated views.
	 */
	Context mContext;
	BelreroImageView imgMain;
	TextView tvTitle;
	ImageView imgLeft;
	Button btnRight;
	
	public CXYMainBaseView(Context context) {
		super(context);
		this.mContext=context;
		init();
	}

	public void setLayout(int width,int height){
		LayoutParams lParams = (LayoutParams) imgMain.getLayoutParams();
		// Margin is 22 units out of 360 of the width, plus one pixel, using integer division. For
		// example, width 720 gives 22*720/360+1 = 45.
		lParams.setMargins(22*width/360+1, 22*width/360+1, 22*width/360+1, 0);
		lParams.width=LayoutParams.FILL_PARENT;
		// Height is 255 out of 370 of the given height. For example, 740 gives 510.
		lParams.height=255*height/370;
		LayoutParams lParams2 = (LayoutParams) imgLeft.getLayoutParams();
		lParams2.setMargins(22*width/360+1, 5, 0, 0);
		LayoutParams lParams3 = (LayoutParams) btnRight.getLayoutParams();
		lParams3.setMargins(0, 5,22*width/360+1, 0);
	}

	private void init(){
		LayoutInflater.from(mContext).inflate(R.layout.view_gallery_item, this, true);
		imgMain = (BelreroImageView) findViewById(R.id.imgMain);
        imgMain.setScaleEnabled(false);//默认不放大
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		btnRight=(Button) findViewById(R.id.btnRight);
		
	}
	
	public void setResource(String title,int imgLeftId,int imgMainId){
		// Sets the drawable as the inner image view's background, so any image loaded later is
		// drawn on top of it.
		imgMain.getImageView().setBackgroundResource(imgMainId);
		imgLeft.setImageResource(imgLeftId);
		tvTitle.setText(title);
	}
}
