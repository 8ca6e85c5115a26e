package com.view.WheelView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A date picker that slides up from the bottom: a bar with 取消 (btn_BACK), the prompt
 * (tvDataPicker) and 确定 (btn_OK) over year, month and day wheels. The owner fills the wheels and
 * sets the buttons' listeners.
 */
public class SelectPicPopupWindow extends PopupWindow {
	public TextView tvDataPicker;
	public WheelView wv_year;
	public WheelView wv_month;
	public WheelView wv_day;
	public Button btn_BACK;
	public Button btn_OK;

	public SelectPicPopupWindow(Activity context) {
		super(context);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad, pad, pad);
		btn_BACK = new Button(context);
		btn_BACK.setText("取消");
		tvDataPicker = new TextView(context);
		tvDataPicker.setGravity(Gravity.CENTER);
		btn_OK = new Button(context);
		btn_OK.setText("确定");
		bar.addView(btn_BACK);
		bar.addView(tvDataPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(btn_OK);
		root.addView(bar);

		LinearLayout wheels = new LinearLayout(context);
		wheels.setPadding(pad, pad, pad, pad);
		wv_year = new WheelView(context);
		wv_month = new WheelView(context);
		wv_day = new WheelView(context);
		wheels.addView(wv_year, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 4));
		wheels.addView(wv_month, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
		wheels.addView(wv_day, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
		root.addView(wheels);

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
}
