/*
 * Shows one traffic event's title, time, text and picture, read from the static map field when the
 * screen is created, with the right title-bar button hidden.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.widget.image.BelreroImageView;

import java.util.Map;

public class TrafficInfo_EventDetailActivity extends BaseActivity {

	/**
	 * Static input read in init: the keys tvtitle, tvtime, tvcontent and imgPic must hold strings,
	 * since each value is cast to String; if map is null, the views keep their layout defaults.
	 */
	public static Map<String, Object> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.trafficinfo_eventdetail);
		init();
	}

	private void init() {
		setTitle("事件详情");
		getRightButton().setVisibility(View.INVISIBLE);
		TextView tvtitle = (TextView) findViewById(R.id.tvtitle);
		TextView tvtime = (TextView) findViewById(R.id.tvtime);
		TextView tvcontent = (TextView) findViewById(R.id.tvcontent);
		BelreroImageView imgImageView = (BelreroImageView) findViewById(R.id.imgPic);
		if (map != null) {
			String titleString = (String) map.get("tvtitle");
			String timeString = (String) map.get("tvtime");
			String contentString = (String) map.get("tvcontent");
			String picString = (String) map.get("imgPic");
			tvtime.setText(timeString);
			tvtitle.setText(titleString);
			tvcontent.setText(contentString);
			imgImageView.setImageUrl(picString);
		}
	}
}
