package com.view.WheelView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
		btn_BACK = new Button(context);
		tvDataPicker = new TextView(context);
		btn_OK = new Button(context);
		LinearLayout wheels = new LinearLayout(context);
		wv_year = new WheelView(context);
		wv_month = new WheelView(context);
		wv_day = new WheelView(context);
		wheels.addView(wv_year, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 4));
		wheels.addView(wv_month, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
		wheels.addView(wv_day, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
		frame(this, context, btn_BACK, tvDataPicker, btn_OK, wheels);
	}

	/**
	 * Fills popup (of both wheel pickers) with a white column: a bar of cancel (取消), title and ok
	 * (确定) over wheels, the width of the screen; it takes focus and closes on an outside touch.
	 */
	static void frame(PopupWindow popup, Activity context, Button cancel, TextView title, Button ok, View wheels) {
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad, pad, pad);
		cancel.setText("取消");
		title.setGravity(Gravity.CENTER);
		ok.setText("确定");
		bar.addView(cancel);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(ok);
		root.addView(bar);

		wheels.setPadding(pad, pad, pad, pad);
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		popup.setContentView(root);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
}
