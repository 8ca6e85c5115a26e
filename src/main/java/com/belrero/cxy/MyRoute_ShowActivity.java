/*
 * Shows the cameras of one saved route and offers to delete or edit it. init reads the route id
 * and name from the intent, adds a CXYCCTVGridViewFragment to base_frame, builds the bottom popup
 * and starts the first GetRouteByIdTask 1000 ms later. The fragment's refresh callback starts any
 * later fetch. Each fetch turns the returned MyRouteMDL items into CCTV entries for the fragment,
 * and a successful DelRouteByIdTask closes the screen.
 */
package com.belrero.cxy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.common.DataTransfer;
import com.belrero.cxy.fragments.CXYCCTVGridViewFragment;
import com.belrero.cxy.model.MyRouteMDL;
import com.belrero.cxy.webservice.UserRouteWS;
import com.belrero.dialog.HalfScreenPopuWindow;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyRoute_ShowActivity extends BaseActivity {
	private List<MyRouteMDL> list;
	private CXYCCTVGridViewFragment fragment;
	private HalfScreenPopuWindow win;
	private String routeId, routeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);
		init();
	}

	private void init() {
		routeName = getIntent().getStringExtra("ROUTE_NAME");
		routeId = getIntent().getStringExtra("ROUTE_ID");
		setTitle(routeName);
		setRightBtn("", R.drawable.btn_setting_selector);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tran = fm.beginTransaction();
		fragment = new CXYCCTVGridViewFragment(this, refreshInterface);
		tran.add(R.id.base_frame, fragment);
		tran.commitAllowingStateLoss();

		fragment.setRefreshInterface(refreshInterface);
		List<String> items = new ArrayList<String>();
		items.add("删除路线");
		items.add("修改路线");

		// arg2 is the popup row: 0 deletes the route and 1 reopens the naming step with the
		// current id and name. The delete task starts before the popup closes and shows its own
		// progress dialog.
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (arg2) {
				case 0:
					new DelRouteByIdTask().execute("");
					win.dismiss();
					break;
				case 1:
					win.dismiss();
					Bundle data = new Bundle();
					data.putString("ROUTE_ID", routeId);
					data.putString("ROUTE_NAME", routeName);
					openActivity(MyRoute_Step1Activity.class, data);
					break;
				}
			}
		};
		win = new HalfScreenPopuWindow(this, itemClickListener, items);

		// The first fetch is posted to the main thread 1000 ms after init. This instance is not
		// kept in task, so load() can only cancel fetches it started itself.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				new GetRouteByIdTask().execute("");
			}
		}, 1000);
	}

	BaseFragment.IFragmentRefreshInterface refreshInterface = new BaseFragment.IFragmentRefreshInterface() {

		@Override
		public void load(int pageindex) {
			// AsyncTask skips onPostExecute for a cancelled task, so an older response cannot
			// overwrite a newer one in the fragment.
			if (task == null) {
				task = new GetRouteByIdTask();
			} else {
				task.cancel(true);
				task = new GetRouteByIdTask();
			}
			task.execute("");
		}
	};

	@Override
	protected void onRightClick(View v) {
		// The popup is anchored at the bottom centre of base_frame.
		win.showAtLocation((View) findViewById(R.id.base_frame),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private GetRouteByIdTask task;

	class GetRouteByIdTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new UserRouteWS(MyRoute_ShowActivity.this)
					.fetchRouteImageByRouteID(CommonMethod
							.getAppSysDeviceUID(MyRoute_ShowActivity.this),
							routeId);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// setLoading in onPreExecute and setEndLoading here bracket each fetch, and the end
			// call runs on failure as well as success.
			fragment.setEndLoading();
			if (JsonUtil.GetJsonStatu(result)) {
				// JsonTransfer turns the response into MyRouteMDL objects; each one is mapped to a
				// CCTV in server order before the grid gets the list.
				list = (List<MyRouteMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<MyRouteMDL>>() {
						}.getType());
				List<CCTV> listCCTV = new ArrayList<CCTV>();
				for (MyRouteMDL camera : list) {
					CCTV cctv = DataTransfer.CameraToCCTV(camera);
					listCCTV.add(cctv);
				}
				fragment.loadData(listCCTV);
			} else {
				DialogHelper.showTost(MyRoute_ShowActivity.this,
						JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			fragment.setLoading();
			super.onPreExecute();
		}

	}

	class DelRouteByIdTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new UserRouteWS(MyRoute_ShowActivity.this)
					.deleteUserRouteByRouteID(CommonMethod
							.getAppSysDeviceUID(MyRoute_ShowActivity.this),
							routeId);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				showShortToast("删除成功");
				// When this screen was opened from MyRoute_MainActivity, finishing returns there,
				// and its onResume refetches the names so the deleted route drops out.
				finish();
			} else {
				DialogHelper.showTost(MyRoute_ShowActivity.this,
						JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在删除...");
			super.onPreExecute();
		}

	}
}
