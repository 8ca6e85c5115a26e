/*
 * Shows each violation in the shared global violation list as a numbered row and opens a detail
 * screen for the tapped row. init builds the adapter over dataList and only then calls setData to
 * fill that list, so the adapter must exist before setData runs. The row index passed on a tap is
 * the same index into the global list that the detail screen reads.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.widget.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WangbanIllegalActivity extends BaseActivity{
	CornerListView clist;
	Button btnNext;
	List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();
	SimpleAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_common_clist);
		init();
	}
	void init(){
		try{
			setTitle(Global.w_user.getFullname());
			clist = (CornerListView)findViewById(R.id.cLinfo);
			btnNext = (Button)findViewById(R.id.btn_wangban_next);
			adapter = new SimpleAdapter(this,dataList,R.layout.wangban_illegal_item,new String[]{"content"},new int[]{R.id.tvContent});
			clist.setAdapter(adapter);
			btnNext.setVisibility(View.GONE);
			clist.setOnItemClickListener(listener);
			setData();
		}catch(Exception ex){
			Log.e("illage", ex.getMessage());
		}
	}
	
	void setData(){
		if(Global.illegalInfoList!=null){
			for(int i=0;i<Global.illegalInfoList.size();i++){
				Map<String,String> info = new HashMap<String,String>();
				// Numbering is one-based: the entry at index 0 becomes "1." followed by its
				// violation action.
				info.put("content", String.valueOf(i+1)+"."+Global.illegalInfoList.get(i).getWfAction());
				dataList.add(info);
			}
			// Rows are added after the adapter was attached, so the list is told to redraw.
			adapter.notifyDataSetChanged();
		}
	}
	
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> apdater, View v, int position,
				long id) {
			Intent intent = new Intent(WangbanIllegalActivity.this,WangbanIllegalDetailActivity.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	};
}
