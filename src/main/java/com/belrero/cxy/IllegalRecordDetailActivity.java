package com.belrero.cxy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrero.cxy.adapter.WangbanInfoAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.widget.CornerListView;

import java.util.List;
import java.util.Map;

/**
 * Read-only detail list. The caller must assign the static userinfoList before starting this
 * activity.
 */
public class IllegalRecordDetailActivity extends BaseActivity {
	public static List<Map<String, String>> userinfoList;
	private Button btnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_common_clist);
		init();
	}

	@Override
	protected void onDestroy() {
		// Nulled when the screen closes so the static field does not keep the previous record's
		// rows; a screen destroyed to be recreated (a rotation) shows them again.
		if (isFinishing())
			userinfoList = null;
		super.onDestroy();
	}

	void init() {
		btnNext = (Button) findViewById(R.id.btn_wangban_next);
		btnNext.setVisibility(View.GONE);
		setTitle("交通违法待缴款记录");
		CornerListView clv = (CornerListView) findViewById(R.id.cLinfo);
		WangbanInfoAdapter adapter = new WangbanInfoAdapter(this, userinfoList,
				R.layout.wangban_info_itemwithpic,
				new String[] { "title", "content" }, new int[] { R.id.tvTitle,
						R.id.tvContent });
		clv.setAdapter(adapter);
	}
}
