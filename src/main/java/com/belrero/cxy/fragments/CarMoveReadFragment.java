/*
 * Shows a notice before a vehicle-change booking and keeps Next disabled until the reader scrolls
 * to the bottom. init fills three text views: the first from an HTML raw resource, and the other
 * two from fixed HTML strings. Tapping the second view opens the business guide. Once a touch
 * listener on the scroll view enables Next, the button opens the first booking step.
 */
package com.belrero.cxy.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrero.cxy.CarRegisterBussGuideActivity;
import com.belrero.cxy.CarRegisterOrderOneActivtiy;
import com.belrero.cxy.R;
import com.belrero.cxy.util.FileHelper;
import com.belrero.cxy.widget.MyScrollView;
import com.belrero.fragments.BaseFragment;

import java.io.InputStream;

/**
 * 机动车异动必读
 */
public class CarMoveReadFragment extends BaseFragment {
	View view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = setBaseContentLayout(R.layout.fragment_car_move);
		init();
	}

	private void init() {
		InputStream is = getResources().openRawResource(R.raw.car_move_read);
		CharSequence cs = FileHelper.GetStringByStream(is);
		// The raw file is read as text and then parsed as HTML, so its markup shows as styled text
		// rather than tags.
		cs = Html.fromHtml(cs.toString());
		TextView tvContent1 = (TextView) view.findViewById(R.id.tvContent1);
		tvContent1.setText(cs);
		tvContent1.setTextColor(Color.BLACK);

		TextView tvContent2 = (TextView) view.findViewById(R.id.tvContent2);
		String text2 = "<font color='black'>2、业务所需资料。具体内容详见</font><font color='blue'>《业务指南》</font>。";
		CharSequence cs2 = Html.fromHtml(text2);
		tvContent2.setText(cs2);
		TextView tvContent3 = (TextView) view.findViewById(R.id.tvContent3);
		String text3 = "<font color='black'>3、属于海关监管的机动车，还应当提交《中华人民共和国海关监管车辆解除监管证明书》"
    +"或者海关批准的转让证明；属于超过检验有效期的机动车，还应当提交机动车安全技术检验合格证明和交通事故责任强制保险凭证。</font>";
		CharSequence cs3 = Html.fromHtml(text3);
		tvContent3.setText(cs3);
		tvContent2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),CarRegisterBussGuideActivity.class);
				startActivity(intent);				
			}
		});
		MyScrollView sv_content = (MyScrollView) view.findViewById(R.id.SPEED);
		final Button btnNext = (Button) view.findViewById(R.id.btnnext);
		// Next starts disabled, and nothing here disables it again once it is enabled. If the
		// scroll view is missing, Next stays disabled.
		btnNext.setEnabled(false);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CarRegisterOrderOneActivtiy.class);
				startActivity(intent);
			}
		});
		if (sv_content != null)
			sv_content.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						/*
						 * 内容已滚动到底部时才允许点击下一步
						 * us.getMeasuredHeight():子控件的高度
						 * sv.getHeight():父控件Scrollview的高度
						 * sv.getScrollY():已经滑动的距离
						 */
						ScrollView sv = (ScrollView) v;
						View us = ((ScrollView) v).getChildAt(0);
						// This is checked only on drag moves. With content 1500 px tall and an 800
						// px viewport, a scrollY of 700 gives 1500 <= 1500 and enables Next.
						// Content that fits without scrolling still needs one drag.
						if (us.getMeasuredHeight() <= sv.getScrollY()
								+ sv.getHeight()) {
							btnNext.setEnabled(true);
						}
						break;
					}
					// Returning false leaves the event to the scroll view, so it still scrolls.
					return false;
				}

			});
	}

}
