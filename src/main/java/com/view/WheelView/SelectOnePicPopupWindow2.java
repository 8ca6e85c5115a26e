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
 * A one-wheel picker that slides up from the bottom: a bar with 取消 (btnCancle), the title
 * (tvTitle) and 确定 (btnOk) over one wheel (wv1). The owner fills the wheel and sets the buttons'
 * listeners.
 */
public class SelectOnePicPopupWindow2 extends PopupWindow {
	public TextView tvTitle;
	public com.belrero.cxy.widget.wheelview.WheelView wv1;
	public Button btnCancle;
	public Button btnOk;

	public SelectOnePicPopupWindow2(Activity context) {
		super(context);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad, pad, pad);
		btnCancle = new Button(context);
		btnCancle.setText("取消");
		tvTitle = new TextView(context);
		tvTitle.setGravity(Gravity.CENTER);
		btnOk = new Button(context);
		btnOk.setText("确定");
		bar.addView(btnCancle);
		bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(btnOk);
		root.addView(bar);

		wv1 = new com.belrero.cxy.widget.wheelview.WheelView(context);
		wv1.setPadding(pad, pad, pad, pad);
		root.addView(wv1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
}
