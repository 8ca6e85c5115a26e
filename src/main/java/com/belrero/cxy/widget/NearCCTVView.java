/*
 * A carousel of three stacked camera panels (ll1 to ll3) sized from the screen width. switchTo
 * slides them with nineoldandroids animators so the chosen panel lands on top. Taps on flblview
 * move to the next panel, wrapping from 3 back to 1. loadData fills all three images but only the
 * first caption.
 */
package com.belrero.cxy.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.belrero.cxy.R;
import com.belrero.cxy.model.NearCCTV;
import com.belrero.util.DensityHelper;
import com.belrero.widget.image.BelreroImageView;

public class NearCCTVView extends FrameLayout {
	LinearLayout ll1;
	LinearLayout ll2;
	LinearLayout ll3;
	BelreroImageView uv1;
	BelreroImageView uv2;
	BelreroImageView uv3;
	TextView tv1;
	TextView tv2;
	TextView tv3;
	FrameLayout flblview;

	/**
	 * Index 1 to 3 of the front panel; it starts at 1 to match the stacking order set in init.
	 */
	int currentIdx=1;

	public NearCCTVView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context mContext){
		LayoutInflater.from(mContext).inflate(R.layout.view_nearcctv, this,true);
		// Panels are 3/5 of screen width with a 4:3 height; e.g. a 1080 px screen gives width 648
		// and height 486.
		int width=DensityHelper.getScreenWidth(mContext)*3/5;
		int height=width*3/4;
		ll1=(LinearLayout) findViewById(R.id.ll1);
		ll2=(LinearLayout) findViewById(R.id.ll2);
		ll3=(LinearLayout) findViewById(R.id.ll3);
		tv1=(TextView) findViewById(R.id.tvName1);
		tv2=(TextView) findViewById(R.id.tvName2);
		tv3=(TextView) findViewById(R.id.tvName3);
		flblview=(FrameLayout) findViewById(R.id.flblview);
		flblview.setOnClickListener(clickListener);

		LayoutParams lParams=(LayoutParams) ll1.getLayoutParams();
		lParams.width=width;
		lParams.height=LayoutParams.WRAP_CONTENT;
		ll1.setLayoutParams(lParams);

		LayoutParams lParams2=(LayoutParams) ll2.getLayoutParams();
		lParams2.width=width;
		lParams2.height=LayoutParams.WRAP_CONTENT;
		ll2.setLayoutParams(lParams2);

		LayoutParams lParams3=(LayoutParams) ll3.getLayoutParams();
		lParams3.width=width;
		lParams3.height=LayoutParams.WRAP_CONTENT;
		ll3.setLayoutParams(lParams3);

		// Bringing ll2 forward and then ll1 leaves ll1 on top, ll2 in the middle and ll3 at the
		// back.
		ll2.bringToFront();
		ll1.bringToFront();

		uv1=(BelreroImageView) findViewById(R.id.uv1);
		LinearLayout.LayoutParams lParam1=(LinearLayout.LayoutParams) uv1.getLayoutParams();
		// Each image is 20dp shorter than the 4:3 height, for example 486 minus dip2px(20). The
		// existing LayoutParams object is changed in place.
		lParam1.height=height-DensityHelper.dip2px(mContext, 20);

		uv2=(BelreroImageView) findViewById(R.id.uv2);
		LinearLayout.LayoutParams lParam2=(LinearLayout.LayoutParams) uv2.getLayoutParams();
		lParam2.height=height-DensityHelper.dip2px(mContext, 20);

		uv3=(BelreroImageView) findViewById(R.id.uv3);
		LinearLayout.LayoutParams lParam3=(LinearLayout.LayoutParams) uv3.getLayoutParams();
		lParam3.height=height-DensityHelper.dip2px(mContext, 20);

		uv1.setScaleEnabled(false);
		uv1.setBaseScaleType(ImageView.ScaleType.FIT_XY);
		uv2.setScaleEnabled(false);
		uv2.setBaseScaleType(ImageView.ScaleType.FIT_XY);
		uv3.setScaleEnabled(false);
		uv3.setBaseScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * Only tv1 gets text, combining road name and POI name on two lines.
	 */
	public void loadData(NearCCTV nearCCTV){
		uv1.setImageUrl(nearCCTV.getImagepathfull());
		uv2.setImageUrl(nearCCTV.getImage2());
		uv3.setImageUrl(nearCCTV.getImage3());

		tv1.setText(nearCCTV.getRoadname()+"\n"+nearCCTV.getPoiname());
	}
	
	/**
	 * Each animation starts from the panel's layout left position, not its current animated x.
	 */
	private void switchTo(int idx){
		if(idx==1){
			// Panel 1 layout: ll1 at x 0, ll2 centred, ll3 flush right; with width 648 on 1080 px,
			// ll2 goes to 216 and ll3 to 432.
			ObjectAnimator xAnimator=ObjectAnimator.ofFloat(ll1, "x",ll1.getLeft(),0);
			ObjectAnimator xAnimator2=ObjectAnimator.ofFloat(ll2, "x",ll2.getLeft(),DensityHelper.getScreenWidth(getContext())/2-ll2.getWidth()/2);
			ObjectAnimator xAnimator3=ObjectAnimator.ofFloat(ll3, "x",ll3.getLeft(),DensityHelper.getScreenWidth(getContext())-ll3.getWidth());
			AnimatorSet set = new AnimatorSet();
			set.playTogether(xAnimator,xAnimator2,xAnimator3);
			set.start();
			ll1.bringToFront();
		}else if(idx==2){
			// With width 648, ll1 moves to -555 (six sevenths off screen) and ll2 to 92. ll3
			// shifts left by the centred offset minus 92, which is 216 - 92 = 124.
			ObjectAnimator xAnimator =ObjectAnimator.ofFloat(ll1, "x",ll1.getLeft(),-ll1.getWidth()*6/7);
			ObjectAnimator xAnimator2=ObjectAnimator.ofFloat(ll2, "x",ll2.getLeft(),ll1.getWidth()*1/7);
			ObjectAnimator xAnimator3=ObjectAnimator.ofFloat(ll3, "x",ll3.getLeft(),ll3.getLeft()-(DensityHelper.getScreenWidth(getContext())/2-ll2.getWidth()/2-ll1.getWidth()*1/7));
			AnimatorSet set = new AnimatorSet();
			set.playTogether(xAnimator,xAnimator2,xAnimator3);
			set.start();
			ll2.bringToFront();
		}else{
			// ll2 goes from 92 to -462 and ll3 to 185; ll1 is not animated and stays where the
			// previous step left it.
			ObjectAnimator xAnimator2=ObjectAnimator.ofFloat(ll2, "x",ll1.getWidth()*1/7,-ll1.getWidth()*5/7);
			ObjectAnimator xAnimator3=ObjectAnimator.ofFloat(ll3, "x",ll3.getLeft()-(DensityHelper.getScreenWidth(getContext())/2-ll2.getWidth()/2-ll1.getWidth()*1/7),ll1.getWidth()*2/7);
			AnimatorSet set = new AnimatorSet();
			set.playTogether(xAnimator2,xAnimator3);
			set.start();
			ll3.bringToFront();
		}
		currentIdx=idx;
	}


	OnClickListener clickListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.ll1){
				switchTo(1);
			}else if(v.getId()==R.id.ll2){
				switchTo(2);
			}else if(v.getId()==R.id.ll3){
				switchTo(3);
			}else if(v.getId()==R.id.flblview){
				// 1 → 2 → 3 → 1, then switchTo stores the same value again.
				currentIdx++;
				if(currentIdx>3){
					currentIdx=1;
				}
				switchTo(currentIdx);
			}
		}
	};
	

}
