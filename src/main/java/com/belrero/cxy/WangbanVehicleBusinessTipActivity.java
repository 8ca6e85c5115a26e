/*
 * Shows the instructions for one vehicle business, picked by the "tag" extra, which is parsed into
 * the static WangbanVehicleBusiness.flag before any view is set up. Each case in init sets the
 * screen title and the static title, and loads one or two raw HTML resources into the text views,
 * hiding the views it does not use. The next button is enabled only after the content has been
 * scrolled to the bottom, detected both by MyScrollView's bottom listener and by a touch-move
 * check. Back and the back key both ask for confirmation before opening the home tab screen.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.model.WangbanVehicleBusiness;
import com.belrero.cxy.util.FileHelper;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.widget.MyScrollView;
import com.belrero.util.DialogHelper;

import java.io.InputStream;

/**各类业务办理须知界面
 * function:根据tag值来决定业务办理须知的内容，若tag=5，则业务办理的下一步则为填写机动车临时牌照信息的界面
 */
public class WangbanVehicleBusinessTipActivity extends BaseActivity {

	Button btnNext;
	TextView tvContent1, tvContent2, tvContent3, tvExample1, tvExample2;
	boolean ismove = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangbanvbusinesstip);
		// A missing extras bundle throws NullPointerException, and a missing or non-numeric "tag"
		// throws NumberFormatException. The value lands in a static field, so the next button's
		// click handler reads it again later rather than a local copy.
		WangbanVehicleBusiness.flag = Integer.valueOf(getIntent().getExtras().getString("tag"));
		// Must run after flag is set, because the switch in init branches on it.
		init();
	}

	// 初始化事件函数
	private void init() {
		btnNext = (Button) findViewById(R.id.btnnext);
		tvContent1 = (TextView) findViewById(R.id.tvContent1);
		tvContent2 = (TextView) findViewById(R.id.tvContent2);
		tvContent3 = (TextView) findViewById(R.id.tvContent3);
		tvExample1 = (TextView) findViewById(R.id.tvExample1);
		tvExample2 = (TextView) findViewById(R.id.tvExample2);
		MyScrollView sv_content = (MyScrollView) findViewById(R.id.sv_content);
		// Only ever enables the button. Nothing in this class disables it, so its starting state
		// comes from the layout.
		sv_content.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {

			@Override
			public void onBottom() {
				btnNext.setEnabled(true);
			}
		});

		// Each case reuses content for its first resource (tvContent1) and then its second
		// (tvContent3). An unknown flag hits default, which leaves the title and texts as the
		// layout has them.
		Spanned content;
		/**
		 * 机动车业务
		 * flag取值1--9，分别对应不同业务的办理须知
         */
		switch (WangbanVehicleBusiness.flag) {
		// 补领机动车行驶证
		case WangbanVehicleBusiness.VBUSINESS_REPLACE:
			setTitle("补领机动车行驶证");
			WangbanVehicleBusiness.title = "补领机动车行驶证";
			content = getContent(R.raw.replacevlience1_1);
			tvContent1.setText(content);
			content = getContent(R.raw.replacevlience2_2);
			tvContent3.setText(content);
			break;
		// 换领机动车行驶证
		case WangbanVehicleBusiness.VBUSINESS_EXCHANGE:
			setTitle("换领机动车行驶证");
			WangbanVehicleBusiness.title = "换领机动车行驶证";
			content = getContent(R.raw.exchangevlience1);
			tvContent1.setText(content);
			content = getContent(R.raw.exchangevlience2);
			tvContent3.setText(content);
			break;
		// 补领机动车号牌
		case WangbanVehicleBusiness.VBUSINESS_REPLACEHP:
			setTitle("补领机动车号牌");
			WangbanVehicleBusiness.title = "补领机动车号牌";
			content = getContent(R.raw.replacevlience1);
			tvContent1.setText(content);
			content = getContent(R.raw.replacevlience2);
			tvContent3.setText(content);
			// GONE removes tvContent2 and tvExample2 from the layout entirely, so the remaining
			// views close up.
			tvContent2.setVisibility(View.GONE);
			tvExample2.setVisibility(View.GONE);
			break;
		// 换领机动车号牌
		case WangbanVehicleBusiness.VBUSINESS_EXCHANGEHP:
			setTitle("换领机动车号牌");
			WangbanVehicleBusiness.title = "换领机动车号牌";
			// Exchanging a plate loads the same two resources as replacing one, so both businesses
			// show identical instructions.
			content = getContent(R.raw.replacevlience1);
			tvContent1.setText(content);
			content = getContent(R.raw.replacevlience2);
			tvContent3.setText(content);
			tvContent2.setVisibility(View.GONE);
			tvExample2.setVisibility(View.GONE);
			break;
		// 申领机动车临时号牌
		case WangbanVehicleBusiness.VBUSINESS_TEMPHP:
			setTitle("申领机动车临时号牌");
			WangbanVehicleBusiness.title = "申领机动车临时号牌";
			content = getContent(R.raw.linshivlience1);
			tvContent1.setText(content);
			content = getContent(R.raw.linshivlience2);
			tvContent3.setText(content);
			tvContent2.setVisibility(View.GONE);
			tvExample2.setVisibility(View.GONE);
			break;
		// 变更机动车所有人联系方式
		case WangbanVehicleBusiness.VBUSINESS_CONTACT:
			setTitle("变更机动车所有人联系方式");
			WangbanVehicleBusiness.title = "变更机动车所有人联系方式";
			content = getContent(R.raw.changevehiclecontact);
			tvContent1.setText(content);
			// Unlike the other cases this uses INVISIBLE, so the four hidden views still take up
			// their space below the single tvContent1 text.
			tvContent2.setVisibility(View.INVISIBLE);
			tvContent3.setVisibility(View.INVISIBLE);
			tvExample1.setVisibility(View.INVISIBLE);
			tvExample2.setVisibility(View.INVISIBLE);
			break;
		// 换领机动车登记证书
		case WangbanVehicleBusiness.VBUSINESS_REGISTER_CERTIFICATE:
			setTitle("换领机动车登记证书");
			WangbanVehicleBusiness.title = "换领机动车登记证书";
			content = getContent(R.raw.exchangeregistercertificate);
			tvContent1.setText(content);
			content = getContent(R.raw.exchangeregistercertificate2);
			tvContent3.setText(content);
			tvContent2.setVisibility(View.GONE);
			tvExample2.setVisibility(View.GONE);
			break;
		// 补/换领机动车检验合格标志
		case WangbanVehicleBusiness.VBUSINESS_TEST_FLAG:
			setTitle("补/换领机动车检验合格标志");
			WangbanVehicleBusiness.title = "补/换领机动车检验合格标志";
			content = getContent(R.raw.authorizeflag);
			tvContent1.setText(content);
			content = getContent(R.raw.authorizeflag2);
			tvContent3.setText(content);
			// Forces tvExample1 visible whatever state the layout gives it.
			tvExample1.setVisibility(View.VISIBLE);
			tvContent2.setVisibility(View.GONE);
			tvExample2.setVisibility(View.GONE);
			break;
		// 委托核发检验合格标志
		case WangbanVehicleBusiness.VBUSINESS_AUTHORIZE_FLAG:
			setTitle("委托核发检验合格标志");
			WangbanVehicleBusiness.title = "委托核发检验合格标志";
			content = getContent(R.raw.testflag);
			tvContent1.setText(content);
			content = getContent(R.raw.testflag2);
			tvContent3.setText(content);
			tvContent2.setVisibility(View.GONE);
			tvExample2.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		/***
		 * 业务办理点击事件
		 * 若tag=5则是申请机动车临时号牌业务，进入填写临时号牌信息的界面
		 */
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the static flag at click time. Only the temporary plate business goes to
				// the temporary plate info screen; every other value, including unknown ones, goes
				// to the vehicle screen.
				if(WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_TEMPHP){
					UIHelper.startActivity(WangbanVehicleBusinessTipActivity.this,
							Wangban_Vehicle_TempnoInfoActivity.class, null);
				}else{
					UIHelper.startActivity(WangbanVehicleBusinessTipActivity.this,
							WangbanVbusinessCarActivity.class, null);
				}
			}
		});

		// 填写样例的点击事件
		tvExample1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.startActivity(WangbanVehicleBusinessTipActivity.this,
						WangbanExampleActivity.class, null);
			}
		});
		tvExample2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.startActivity(WangbanVehicleBusinessTipActivity.this,
						WangbanExample2Activity.class, null);
			}
		});

		// Makes links inside tvContent3's HTML respond to taps. tvContent1 gets no movement
		// method, so links there do not react.
		tvContent3.setMovementMethod(LinkMovementMethod.getInstance());

		// 滑动到底部后才允许进入下一步
		sv_content.setOnTouchListener(new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Sets ismove on a move event, and the check below clears it straight away in the
				// same call, so the bottom test runs once on every move event.
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					ismove = true;
					break;

				}
				if (event.getAction() == MotionEvent.ACTION_MOVE && ismove) {
					ismove = false;
					View view = ((ScrollView) v).getChildAt(0);
					// At the bottom when the child's full height fits within scroll offset plus
					// viewport height. For example, a child 2000 tall, a view 800 tall and scrollY
					// 1200 gives 2000 <= 2000, which enables the button.
					if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
						btnNext.setEnabled(true);
					}
				}
				// Returning false lets the scroll view still handle the touch, so scrolling keeps
				// working.
				return false;
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Sends the back key to the confirm dialog instead of finishing the activity.
		Back();
	}

	/**
	 * 重写back方法，覆盖父类功能
	 */
	@Override
	public void Back() {
		// Empty title; the cancel button has no listener, so it only closes the dialog.
		DialogHelper.showComfrimDialog(WangbanVehicleBusinessTipActivity.this,
				"", "确认退出此业务办理？", "确认", "取消", okClickListener, null);
	}

	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Confirming opens the home tab screen; this method itself does not finish the current
			// activity.
			UIHelper.startActivity(WangbanVehicleBusinessTipActivity.this,
					WangbanHomeTabActivity.class, null);
		}
	};

	Spanned getContent(int rawid) {
		Spanned content;
		// Reads the whole raw resource as a string through FileHelper and parses it as HTML, so
		// tags in the resource become styled spans and links.
		InputStream is = getResources().openRawResource(rawid);
		String strinfo = FileHelper.GetStringByStream(is);
		content = Html.fromHtml(strinfo);
		return content;
	}
}
