/*
 * Hosts a five-tab pager of camera fragments, with titles and fragment classes paired by array
 * index. Only the tab at index 1, a CXYCCTVGridViewFragment, is fed from here. The first time that
 * tab is selected, the activity takes the fragment from the adapter, gives it refreshInterface and
 * starts LoadLikeTask. LoadLikeTask fetches the device's liked cameras from POIWS_New and converts
 * them to CCTV entries. The right button opens MyRoute_MainActivity.
 */
package com.belrero.cxy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.belrero.adapter.OptimalTabPageIndicatorFragmentAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.common.DataTransfer;
import com.belrero.cxy.fragments.CXYCCTVGridViewFragment;
import com.belrero.cxy.fragments.MyRoueteFragment;
import com.belrero.cxy.fragments.NearCCTVFragment;
import com.belrero.cxy.fragments.RoadCCTVFragment;
import com.belrero.cxy.fragments.VideoFragment;
import com.belrero.cxy.model.CameraMDL;
import com.belrero.cxy.util.NetworkUtils;
import com.belrero.cxy.webservice.POIWS_New;
import com.belrero.entity.CCTV;
import com.belrero.entity.FragmentInfo;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NearCCTVActvity extends BaseActivity {

	/**
	 * titles[i] labels the tab whose content is fragments[i], so both arrays need the same length
	 * and order.
	 */
	String[] titles = new String[] { "附近监控", "我的收藏", "我的路线", "道路查询", "拥堵黑点" };

	Class<?>[] fragments = new Class<?>[] { NearCCTVFragment.class,
			CXYCCTVGridViewFragment.class, MyRoueteFragment.class,
			RoadCCTVFragment.class, VideoFragment.class };
	TabPageIndicator indicator;
	ViewPager pager;
	NearCCTVFragment nearcctv1;
	CXYCCTVGridViewFragment cxycctv;
	MyRoueteFragment myroute;
	RoadCCTVFragment roadcctv;
	boolean isfristload = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_nearcct);
		init();
	}

	private void init() {
		setTitle("监控照片");
		setRightBtn("", R.drawable.btn_setting_selector);
		List<FragmentInfo> list = new ArrayList<FragmentInfo>();
		for (Class<?> fragment : fragments) {
			// Each tab is described by its class alone, with null extra data.
			FragmentInfo i = new FragmentInfo(fragment, null);
			list.add(i);
		}
		OptimalTabPageIndicatorFragmentAdapter adapter = new OptimalTabPageIndicatorFragmentAdapter(
				this, getSupportFragmentManager(), list, titles);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// the favourites tab loads its data the first time it is shown
				if (arg0 == 1 && isfristload) {
					// Clearing the flag first makes this branch run once per activity; later
					// reloads come only through refreshInterface.load.
					isfristload=false;
					// cxycctv has to be set here before any LoadLikeTask runs, since its
					// onPreExecute and onPostExecute both call into it.
					cxycctv = (CXYCCTVGridViewFragment) adapter.getFragment(arg0);
					cxycctv.setRefreshInterface(refreshInterface);
					new LoadLikeTask().execute("");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// A missing network only shows a toast; the tabs are still created.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showShortToast("连接失败，请检查网络");
		}
	}

	BaseFragment.IFragmentRefreshInterface refreshInterface = new BaseFragment.IFragmentRefreshInterface() {

		@Override
		public void load(int pageindex) {
			if (task == null) {
				task = new LoadLikeTask();
			} else {
				// AsyncTask skips onPostExecute for a cancelled task, so a stale result cannot
				// reach the grid. The task started from onPageSelected is not stored in task, so
				// it is not cancelled here.
				task.cancel(true);
				task = new LoadLikeTask();
			}
			task.execute("");
		}
	};
	LoadLikeTask task;

	class LoadLikeTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject object = new POIWS_New(NearCCTVActvity.this).fetchCameraLiked(CommonMethod.getAppSysDeviceUID(NearCCTVActvity.this));
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			cxycctv.setEndLoading();
			if (JsonUtil.GetJsonStatu(result)) {
				// The response is read as CameraMDL objects, and each one is mapped to a CCTV,
				// keeping server order, before the grid gets the list.
				List<CameraMDL> likeList = (List<CameraMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<CameraMDL>>() {
						}.getType());
				List<CCTV> listCCTV = new ArrayList<CCTV>();
				for (CameraMDL camera : likeList) {
					CCTV cctv = DataTransfer.CameraToCCTV(camera);
					listCCTV.add(cctv);
				}
				cxycctv.loadData(listCCTV);
			} else {
				DialogHelper.showTost(NearCCTVActvity.this,
						JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			cxycctv.setLoading();
			super.onPreExecute();
		}

	}

	@Override
	protected void onRightClick(View v) {
		openActivity(MyRoute_MainActivity.class);
	}
}
