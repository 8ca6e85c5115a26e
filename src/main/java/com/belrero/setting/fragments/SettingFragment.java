package com.belrero.setting.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

/**
 * The side menu's settings list: eight rows whose positions the subclass's onListItemClick
 * handles in this order.
 */
public class SettingFragment extends ListFragment {
	private static final String[] ROWS = { "登入", "意见反馈", "关于我们", "用户条款", "清除缓存", "检测新版本", "推荐给好友", "用户等级" };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ROWS));
	}
}
