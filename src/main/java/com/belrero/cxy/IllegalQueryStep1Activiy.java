/*
 * Shows a notice screen whose title and texts come from Global.w_dl, and keeps its Next button
 * disabled until the user has scrolled the content to the bottom. Reaching the bottom is detected
 * two ways: MyScrollView's bottom callback, and a touch-move check that compares the scroll
 * position with the content height. Next opens the activity class given by
 * Global.w_dl.getWbt_cls(). tvContent2 is a link that opens WangbanExampleActivity, and it is
 * hidden when the sub text is empty.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.widget.MyScrollView;

public class IllegalQueryStep1Activiy extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init(), because init() looks up every view from it.
		setBaseContentLayout(R.layout.wangbanbusinesstip);
		init();
	}

	private void init() {
		setTitle(Global.w_dl.getWbt_title());
		TextView tvContent1 = (TextView) findViewById(R.id.tvContent1);
		TextView tvContent2 = (TextView) findViewById(R.id.tvContent2);
		TextView tvContent3 = (TextView) findViewById(R.id.tvContent3);
		MyScrollView sv_content = (MyScrollView) findViewById(R.id.SPEED);
		tvContent1.setText(Global.w_dl.getWbt_pre());
		// LinkMovementMethod makes any link spans in the text respond to taps.
		tvContent1.setMovementMethod(LinkMovementMethod.getInstance());

		tvContent3.setText(Global.w_dl.getWbt_sub());
		// The example link is shown only when the sub text is non-empty; an empty getWbt_sub()
		// hides tvContent2.
		if(tvContent3.getText().toString().equals("")){
			tvContent2.setVisibility(View.GONE);
		}else{
			tvContent2.setVisibility(View.VISIBLE);
		}
		tvContent3.setMovementMethod(LinkMovementMethod.getInstance());
		final Button btnNext = (Button) findViewById(R.id.btnnext);
		// Next starts disabled and is enabled only by the scroll listeners below.
		btnNext.setEnabled(false);
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Next is disabled again on tap, so a second tap cannot start the next screen
				// twice; it comes back only after scrolling to the bottom again.
				btnNext.setEnabled(false);
				UIHelper.startActivity(IllegalQueryStep1Activiy.this,  Global.w_dl.getWbt_cls() ,null);
			}
		});
		
		tvContent2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.startActivity(IllegalQueryStep1Activiy.this, WangbanExampleActivity.class, null);		
			}
		});
		
		// Without a SPEED view in the layout no listener is attached, and Next stays disabled.
		if (sv_content != null) {
			
			sv_content
					.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
						@Override
						public void onBottom() {
							btnNext.setEnabled(true);
						}
					});
			sv_content.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						View view = ((ScrollView) v).getChildAt(0);
						// The bottom is reached when the child's height is at most scrollY plus
						// the viewport height; with a 1200 px child, an 800 px viewport and
						// scrollY 400, 1200 <= 1200 enables Next.
						if (view.getMeasuredHeight() <= v.getScrollY()
								+ v.getHeight()) {
							btnNext.setEnabled(true);
						}
						break;
					}
					// Returning false leaves the event unconsumed, so the ScrollView still
					// scrolls.
					return false;
				}
			});
		}
	}

}
