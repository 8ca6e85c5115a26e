/*
 * Shows a read-only list of the user's details during the licence-business flow, with buttons to
 * go forward to the next step or back. The rows come from the static userinfoList. The exit
 * confirmation clears that list together with Global.w_dl and Global.w_Wangban_dlMap, then opens
 * the home tab, so the flow starts over after that.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrero.cxy.adapter.wangban_dl_viewinfoAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.widget.CornerListView;
import com.belrero.util.DialogHelper;

import java.util.List;
import java.util.Map;

/**
 * 展示我的信息
 * 
 */
public class Wangban_DL_ViewInfoActivity extends BaseActivity {
	
	wangban_dl_viewinfoAdapter adapter;
	CornerListView clist;
	/**
	 * Shared across instances rather than passed in the intent. Each row map needs "title" and
	 * "content" keys, which the adapter binds to tvtitle and tvcontent. When it is null, no
	 * adapter is set and the list stays empty.
	 */
	public static List<Map<String, String>> userinfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_viewinfo);

		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		setTitle(Global.w_dl.getWbt_title());
		clist=(CornerListView)findViewById(R.id.wangbanviewinfo_cl);
		if(userinfoList!=null){
			adapter = new wangban_dl_viewinfoAdapter(this, userinfoList,
					R.layout.wangbanviewinfo_row, new String[] { "title", "content" },
					new int[] { R.id.tvtitle, R.id.tvcontent });
			clist.setAdapter(adapter);
		}
		((Button)findViewById(R.id.wangban_next)).setOnClickListener(clickListener);
		((Button)findViewById(R.id.wangban_pre)).setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wangban_pre:
				onBackPressed();
				break;
			case R.id.wangban_next:
				// The next screen's class is read from Global.w_dl, so this press depends on that
				// object still being set.
				UIHelper.startActivityRight(Wangban_DL_ViewInfoActivity.this, Global.w_dl.getStep5cls(), null);
				break;
			}
			
		}
	};

	@Override
	public void Back() {
		DialogHelper.showComfrimDialog(Wangban_DL_ViewInfoActivity.this,
				"", "确认退出此业务办理？", "确认",
				"取消", okClickListener, null);
	}

	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			userinfoList=null;
			UIHelper.startActivity(Wangban_DL_ViewInfoActivity.this,
					WangbanHomeTabActivity.class, null);
		}
	};
}
