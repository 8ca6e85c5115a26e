/*
 * Shows the instructions page for one step of the flow from the shared `Global.w_dl` object and
 * enables the next button only after the user has scrolled to the bottom of the content. Next then
 * opens the activity class returned by `getWbt_cls()`. Two link labels and their click targets
 * change depending on whether `getC_type()` is null. Back and the system back key both open a
 * confirm dialog. Confirming clears `Global.w_dl` and `Global.w_Wangban_dlMap` and returns to
 * `WangbanHomeTabActivity`.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanLicenseBusiness;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.widget.MyScrollView;
import com.belrero.util.DialogHelper;

public class Wangban_DL_Business2_Step1Activity extends BaseActivity {
	Button btnNext;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.wangban_dl_business2_step1);
        init();
    }
	
	@Override
	public void Back() {
		// Both exit paths go through `onBackPressed`, so either one asks for confirmation before
		// the flow state is discarded.
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		DialogHelper.showComfrimDialog(this, "","确认退出此业务办理？","确认","取消", okClickListener,null);
	}
	
	/**
	 * Both shared holders are cleared before going home, so the next business starts without this
	 * session's answers.
	 */
	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int which) {
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			UIHelper.startActivity(Wangban_DL_Business2_Step1Activity.this,WangbanHomeTabActivity.class, null);
		}
	};
	
	private void init() {
	    setTitle(Global.w_dl.getWbt_title());
		TextView tvContent1 = (TextView) findViewById(R.id.tvContent1);
		TextView tvContent2 = (TextView) findViewById(R.id.tvContent2);
		TextView tvContent3 = (TextView) findViewById(R.id.tvContent3);
		TextView tvContent4 = (TextView) findViewById(R.id.tvContent4);
		TextView tvContent5 = (TextView) findViewById(R.id.tvContent5);
		MyScrollView sv_content = (MyScrollView) findViewById(R.id.sv_content);
		tvContent1.setText(Global.w_dl.getWbt_pre());
		// `LinkMovementMethod` lets any link spans in the set text respond to taps; the same is
		// repeated for `tvContent3` and `tvContent5`.
		tvContent1.setMovementMethod(LinkMovementMethod.getInstance());
		tvContent3.setText(Global.w_dl.getCs3());
		tvContent3.setMovementMethod(LinkMovementMethod.getInstance());
		tvContent5.setText(Global.w_dl.getWbt_sub());
		tvContent5.setMovementMethod(LinkMovementMethod.getInstance());
		btnNext = (Button) findViewById(R.id.btnnext);
		
		//默认不可点击
		btnNext.setEnabled(false);
		// The listener is attached now, but Next clicks reach it only after one of the scroll
		// checks below enables the button.
		btnNext.setOnClickListener(clickListener);
		// The null test here matches the one in `clickListener`, so each label opens the screen it
		// names. When non-null, `tvContent2` opens `WangbanExample5Activity` and `tvContent4`
		// opens `WangbanExampleActivity`. When null, they open `WangbanExampleActivity` and
		// `WangbanExample3Activity`.
		if(Global.w_dl.getC_type()!=null){
			tvContent2.setText("（点击查看准驾车型及代号列表）");
			tvContent4.setText("(点击查看身份证及居住证样例)");
		}else{
			tvContent2.setText("(点击查看身份证及居住证样例)");
			tvContent4.setText("（点击查看“一站式”医疗服务机构列表）");
		}
		tvContent2.setOnClickListener(clickListener);
		tvContent4.setOnClickListener(clickListener);
		
		// Next can be enabled two ways: by `MyScrollView`'s bottom callback, or by the manual
		// check on each move event below.
		sv_content.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
			@Override
			public void onBottom() {
				btnNext.setEnabled(true);
			}
		});
		sv_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				 switch (ev.getAction()) {
				 case MotionEvent.ACTION_MOVE:
	                 ScrollView scrollView = (ScrollView) v;
	                 View view = scrollView.getChildAt(0);
	                 // The bottom is reached when the child's height is no more than the scroll
	                 // offset plus the viewport height. For example, a 2000px child, an 800px
	                 // viewport and scrollY 1200 give 2000 <= 2000, which enables Next.
	                 if (view.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
	                	 btnNext.setEnabled(true);  
	                 }
	                 break;
	             default:
	                 break;
	         }
	         // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
	         // normally.
	         return false;
			}
		});
		// For the `LBUSINESS_STZM` business, `tvContent2` and its link are hidden entirely.
		if(WangbanLicenseBusiness.flag==WangbanLicenseBusiness.LBUSINESS_STZM){
			tvContent2.setVisibility(View.GONE);
		}
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
             case R.id.tvContent2:
            	 if(Global.w_dl.getC_type()!=null){
            		 UIHelper.startActivity(Wangban_DL_Business2_Step1Activity.this, WangbanExample5Activity.class, null);
            	 }else{
            		  UIHelper.startActivity(Wangban_DL_Business2_Step1Activity.this, WangbanExampleActivity.class, null);
            	 }
            	 break;
             case R.id.btnnext:
            	 // Next is disabled before launching so a second tap cannot start the next screen
            	 // twice. Only another scroll to the bottom re-enables it.
            	 Wangban_DL_Business2_Step1Activity.this.btnNext.setEnabled(false);
            	UIHelper.startActivity(Wangban_DL_Business2_Step1Activity.this, Global.w_dl.getWbt_cls(), null);
            	 break;
            case R.id.tvContent4:
            	if(Global.w_dl.getC_type()!=null){
            		 UIHelper.startActivity(Wangban_DL_Business2_Step1Activity.this, WangbanExampleActivity.class, null);
            	}else{
            		 UIHelper.startActivity(Wangban_DL_Business2_Step1Activity.this, WangbanExample3Activity.class, null);
            	}
            	break;
             default:
            	 break;
            }
        }
    };
    @Override
    protected void onDestroy() {
    	// `C_type` on the shared object is reset when this screen is destroyed, so a later visit
    	// takes the null branches unless it is set again.
    	Global.w_dl.setC_type(null);
    	super.onDestroy();
    }
}
