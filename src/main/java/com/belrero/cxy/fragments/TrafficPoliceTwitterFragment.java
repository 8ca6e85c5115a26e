/*
 * Shows a pull-to-refresh list of Weibo timeline posts for one fixed account, which needs an
 * OAuth2 token before anything loads. onCreate inflates the layout, init wires the views and the
 * adapter to the shared weiBoMessages list, and checkAccessToken either loads the first page with
 * a stored valid token or opens the authorization dialog. AuthDialogListener turns a successful
 * authorization into a token, saves it and starts the same first-page load. loadWeiBoData calls
 * userTimeline; its callback fills the shared list, advances the list view's page index and posts
 * message 1 so the handler ends the refresh indicator.
 */
package com.belrero.cxy.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.belrero.cxy.R;
import com.belrero.cxy.adapter.WeiboListAdapter;
import com.belrero.cxy.model.WeiBoMessageMDL;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.fragments.BaseFragment;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.Utility;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 交警微博
 */
public class TrafficPoliceTwitterFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Filled from a string resource in init; it must be set before checkAccessToken builds the
	 * Weibo instance.
	 */
	String appkey = "";
	String REDIRECT_URL = "http://www.sina.com";
	/**
	 * The adapter holds this same list, so callbacks change it in place rather than replacing the
	 * reference.
	 */
	List<WeiBoMessageMDL> weiBoMessages;
	WeiboListAdapter adapter;
	private Weibo mWeibo;		//Weibo 类，微博授权类，提供登陆等功能
	SsoHandler mSsoHandler;
	Oauth2AccessToken accessToken;
	View view;
	PullToRefreshListView lvWeibo;
	Button btnToken;
	/**
	 * Posts per request, passed as the count argument of userTimeline.
	 */
	int pageSize = 10;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view =setBaseContentLayout(R.layout.weibo);
		// init must run first, because checkAccessToken uses appkey, btnToken and lvWeibo.
		init();
		checkAccessToken(); 
	}
	private void init(){
		weiBoMessages=new LinkedList<WeiBoMessageMDL>();
		appkey=getString(R.string.weibo_appkey);
		lvWeibo = (PullToRefreshListView)view.findViewById(R.id.lvWeibo);
		btnToken=(Button)view. findViewById(R.id.btnToken);
		btnToken.setOnClickListener(this);
		adapter=new WeiboListAdapter(getActivity(), weiBoMessages, lvWeibo);
		lvWeibo.setAdapter(adapter);
		lvWeibo.setOnRefreshListener(onRefreshListener);
	}

	/**
	 * 检查是否授权
	 */
	private void checkAccessToken() {
		// 创建微博实例
		mWeibo = Weibo.getInstance(appkey, REDIRECT_URL);
		
		// 获取已存在的 Token
		accessToken =AccessTokenKeeper.readAccessToken(getActivity());
		// Without a valid stored session, the authorization dialog opens as soon as the fragment
		// is created, and btnToken stays visible so the user can retry.
		if (accessToken.isSessionValid()) {
			// 设置 wifi 状态下是否加载图片
			Weibo.isWifi = Utility.isWifi( getActivity());
			btnToken.setVisibility(View.GONE);
			// sinceId 0 and pageIndex 0 request page 1, and the result replaces the list.
			loadWeiBoData(0,0);
		} 
		else {
			authWeiBo();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnToken:
			authWeiBo();
			break;
		default:
			break;
		}
	}

	private void authWeiBo(){
		mWeibo.authorize(getActivity(),new AuthDialogListener());
	}
	/**
	 * 获取微博列表数据
	 * @param sinceId	若指定此参数，则返回ID比since_id大的微博（比since_id发表时间晚的微博）
	 * @param pageIndex	分页计数
	 */
	private void loadWeiBoData(final long sinceId,final int pageIndex ) {
		StatusesAPI statusesAPI = new StatusesAPI(accessToken);
		//参数：用户id,微博id,分页数量,起始页,是否加载原创微博，拉取微博类型，，弃用
		lvWeibo.setRefreshing();
		// The page sent is pageIndex+1, so pageIndex 0 requests page 1 and pageIndex 2 requests
		// page 3.
		statusesAPI.userTimeline("广州交警", sinceId, 0L, pageSize, pageIndex+1, false, WeiboAPI.FEATURE.ALL, false, 
				new RequestListener() {
					@Override
					public void onComplete(final String response) {
						try {
							//微博消息
							List<WeiBoMessageMDL> weiBoMessages= Json2EntitiesUtil.getWeiBoMessages(new JSONObject(response));
							// The first page replaces the contents; later pages are appended.
							if(pageIndex==0){
								TrafficPoliceTwitterFragment.this.weiBoMessages.clear();
							}
							// The page index advances only after a successful parse; pull-up later
							// passes it back as pageIndex.
							lvWeibo.setPageIndex(lvWeibo.getPageIndex()+1);
							TrafficPoliceTwitterFragment.this.weiBoMessages.addAll(weiBoMessages);
							adapter.notifyDataSetChanged();
							handler.sendEmptyMessage(1);
						} catch (Exception e) {
							Log.e("onComplete",e+"");
							handler.sendEmptyMessage(1);
						}
					}
					@Override
					public void onIOException(final IOException e) {
						// Network and API errors end the refresh silently, with no message to the
						// user.
						handler.sendEmptyMessage(1);
					}
					@Override
					public void onError(final WeiboException e) {
						handler.sendEmptyMessage(1);
					}
				});
	}

	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);

			// If the new token is not valid, nothing changes and btnToken stays visible.
			if (accessToken.isSessionValid()) {
				btnToken.setVisibility(View.GONE);
				lvWeibo.setVisibility(View.VISIBLE);
				loadWeiBoData(0,0);
				// 保存 Token
				AccessTokenKeeper.keepAccessToken(getActivity(), accessToken);
				Toast.makeText(getActivity(), "认证成功", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getActivity(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getActivity(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getActivity(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 下拉刷新，上拉加载事件
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
			// Reset to 0 so the next successful load sets it to 1.
			lvWeibo.setPageIndex(0);
			loadWeiBoData(0,0);
		}
		@Override
		public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView,final int pageIndex) {
			// Paging relies only on the page number. After the first load the index is 1, so this
			// calls loadWeiBoData(0,1), which requests page 2 and appends.
			long sinceId=0;
			loadWeiBoData(sinceId,pageIndex);
		}
	};
	/**
	 * 控制控件状态
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
				// Each completion path of loadWeiBoData sends what == 1, so the indicator always
				// stops.
				if(msg.what==1){
					lvWeibo.onRefreshComplete();
				}
				super.handleMessage(msg);
			};
	};
}
