/*
 * Routes taps on the settings list to a screen or action by row position, 0 to 7; other positions
 * do nothing. Rows 4 and 6 each build a bottom popup from a list of labels and a listener, then
 * store it in the shared field win and show it. A listener closes whatever popup win holds when it
 * is tapped, which is the one most recently shown.
 */
package com.belrero.cxy.fragments;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belrero.cxy.AboutActivity;
import com.belrero.cxy.FeedBackActivity;
import com.belrero.cxy.LogOffActivity;
import com.belrero.cxy.R;
import com.belrero.cxy.TermActivity;
import com.belrero.cxy.UserGradeActivity;
import com.belrero.cxy.UserLoginActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.dialog.HalfScreenPopuWindow;
import com.belrero.setting.fragments.SettingFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.widget.image.ImageViewFactory;

import java.util.ArrayList;
import java.util.List;

public class CXYSettingFragment extends SettingFragment {
	SharedPreferences sp;
	/**
	 * Each new popup overwrites this field, so a listener dismisses its own popup only while that
	 * popup is still the one stored here.
	 */
	HalfScreenPopuWindow win;
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		switch (position) {
		case 0:// 登入
			sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// A missing isLogin key counts as logged out, so a fresh install opens the login
			// screen. A true value opens the log-off screen instead.
			boolean blnIsLogin = sp.getBoolean("isLogin", false);
			if(blnIsLogin)
				ActivityUtil.openActivity(getActivity(), LogOffActivity.class);
			else
				ActivityUtil.openActivity(getActivity(),UserLoginActivity.class);
			break;
		case 1:// 意见反馈
			ActivityUtil.openActivity(getActivity(), FeedBackActivity.class);
			break;
		case 2:// 关于我们
			ActivityUtil.openActivity(getActivity(), AboutActivity.class);
			break;
		case 3:// 用户条款
			ActivityUtil.openActivity(getActivity(), TermActivity.class);
			break;
		case 4:// 清除
			List<String> list=new ArrayList<String>();
			list.add("清理一周的缓存");
			list.add("全部清除");
			OnItemClickListener clickListener=new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Labels 0 and 1 share one branch, so either entry clears the bitmap cache of
					// the ImageViewFactory instance, shows a toast and closes the popup.
					switch (position) {
					case 0:
					case 1:
						ImageViewFactory.create(getActivity()).getBitmapCache().clearCache();
						DialogHelper.showTost(getActivity(), "清除缓存成功!");
						win.dismiss();
						break;
					}					
				}
			};
			win=new HalfScreenPopuWindow(getActivity(),clickListener,list);
			// Anchors the popup at the host activity's view with id llhook, bottom centre with no
			// offset, so that activity's layout must contain that id.
			win.showAtLocation((View) getActivity().findViewById(R.id.llhook), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			
			break;
		case 5:// 检测新版本
			CommonMethod.checkUpdate(getActivity(),true);
			break;
		case 6:// 推荐给好友
			List<String> list6=new ArrayList<String>();
			list6.add("新浪微博");
			list6.add("复制链接");
			OnItemClickListener clickListener1=new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The shared message and the clipboard copy use this same download link.
					String url="http://203.0.113.10:6002/download/广州出行易V2.12_2013_11_15.apk";
					switch (position) {
					case 0:
						String msg="广州出行易:广州出行路况首选APP,下载地址:"+url;
						CommonMethod.shareBySina(getActivity(),msg,null);
						win.dismiss();
						break;
					case 1:
						// The text-only android.text.ClipboardManager is used here, and its
						// setText replaces whatever the clipboard held.
						ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE); 
						cm.setText(url);
						win.dismiss();
						DialogHelper.showTost(getActivity(), "链接已经复制到粘贴板");
						break;
					}					
				}
			};
			win=new HalfScreenPopuWindow(getActivity(),clickListener1,list6);
			win.showAtLocation((View) getActivity().findViewById(R.id.llhook), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			
			break;
		case 7:// 用户等级
			ActivityUtil.openActivity(getActivity(), UserGradeActivity.class);
			 break;
		

		}
	}
}
