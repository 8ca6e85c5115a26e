/*
 * Shows the logged-in user's profile as a read-only list of title and value rows taken from
 * Global.w_user. A SimpleAdapter binds each row's "title" and "content" keys to two text views.
 * The next button of the shared layout is hidden. With no user, a toast appears and the list is
 * hidden.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.widget.CornerListView;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WangbanUserInfoActivity extends BaseActivity {

	Button btnNext;
	CornerListView cListViewUserInfo;
	SimpleAdapter adapter;
	/**
	 * The same list instance is handed to the adapter. Rows are added to it later in onCreate,
	 * before the list is first drawn.
	 */
	List<HashMap<String,String>> userinfoList = new ArrayList<HashMap<String,String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_common_clist);
		setTitle("基本信息");
		ini();
	}
	void ini(){
		btnNext = (Button) findViewById(R.id.btn_wangban_next);
		btnNext.setVisibility(View.GONE);
		cListViewUserInfo = (CornerListView) findViewById(R.id.cLinfo);
		
		// The key order matches the view id order: "title" goes to tvTitle and "content" to
		// tvContent.
		adapter = new SimpleAdapter(this, userinfoList, R.layout.wangban_info_item, new String[]{"title","content"}, new int[]{R.id.tvTitle,R.id.tvContent});
		cListViewUserInfo.setAdapter(adapter);
		setData();
	}
	void setData(){
		// Nine rows in a fixed order: full name, nickname, ID number, home address, email, mobile,
		// landline, contact address and postcode. Each value is copied from the user object as it
		// stands.
		if (Global.w_user!=null) {
			HashMap<String,String> item = new HashMap<String, String>();
			item.put("title", "真实姓名");
			item.put("content", Global.w_user.getFullname());
			userinfoList.add(item);
			
			item = new HashMap<String, String>();
			item.put("title", "用户昵称");
			item.put("content", Global.w_user.getUsername());
			userinfoList.add(item);
			
			item = new HashMap<String, String>();
			item.put("title", "身份证号码");
			item.put("content", Global.w_user.getIdno());
			userinfoList.add(item);
			
			item = new HashMap<String, String>();
			item.put("title", "居民身份证住址");
			item.put("content", Global.w_user.getHomeAddress());
			userinfoList.add(item);
			
			item = new HashMap<String, String>();
			item.put("title", "电子邮箱");
			item.put("content", Global.w_user.getRegemail());
			userinfoList.add(item);
			
			item = new HashMap<String, String>();
			item.put("title", "手机号码");
			item.put("content", Global.w_user.getRegmobile());
			userinfoList.add(item);
			
			item = new HashMap<String, String>();
			item.put("title", "固定电话");
			item.put("content", Global.w_user.getRegPhone());
			userinfoList.add(item);
			
			item = new HashMap<String, String>();
			item.put("title", "联系地址");
			item.put("content", Global.w_user.getContactaddress());
			userinfoList.add(item);
			
			item = new HashMap<String, String>();
			item.put("title", "邮政编码");
			item.put("content", Global.w_user.getContactzip());
			userinfoList.add(item);
		}else {
			// Without a user the list stays empty and is hidden, but the screen stays open with
			// its title.
			DialogHelper.showTost(this, "error(0)!没有用户信息");
			cListViewUserInfo.setVisibility(View.INVISIBLE);
		}
	}

}
