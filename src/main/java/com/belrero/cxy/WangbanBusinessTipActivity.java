/*
 * Shows a business notice whose title, texts, tip and next screen all come from Global.w_dl, and
 * keeps the next button disabled until the user reaches the bottom of the content. Two paths
 * enable it: MyScrollView's bottom callback, and a touch listener that checks the scroll position
 * on each move. Leaving by the back key or Back asks for confirmation, then clears the shared
 * business state and opens the home tab screen.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.widget.MyScrollView;
import com.belrero.util.DialogHelper;

public class WangbanBusinessTipActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangbanbusinesstip);	
		init();
	}

	private void init() {
		setTitle(Global.w_dl.getWbt_title());
		TextView tvContent1 = (TextView) findViewById(R.id.tvContent1);
		TextView tvContent2 = (TextView) findViewById(R.id.tvContent2);

		TextView tvContent3 = (TextView) findViewById(R.id.tvContent3);
		TextView tvtip = (TextView) findViewById(R.id.tvbusinesstip);
		// The tip text is replaced only when w_dl has one; otherwise the layout's own text stays.
		if (Global.w_dl.getTip() != null) {
			tvtip.setText(Global.w_dl.getTip());
		}
		MyScrollView sv_content = (MyScrollView) findViewById(R.id.SPEED);
		LinearLayout layout = (LinearLayout) findViewById(R.id.llcontent);
		tvContent1.setText(Global.w_dl.getWbt_pre());
		tvContent1.setMovementMethod(LinkMovementMethod.getInstance());
		tvContent3.setText(Global.w_dl.getWbt_sub());
		// The link to the example screen is shown only when the sub-text is non-empty.
		if(tvContent3.getText().toString().equals("")){
			tvContent2.setVisibility(View.GONE);
		}else{
			tvContent2.setVisibility(View.VISIBLE);
		}
		tvContent3.setMovementMethod(LinkMovementMethod.getInstance());
		final Button btnNext = (Button) findViewById(R.id.btnnext);
		btnNext.setEnabled(false);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap does nothing until a scroll event enables the button again.
				btnNext.setEnabled(false);
				UIHelper.startActivity(WangbanBusinessTipActivity.this,Global.w_dl.getWbt_cls(),
						null);
			}
		});
		tvContent2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.startActivity(WangbanBusinessTipActivity.this, WangbanExampleActivity.class, null);
			}
		});
		sv_content.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {

			@Override
			public void onBottom() {
				btnNext.setEnabled(true);

			}
		});
		sv_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					break;// 当屏幕移动时
				case MotionEvent.ACTION_MOVE:

					ScrollView sw = (ScrollView) v;
					View view = sw.getChildAt(0);
					// Bottom test: with a child height of 2000, a scrollY of 1200 and a view
					// height of 800, 2000 <= 2000 enables the button.
					if (view.getMeasuredHeight() <= sw.getScrollY()
							+ sw.getHeight()) {
						btnNext.setEnabled(true);
					}
					break;
				}
				// Returning false lets the ScrollView go on handling the touch, so scrolling still
				// works.
				return false;
			}
		});
	}	
	@Override
	public void onBackPressed() {
		DialogHelper.showComfrimDialog(WangbanBusinessTipActivity.this, "",
				"确认退出此业务办理？", "确认", "取消", okClickListener, null);
	}

	@Override
	public void Back() {
		onBackPressed();
	}

	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both shared business holders are cleared before going home; the dialog's cancel
			// button has a null listener.
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			UIHelper.startActivity(WangbanBusinessTipActivity.this, WangbanHomeTabActivity.class, null);
		}
	};
}
