package com.belrero.cxy.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Disables a "get code" button and counts down the seconds on it; then it can be pressed again.
 */
public class BtnTimeCount extends CountDownTimer {
	private Button button;
	private CharSequence text;

	public BtnTimeCount(long millisInFuture, Button button) {
		super(millisInFuture, 1000);
		this.button = button;
		this.text = button.getText();
		button.setEnabled(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setText(millisUntilFinished / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		button.setText(text);
		button.setEnabled(true);
	}
}
