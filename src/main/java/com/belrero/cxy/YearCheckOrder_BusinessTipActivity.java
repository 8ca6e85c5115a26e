/*
 * Shows the annual-inspection booking notice, read as HTML from a raw resource into the first text
 * view, with the second text view hidden. The Next button stays disabled until a drag reaches the
 * bottom of the scroll view, and tapping it opens YearCheckOrder_MainActivity.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.FileHelper;
import com.belrero.cxy.widget.MyScrollView;

import java.io.InputStream;

public class YearCheckOrder_BusinessTipActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangbanbusinesstip);
		init();
	}

	private void init() {
		setTitle("机动车年审预约");
		// 获取文本
		InputStream inStream1 = getResources().openRawResource(
				R.raw.yearcheckorder);
		String str1 = FileHelper.GetStringByStream(inStream1);
		CharSequence charSequence1 = Html.fromHtml(str1);
		TextView tvContent1 = (TextView) findViewById(R.id.tvContent1);
		tvContent1.setText(charSequence1);
		tvContent1.setTextColor(Color.BLACK);
		TextView tvContent2 = (TextView) findViewById(R.id.tvContent2);
		// 只用显示一个文本
		tvContent2.setVisibility(View.GONE);

		// 给ScrollView添加下滚事件
		MyScrollView sv_content = (MyScrollView) findViewById(R.id.SPEED);

		// 按钮：滚动到底部后才可点击
		final Button btnNext = (Button) findViewById(R.id.btnnext);
		btnNext.setEnabled(false);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 下一页
				btnNext.setEnabled(false);
				Intent intent = new Intent(
						YearCheckOrder_BusinessTipActivity.this,YearCheckOrder_MainActivity.class);
				startActivity(intent);
			}
		});

		if (sv_content != null) {
			sv_content.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						View childView = ((ScrollView) v).getChildAt(0);
						// The bottom counts as reached when the child's measured height is no more
						// than the scroll offset plus the visible height. For example, content of
						// 2000px in an 800px view enables the button at scrollY 1200. Only move
						// events are checked.
						if (childView.getMeasuredHeight() <= v.getScrollY()
								+ v.getHeight()) {
							btnNext.setEnabled(true);
						}
						break;
					}
					// Returning false lets the ScrollView handle the touch itself, so scrolling
					// keeps working.
					return false;
				}
			});
		}
	}
}
