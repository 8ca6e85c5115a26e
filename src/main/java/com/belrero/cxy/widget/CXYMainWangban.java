package com.belrero.cxy.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import com.belrero.cxy.R;
import com.belrero.cxy.common.Global;
import com.belrero.util.DialogHelper;

public class CXYMainWangban extends CXYMainBaseView{

	public CXYMainWangban(Context context) {
		super(context);
		setResource("网上车管", R.drawable.ic_main_wangban, R.drawable.bg_main_wangban);
		// Confirming clears Global.w_user and hides this logout button. Cancelling only closes the
		// dialog.
		btnRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogHelper.showComfrimDialog(mContext, "询问", "是否退出登录", "确定", "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 dialog.dismiss();
						 Global.w_user=null;
						 btnRight.setVisibility(View.INVISIBLE);
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 dialog.dismiss();
					}
				});
			}
		});
	}
	
	/**
	 * false uses GONE, so the button also stops taking touches in onTouchEvent below.
	 */
	public void toggal(boolean blnVisible){
		if(blnVisible){
			btnRight.setVisibility(View.VISIBLE);
		}else{
			btnRight.setVisibility(View.GONE);
		}
	}

	/**
	 * Touches in the bottom-right area under btnRight are consumed here. A release there asks
	 * whether to leave, and confirming clears Global.w_user and hides btnRight. Touches elsewhere,
	 * or while btnRight is not visible, get the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(btnRight.getVisibility()!=View.VISIBLE||event.getX()<=btnRight.getLeft()
				||event.getY()<=(this.getHeight()-btnRight.getHeight())){
			return super.onTouchEvent(event);
		}else{
			if(event.getAction()==MotionEvent.ACTION_UP){
				 DialogHelper.showComfrimDialog(mContext, "询问", "是否退出网上车管所", "确定", "取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							 dialog.dismiss();
							 Global.w_user=null;
							 btnRight.setVisibility(View.INVISIBLE);
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							 dialog.dismiss();
						}
					});
			}
			return true;
		}
	}
}
