package com.belrero.cxy.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cxy.R;
import com.belrero.util.DialogHelper;
import com.belrero.widget.slidingmenu.SlidingMenu;

/**
 * The screens' base: a title bar (back button, title, right button) above the screen's own layout.
 * The title back button calls Back(); the system back key stays the plain Activity one.
 */
public class BaseActivity extends FragmentActivity {
	private TextView tvTitle;
	private Button btnRight;
	private View titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("广州出行易");
	}

	/** The layout under the title bar. */
	public void setBaseContentLayout(int layoutResID) {
		setBaseContentLayout(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	public void setBaseContentLayout(View view) {
		setContentView(R.layout.base_activity);
		ViewGroup content = (ViewGroup) findViewById(R.id.flBaseContent);
		content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		titleBar = findViewById(R.id.rlBaseTitle);
		tvTitle = (TextView) findViewById(R.id.tvBaseTitle);
		tvTitle.setText(getTitle());
		btnRight = (Button) findViewById(R.id.btnBaseRight);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightClick(v);
			}
		});
		findViewById(R.id.btnBaseBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Back();
			}
		});
	}

	/** The layout alone, with no title bar. */
	public void setBaseContentLayoutWithoutTitle(int layoutResID) {
		setContentView(layoutResID);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public void setTitleBackground(int resid) {
		if (titleBar != null) {
			titleBar.setBackgroundResource(resid);
		}
	}

	/** Shows the right button with text and background; (null, 0) hides it. */
	public void setRightBtn(String text, int resid) {
		setRightBtn(text, resid, text != null || resid != 0);
	}

	public void setRightBtn(String text, int resid, boolean visible) {
		if (btnRight == null) {
			return;
		}
		btnRight.setText(text);
		if (resid != 0) {
			btnRight.setBackgroundResource(resid);
		}
		btnRight.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public Button getRightButton() {
		return btnRight;
	}

	/** The title bar's right button; a screen that is itself a click listener gets the click. */
	protected void onRightClick(View v) {
		if (this instanceof View.OnClickListener) {
			((View.OnClickListener) this).onClick(v);
		}
	}

	/** The title bar's back button. */
	public void Back() {
		finish();
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void showIOSProgressDialog(String msg) {
		DialogHelper.showIOSProgressDialog(msg, this);
	}

	public void closeIOSProgressDialog() {
		DialogHelper.closeIOSProgressDialog();
	}

	/** Puts menu in a side menu at side (SlidingMenu.LEFT or RIGHT) beside the content set so far. */
	public SlidingMenu getSlidingMenu(int side, Fragment menu) {
		return new SlidingMenu(this, side, menu);
	}
}
