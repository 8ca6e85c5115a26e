/*
 * Runs the home screen: a looping gallery of four panels, a memo list, event counts, shortcut
 * buttons and a sliding side menu. onCreate sets the layout, finds and sizes the views, then
 * starts three AsyncTasks whose onPostExecute methods update views on the UI thread: device
 * registration, memo loading and count fetching. The play button reads memos aloud through
 * TTSHelper one at a time, starting a background thread per memo; playhandler advances playIndex
 * when it receives message 1. isPlay and playIndex are shared between the UI thread and those
 * threads, and stop and the play thread both lock on the activity.
 */
package com.belrero.cxy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.belrero.cxy.adapter.MainGalleryAdapter;
import com.belrero.cxy.adapter.MainMemoAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.fragments.CXYSettingFragment;
import com.belrero.cxy.model.EventInfoMDL;
import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.cxy.util.TTSHelper;
import com.belrero.cxy.webservice.CommonWS;
import com.belrero.cxy.webservice.MessageWS_New;
import com.belrero.cxy.widget.CXYMainBaseView;
import com.belrero.cxy.widget.CXYMainCCTV;
import com.belrero.cxy.widget.CXYMainGallery;
import com.belrero.cxy.widget.CXYMainSimpaleMap;
import com.belrero.cxy.widget.CXYMainWangban;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;
import com.belrero.widget.slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

	ImageView ivTitle;
	LinearLayout llTop, llBottom;
	ImageView ivMenu;
	SlidingMenu menu;
	/**
	 * Gallery indicator dots; setSelectPoint gives exactly one of them the white image and the
	 * other three the blue one.
	 */
	ImageView ivPoint1, ivPoint2, ivPoint3, ivPoint4;

	ListView lvInfo;
	ProgressBar pbLv;
	LinearLayout llInfoTitle;

	/**
	 * This one list is cleared and refilled in place by LoadMemoTask, and both the list click
	 * listener and TTS playback index into it by position.
	 */
	List<EventInfoMDL> listInfoMDLs;
	MainMemoAdapter memoAdapter;

	// gallery
	CXYMainGallery gallery;
	/**
	 * Panels in adapter order: CCTV, wangban, road map, simple map.
	 */
	List<View> listViews;
	CXYMainBaseView roadMapView;
	CXYMainCCTV cctvView;
	CXYMainWangban wangbanView;
	CXYMainSimpaleMap simpaleMapView;
	MainGalleryAdapter adapter;
	// 侧边栏
	CXYSettingFragment setting;
	// 下半部分文字
	TextView tvNum;
	/**
	 * btnPlay and pbPlayLoading swap visibility: the spinner shows while reading aloud, and
	 * tapping it stops playback.
	 */
	Button btnToAlarm, btnToTrafficInfo, btnToMyNear, btnToAskMe, btnPlay;
	ProgressBar pbPlayLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init calls findViewById, and init must run before loadData
		// because the tasks' onPreExecute methods touch tvNum, llInfoTitle, lvInfo and pbLv.
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_main);
		init();
		loadData();

		checkUpdate();
	}

	private void init() {
		gallery = (CXYMainGallery) findViewById(R.id.galleryMain);
		listViews = new ArrayList<View>();
		roadMapView = new CXYMainBaseView(this);
		roadMapView.setResource("我的附近", R.drawable.ic_main_roadmap, R.drawable.bg_main_map);
		cctvView = new CXYMainCCTV(this);
		wangbanView = new CXYMainWangban(this);
		simpaleMapView = new CXYMainSimpaleMap(this);
		listViews.add(cctvView);
		listViews.add(wangbanView);
		listViews.add(roadMapView);
		listViews.add(simpaleMapView);
		// The adapter gets 3/7 of the screen height, e.g. 1920 * 3 / 7 = 822 px.
		adapter = new MainGalleryAdapter(this, listViews, DensityHelper.getScreenHeight(this) * 3 / 7);
		gallery.setAdapter(adapter);
		// 从中间位置开始，便于左右循环滑动
		gallery.setSelection(1073741826);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The dot index does not follow adapter order: simple map lights the second dot,
				// CCTV the third, wangban the fourth and the road map panel the first.
				if (view instanceof CXYMainSimpaleMap) {
					setSelectPoint(1);
				} else if (view instanceof CXYMainCCTV) {
					setSelectPoint(2);
				} else if (view instanceof CXYMainWangban) {
					setSelectPoint(3);
				} else {
					setSelectPoint(0);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(itemClickListener);
		llTop = (LinearLayout) findViewById(R.id.llTop);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		llInfoTitle = (LinearLayout) findViewById(R.id.llInfoTitle);

		ivTitle = (ImageView) findViewById(R.id.ivTitle);
		ivMenu = (ImageView) findViewById(R.id.ivMenu);
		ivMenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// menu is only assigned further down in init, but this click can only arrive after
				// init has finished.
				menu.toggle();
			}
		});

		lvInfo = (ListView) findViewById(R.id.lvInfo);
		pbLv = (ProgressBar) findViewById(R.id.pbLv);
		listInfoMDLs = new ArrayList<EventInfoMDL>();
		memoAdapter = new MainMemoAdapter(this, listInfoMDLs);
		lvInfo.setAdapter(memoAdapter);
		lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position maps straight to listInfoMDLs because the list view has no header rows.
				EventInfoMDL infoMDL = listInfoMDLs.get(position);
				CommonMethod.showEventInfoDialog(MainActivity.this, infoMDL.getMessagebody());
			}
		});

		ivPoint1 = (ImageView) findViewById(R.id.ivPoint1);
		ivPoint2 = (ImageView) findViewById(R.id.ivPoint2);
		ivPoint3 = (ImageView) findViewById(R.id.ivPoint3);
		ivPoint4 = (ImageView) findViewById(R.id.ivPoint4);

		tvNum = (TextView) findViewById(R.id.tvNum);

		btnToAlarm = (Button) findViewById(R.id.btnToAlarm);
		btnToAlarm.setOnClickListener(clickListener);

		btnToTrafficInfo = (Button) findViewById(R.id.btnToTrafficInfo);
		btnToTrafficInfo.setOnClickListener(clickListener);

		btnToMyNear = (Button) findViewById(R.id.btnToMyNear);
		btnToMyNear.setOnClickListener(clickListener);

		btnToAskMe = (Button) findViewById(R.id.btnToAskMe);
		btnToAskMe.setOnClickListener(clickListener);
		
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(clickListener);

		pbPlayLoading = (ProgressBar) findViewById(R.id.pbPlayLoading);
		pbPlayLoading.setOnClickListener(clickListener);

		// 侧边栏
		setting = new CXYSettingFragment();
		// The menu built here is toggled by ivMenu and enabled or disabled by onTouchEvent.
		menu = getSlidingMenu(1, setting);

		// Must come after every findViewById above, since it edits the layout params of those
		// views.
		setLayout();

	}

	@Override
	protected void onResume() {
		// On every resume with a non-null Global.w_user the wangban panel gets toggal(true); a
		// null user leaves the panel as it was.
		if (wangbanView != null) {
			if (Global.w_user != null) {
				wangbanView.toggal(true);
			}
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shared by the four shortcut buttons, the play button and the loading spinner,
			// dispatched by view id.
			if (v.getId() == R.id.btnToAlarm) {
				openActivity(BaoZhang_MainActivity.class);
			} else if (v.getId() == R.id.btnToTrafficInfo) {
				openActivity(TrafficInfoActivity.class);
			} else if (v.getId() == R.id.btnToMyNear) {
				openActivity(RoadMapActivity.class);
			} else if (v.getId() == R.id.btnToAskMe) {
				openActivity(AskMeActivity.class);
			} else if (v.getId() == R.id.btnPlay) {
				if (isPlay) {
					stop();
				} else {
					// A fresh start always reads from the first memo.
					playIndex = 0;
					showShortToast("再次点击可停止播放");
					play();
				}
			} else if (v.getId() == R.id.pbPlayLoading) {
				stop();
			}
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Gallery panels are told apart by class. Wangban opens the login screen when no user
			// is set, and the home tab otherwise.
			if (view instanceof CXYMainSimpaleMap) {
				openActivity(SimplePicNotViewpagerActivity.class);
			} else if (view instanceof CXYMainCCTV) {
				openActivity(NearCCTVActvity.class);
			} else if (view instanceof CXYMainWangban) {
				if (Global.w_user == null) {
					openActivity(WangbanLoginActivity.class);
				} else {
					openActivity(WangbanHomeTabActivity.class);
				}
			} else {
				openActivity(RoadMapActivity.class);
			}
		}

	};

	// 更新画廊指示点
	private void setSelectPoint(int idx) {
		// Both bitmaps are decoded again on every selection change; any idx above 2 lights the
		// fourth dot.
		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_point_white);
		Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_point_blue);
		if (idx == 0) {
			ivPoint1.setImageBitmap(bitmap1);
			ivPoint2.setImageBitmap(bitmap2);
			ivPoint3.setImageBitmap(bitmap2);
			ivPoint4.setImageBitmap(bitmap2);
		} else if (idx == 1) {
			ivPoint1.setImageBitmap(bitmap2);
			ivPoint2.setImageBitmap(bitmap1);
			ivPoint3.setImageBitmap(bitmap2);
			ivPoint4.setImageBitmap(bitmap2);
		} else if (idx == 2) {
			ivPoint1.setImageBitmap(bitmap2);
			ivPoint2.setImageBitmap(bitmap2);
			ivPoint3.setImageBitmap(bitmap1);
			ivPoint4.setImageBitmap(bitmap2);
		} else {
			ivPoint1.setImageBitmap(bitmap2);
			ivPoint2.setImageBitmap(bitmap2);
			ivPoint3.setImageBitmap(bitmap2);
			ivPoint4.setImageBitmap(bitmap1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw Y values strictly between 1/8 and 4/8 of the screen height disable menu swiping. On
		// a 1920 px screen that is 240 to 960, roughly the band setLayout gives the gallery below
		// the top bar, so horizontal swipes there reach the gallery.
		int minY = DensityHelper.getScreenHeight(this) * 1 / 8;
		int maxY = DensityHelper.getScreenHeight(this) * 4 / 8;
		if (event.getRawY() > minY && event.getRawY() < maxY) {
			menu.setSlidingEnabled(false);
		} else {
			menu.setSlidingEnabled(true);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 监听退出键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first BACK event opens the exit dialog and is consumed. Auto-repeat events from
		// a held key go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DialogHelper.showLogoutAlert(this, 2, "退出\"广州出行易\"");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setLayout() {
		// Sizes are fractions of the screen. On 1920x1080: gallery 720, top bar 240, title 742
		// wide (from height) by 99 high (from width), bottom bar 213, info title 152.
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) gallery.getLayoutParams();
		lParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lParams.height = DensityHelper.getScreenHeight(this) * 3 / 8;

		LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) llTop.getLayoutParams();
		l.height = DensityHelper.getScreenHeight(this) * 1 / 8;

		LinearLayout.LayoutParams l2 = (LinearLayout.LayoutParams) ivTitle.getLayoutParams();
		l2.width = DensityHelper.getScreenHeight(this) * 356 / 920;
		l2.height = DensityHelper.getScreenWidth(this) * 59 / 640;

		LinearLayout.LayoutParams l3 = (LinearLayout.LayoutParams) llBottom.getLayoutParams();
		l3.height = DensityHelper.getScreenHeight(this) * 1 / 9;

		LinearLayout.LayoutParams l4 = (LinearLayout.LayoutParams) llInfoTitle.getLayoutParams();
		l4.height = DensityHelper.getScreenHeight(this) * 73 / 920;
	}

	private void loadData() {
		// The empty-string argument is ignored by each task's doInBackground.
		RegisterTask registerTask = new RegisterTask();
		registerTask.execute("");

		LoadMemoTask memoTask = new LoadMemoTask();
		memoTask.execute("");

		// 获取最新消息统计
		FetchEventCountTask fetchEventCountTask = new FetchEventCountTask();
		fetchEventCountTask.execute("");
	}

	class FetchEventCountTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// Network call on the worker thread; a null result is handled in onPostExecute.
			return new CommonWS(MainActivity.this).fetchEventCount();
		}

		@Override
		protected void onPreExecute() {
			// "..." stays visible if the result fails to parse.
			tvNum.setText("...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					int event = 0, alarm = 0;
					JSONArray array = result.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = (JSONObject) array.opt(i);
						// Both event type strings add to the event count, and every other type
						// adds to the report count. For example, rows with NUM "3", "2" and "4"
						// (the last of another type) give event 5 and report 4.
						if (object.getString("MESSAGETYPE").equalsIgnoreCase("突发事件")) {
							event += Integer.parseInt(object.getString("NUM"));
						} else if (object.getString("MESSAGETYPE").equalsIgnoreCase("计划事件")) {
							event += Integer.parseInt(object.getString("NUM"));
						} else {
							alarm += Integer.parseInt(object.getString("NUM"));
						}
					}
					// Event count is shown in red and report count in green, rendered through
					// Html.fromHtml.
					String text = "<font color='black'>事件</font> <font color='red'>" + event
							+ "</font> <font color='black'>宗  , 报料  </font><font color='green'>" + alarm
							+ "</font> <font color='black'>宗</font>";
					tvNum.setText(Html.fromHtml(text));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				// A null result shows no toast and leaves the placeholder.
				if (result != null) {
					showShortToast(JsonUtil.GetString(result, "msg"));
				}
			}
		}

	}

	class LoadMemoTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new MessageWS_New(MainActivity.this).fetchMemos();
		}

		@Override
		protected void onPreExecute() {
			// The list is hidden behind a progress bar while loading.
			llInfoTitle.setVisibility(View.GONE);
			lvInfo.setVisibility(View.GONE);
			pbLv.setVisibility(View.VISIBLE);

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Restored before parsing, so the list reappears even when parsing fails or the status
			// is bad.
			llInfoTitle.setVisibility(View.VISIBLE);
			lvInfo.setVisibility(View.VISIBLE);
			pbLv.setVisibility(View.GONE);
			try {
				if (JsonUtil.GetJsonStatu(result)) {
					// Gson converts the response to a list through the TypeToken. Any exception
					// here, including a null listData in the loop, is caught and leaves the
					// previous items.
					List<EventInfoMDL> listData = (List<EventInfoMDL>) JsonTransfer.fromJson(result,
							new TypeToken<List<EventInfoMDL>>() {
							}.getType());
					if (listInfoMDLs != null) {
						// Old items are dropped only after a successful status check.
						listInfoMDLs.clear();
						for (EventInfoMDL data : listData) {
							listInfoMDLs.add(data);
						}
						memoAdapter.notifyDataSetChanged();
					}
				} else {
					if (result != null) {
						showShortToast(JsonUtil.GetString(result, "msg"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 获取UID
	 */
	class RegisterTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// The device id is sent, and the reply is expected to carry data.totaldeviceid.
			return new CommonWS(MainActivity.this).androidRegister(SystemUtil.getDeviceId(MainActivity.this));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			String uid = null;
			if (result != null) {
				try {
					JSONObject j = result.getJSONObject("data");
					uid = j.getString("totaldeviceid");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// A missing, null or empty uid stores nothing; otherwise it is saved under DeviceUID.
			if (uid != null && !uid.equals("")) {
				new AppConfigDAL(MainActivity.this).insert("DeviceUID", uid);
				super.onPostExecute(result);
			}
		}
	}

	private void checkUpdate() {
		CommonMethod.checkUpdate(this, false);
	}

	boolean isPlay = false;
	/**
	 * Index into listInfoMDLs of the memo currently being read.
	 */
	int playIndex;

	/**
	 * Synchronized on the activity, so it waits for a play thread that is inside its locked block.
	 * Setting isPlay false makes any thread that has not yet reached its check return without
	 * speaking. The shared static player is destroyed and cleared.
	 */
	private synchronized void stop() {
		try {
			btnPlay.setVisibility(View.VISIBLE);
			pbPlayLoading.setVisibility(View.GONE);
			if (TTSHelper.mSynthesizerPlayer != null) {
				TTSHelper.mSynthesizerPlayer.Destory();
				TTSHelper.mSynthesizerPlayer = null;
			}
			isPlay = false;
		} catch (Exception e) {
			Log.e("停止TTS异常", e.getMessage());
		}
	}

	private void play() {
		try {
			btnPlay.setVisibility(View.GONE);
			pbPlayLoading.setVisibility(View.VISIBLE);
			// Only an index inside the list starts a thread; isPlay is set before the thread so a
			// quick stop can cancel it.
			if (listInfoMDLs != null && playIndex < listInfoMDLs.size() && playIndex >= 0) {
				isPlay = true;
				// 开启线程在后台播放
				new Thread(new Runnable() {

					public void run() {
						synchronized (MainActivity.this) {
							// Checked again under the lock because stop may have run between
							// thread creation and this point.
							if (!isPlay) {
								return;
							}
							String word = listInfoMDLs.get(playIndex).getMessagebody();
							// playhandler is passed so TTSHelper can report back; message 1 moves
							// on to the next memo.
							TTSHelper.TtsPlay(MainActivity.this, word, playhandler);
						}
					}
				}).start();
			}

		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e("TTS播放异常", e.getMessage());
			}
		}
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler playhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what == 1 advances to the next memo. After the last memo the play button comes back
			// without any further TTS call, and its next tap plays again.
			case 1:
				// 循环播放
				playIndex++;
				if (playIndex >= listInfoMDLs.size()) {
					isPlay = false;
					btnPlay.setVisibility(View.VISIBLE);
					pbPlayLoading.setVisibility(View.GONE);
				} else {
					play();
				}
				break;
			// Any other message code is ignored.
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

}
