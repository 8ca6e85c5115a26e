/*
 * A tile showing a thumbnail image with a name caption. It keeps the item's id, name, full-size
 * path and region name for callers to read back. setImageBackgroud marks the tile selected with a
 * solid blue background or clears it.
 */
package com.belrero.cxy.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.widget.image.BelreroImageView;

public class SimplePicItemView extends RelativeLayout{
	private Context mContext;
	private LinearLayout linearLayout;
	private com.belrero.widget.image.BelreroImageView mCImageView;
	private String FullPath,SimplePath,Name,Id,RegionName;
	int item_w=120;
	private TextView tvName;
	/**
	 * Name and SimplePath must be set before init, which reads them.
	 */
	public SimplePicItemView(Context context,String id, String name, String fullPath, String simplePath,String regionname) {
		super(context);
		mContext=context;
		Name=name;
		FullPath = fullPath; 
		SimplePath = simplePath;
		Id=id;
		init();
		// Assigned after init because init never reads the region name.
		RegionName=regionname;
	}

	private void init(){
		LayoutInflater inflaterLayout=LayoutInflater.from(mContext);
		inflaterLayout.inflate(R.layout.simplepic_template, this, true);
		linearLayout=(LinearLayout) this.findViewById(R.id.linearlayout1);

		mCImageView=(com.belrero.widget.image.BelreroImageView) this.findViewById(R.id.vCTouchImageView1);
		mCImageView.setScaleEnabled(false);
		
		tvName=(TextView)findViewById(R.id.tvName);
		// Any exception from loading the thumbnail is caught and printed, so construction still
		// completes and the caption is still set.
		try {
			mCImageView.setImageUrl(SimplePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvName.setText(Name);
	}


	public void setLayoutWidth(){
	}
	
	public void setImageURL(String url){
		mCImageView.setImageUrl(url);
	}
	
	public BelreroImageView getImageView(){
		return mCImageView;
	}
	
	/**
	 * true sets an opaque blue, ARGB (255, 0, 167, 255), on the inner layout; false removes its
	 * background drawable.
	 */
	public void setImageBackgroud(Boolean isSelect){
		if(isSelect){
			linearLayout.setBackgroundColor(Color.argb(255, 0, 167, 255));			
		}else{
			linearLayout.setBackgroundDrawable(null);
		}
	}
	
	public String getid(){
		return Id;
	}
	
	public String getRegionName(){
		return RegionName;
	}

	public String getName(){
		return Name;
	}
	
	public String getFullPath(){
		return FullPath;
	}
}
