package com.view.WheelView;

import android.app.Activity;
import android.widget.Button;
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
		btnCancle = new Button(context);
		tvTitle = new TextView(context);
		btnOk = new Button(context);
		wv1 = new com.belrero.cxy.widget.wheelview.WheelView(context);
		SelectPicPopupWindow.frame(this, context, btnCancle, tvTitle, btnOk, wv1);
	}
}
