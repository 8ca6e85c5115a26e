/*
 * Lets the user build or edit a route of up to eight camera snapshots. On start it fetches the
 * roads that have cameras into a popup list. When a route id was passed in, it also fetches that
 * route's saved images into the eight slots. Picking a road loads its cameras into a swipeable
 * pager whose image URLs (data) and camera records (dataList) are parallel lists indexed by pager
 * position. Tapping a slot copies the current pager camera into it or clears it, with selectList
 * and the eight fill flags tracking each slot together. Leaving asks whether to save, then adds a
 * new route or edits the existing one in a background task.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.adapter.BelreroImageViewPageAdapter;
import com.belrero.cxy.adapter.RoadListAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.CameraMDL;
import com.belrero.cxy.model.MyRouteMDL;
import com.belrero.cxy.webservice.POIWS_New;
import com.belrero.cxy.webservice.UserRouteWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.ImageViewFactory;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRoute_Step2Activity extends BaseActivity {
	private ListView lvRoad;
	/**
	 * Rows for the road popup; each map holds "name" (road name plus camera count, for display),
	 * "roadname" (the raw name sent to the camera lookup) and "pic" ("1" only on the currently
	 * chosen road, "0" on the rest).
	 */
	private List<Map<String, String>> dataRoads;
	private RoadListAdapter adapter;
	private PopupWindow window;
	/**
	 * Road whose cameras are loaded; empty until a road is picked, and while it is empty
	 * LoadRaodCCTVTask makes no request and returns null.
	 */
	private String currentRoad = "";
	/**
	 * Image URLs shown by the pager, kept in the same order as dataList so one pager position
	 * indexes both lists.
	 */
	private List<String> data;
	private List<CameraMDL> dataList;
	private TextView tvName;
	private ViewPager pager;
	private BelreroImageViewPageAdapter pageAdapter;
	private BelreroImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8;
	private List<MyRouteMDL> list;
	/**
	 * Null means a new route is being built; non-null triggers the initial route load and switches
	 * save() to the edit call.
	 */
	private String routeId = null;
	private JSONArray roadArray;
	/**
	 * Slot contents by index 0 to 7 for iv1 to iv8; a null entry is an empty slot. Picked cameras
	 * and route entries loaded by id are both stored here, so MyRouteMDL must be assignable to
	 * CameraMDL. The whole array is serialised when saving.
	 */
	private CameraMDL[] selectList;
	private String routeName = "";
	/**
	 * Per-slot filled flags mirroring selectList: togglePic and GetRouteByIdTask set each flag
	 * together with its selectList entry, and save() reads them to reject an empty new route.
	 */
	private boolean bln1Fill = false;
	private boolean bln2Fill = false;
	private boolean bln3Fill = false;
	private boolean bln4Fill = false;
	private boolean bln5Fill = false;
	private boolean bln6Fill = false;
	private boolean bln7Fill = false;
	private boolean bln8Fill = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_myroute_step2);
		init();
	}

	private void init() {
		setTitle("我的路线");
		// Route id and name arrive as extras; with no extras the id stays null and the name empty,
		// which is the new-route case.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			routeId = bundle.getString("ROUTE_ID");
			routeName = bundle.getString("ROUTE_NAME");
		}
		// The right title button toggles the road popup, handled in onRightClick.
		setRightBtn("", R.drawable.btn_search_selector, true);
		View roadView = LayoutInflater.from(this).inflate(
				R.layout.base_listview, null);
		lvRoad = (ListView) roadView.findViewById(R.id.lvRoad);
		lvRoad.setBackgroundColor(Color.parseColor("#FFFFFF"));
		dataRoads = new ArrayList<Map<String, String>>();
		adapter = new RoadListAdapter(this, dataRoads,
				android.R.layout.activity_list_item, new String[] { "name" },
				new int[] { android.R.id.icon, android.R.id.text1 });
		lvRoad.setAdapter(adapter);
		lvRoad.setOnItemClickListener(itemClickListener);
		// Road popup 150dp wide and full height; focusable and given a background drawable so taps
		// outside it dismiss it.
		window = new PopupWindow(roadView,
				DensityHelper.dip2px(MyRoute_Step2Activity.this, 150),
				ViewGroup.LayoutParams.FILL_PARENT);
		window.setAnimationStyle(R.style.baseCustomDialog);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.update();
		// One entry per slot, index = slot number minus one.
		selectList = new CameraMDL[8];
		tvName = (TextView) this.findViewById(R.id.tvName);
		pager = (ViewPager) this.findViewById(R.id.pager);
		iv1 = (BelreroImageView) this.findViewById(R.id.iv1);
		iv2 = (BelreroImageView) this.findViewById(R.id.iv2);
		iv3 = (BelreroImageView) this.findViewById(R.id.iv3);
		iv4 = (BelreroImageView) this.findViewById(R.id.iv4);
		iv5 = (BelreroImageView) this.findViewById(R.id.iv5);
		iv6 = (BelreroImageView) this.findViewById(R.id.iv6);
		iv7 = (BelreroImageView) this.findViewById(R.id.iv7);
		iv8 = (BelreroImageView) this.findViewById(R.id.iv8);
		iv1.setOnClickListener(clickListener);
		iv2.setOnClickListener(clickListener);
		iv3.setOnClickListener(clickListener);
		iv4.setOnClickListener(clickListener);
		iv5.setOnClickListener(clickListener);
		iv6.setOnClickListener(clickListener);
		iv7.setOnClickListener(clickListener);
		iv8.setOnClickListener(clickListener);
		// Each slot starts with its numbered placeholder icon, the same drawable togglePic
		// restores when that slot is cleared.
		iv1.getImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.ic_01));
		iv2.getImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.ic_02));
		iv3.getImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.ic_03));
		iv4.getImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.ic_04));
		iv5.getImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.ic_05));
		iv6.getImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.ic_06));
		iv7.getImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.ic_07));
		iv8.getImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.ic_08));
		iv1.setScaleEnabled(false);
		iv2.setScaleEnabled(false);
		iv3.setScaleEnabled(false);
		iv4.setScaleEnabled(false);
		iv5.setScaleEnabled(false);
		iv6.setScaleEnabled(false);
		iv7.setScaleEnabled(false);
		iv8.setScaleEnabled(false);
		// The pager and its page listener must exist before either task below can deliver data
		// into them.
		setAdapter();
		aJustLayout();
		// Both requests start here; the road task chains into the first road's camera load when it
		// finishes, while the route task fills slots on its own.
		new LoadRaodTask().execute("");
		if (routeId != null) {
			new GetRouteByIdTask().execute(routeId);
		}
	}

	/**
	 * Makes each of the eight slots a square a quarter of the screen wide; for example a
	 * 1080px-wide screen gives 270 x 270px slots. The casts require each slot's parent to be a
	 * LinearLayout.
	 */
	private void aJustLayout() {
		LinearLayout.LayoutParams lParams1 = (LinearLayout.LayoutParams) iv1
				.getLayoutParams();
		lParams1.width = DensityHelper.getScreenWidth(this) / 4;
		lParams1.height = lParams1.width;

		LinearLayout.LayoutParams lParams2 = (LinearLayout.LayoutParams) iv2
				.getLayoutParams();
		lParams2.width = DensityHelper.getScreenWidth(this) / 4;
		lParams2.height = lParams2.width;

		LinearLayout.LayoutParams lParams3 = (LinearLayout.LayoutParams) iv3
				.getLayoutParams();
		lParams3.width = DensityHelper.getScreenWidth(this) / 4;
		lParams3.height = lParams3.width;

		LinearLayout.LayoutParams lParams4 = (LinearLayout.LayoutParams) iv4
				.getLayoutParams();
		lParams4.width = DensityHelper.getScreenWidth(this) / 4;
		lParams4.height = lParams3.width;

		LinearLayout.LayoutParams lParams5 = (LinearLayout.LayoutParams) iv5
				.getLayoutParams();
		lParams5.width = DensityHelper.getScreenWidth(this) / 4;
		lParams5.height = lParams5.width;

		LinearLayout.LayoutParams lParams6 = (LinearLayout.LayoutParams) iv6
				.getLayoutParams();
		lParams6.width = DensityHelper.getScreenWidth(this) / 4;
		lParams6.height = lParams6.width;

		LinearLayout.LayoutParams lParams7 = (LinearLayout.LayoutParams) iv7
				.getLayoutParams();
		lParams7.width = DensityHelper.getScreenWidth(this) / 4;
		lParams7.height = lParams7.width;

		LinearLayout.LayoutParams lParams8 = (LinearLayout.LayoutParams) iv8
				.getLayoutParams();
		lParams8.width = DensityHelper.getScreenWidth(this) / 4;
		lParams8.height = lParams8.width;

	}

	/**
	 * Maps each slot view to its 1-based slot number for togglePic.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv1) {
				togglePic(1);
			} else if (v.getId() == R.id.iv2) {
				togglePic(2);
			} else if (v.getId() == R.id.iv3) {
				togglePic(3);
			} else if (v.getId() == R.id.iv4) {
				togglePic(4);
			} else if (v.getId() == R.id.iv5) {
				togglePic(5);
			} else if (v.getId() == R.id.iv6) {
				togglePic(6);
			} else if (v.getId() == R.id.iv7) {
				togglePic(7);
			} else if (v.getId() == R.id.iv8) {
				togglePic(8);
			}
		}
	};

	@Override
	protected void onRightClick(View v) {
		// Toggles the road popup, dropping it 6dp below the right title button.
		if (window.isShowing()) {
			window.dismiss();
		} else {
			window.showAsDropDown(findViewById(R.id.btnBaseRight), 0,
					DensityHelper.dip2px(MyRoute_Step2Activity.this, 6));
		}
	}

	/**
	 * Pager item clicks do nothing; page changes update the caption from dataList, which only
	 * works because data and dataList stay in step.
	 */
	private void setAdapter() {
		data = new ArrayList<String>();
		pageAdapter = new BelreroImageViewPageAdapter(this, data,
				new BelreroImageViewPageAdapter.UVOnItemClickListener() {

					@Override
					public void onClick(View view, int position) {

					}
				});
		pager.setAdapter(pageAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				CameraMDL camera = dataList.get(position);
				tvName.setText(camera.getRoadname() + "(" + camera.getPoiname()
						+ ")");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Linear scan of all eight slots comparing poi ids case-insensitively; it stops one camera
	 * being placed in two slots.
	 */
	private boolean isExit(CameraMDL camera) {
		boolean exi = false;
		for (int i = 0; i < selectList.length; i++) {
			if (selectList[i] != null
					&& selectList[i].getPoiid().equalsIgnoreCase(
							camera.getPoiid())) {
				exi = true;
				break;
			}
		}
		return exi;
	}

	/**
	 * Fills slot idx (1 to 8) with the camera currently shown in the pager, or clears it if it is
	 * already filled. The slot image is the bitmap found in ImageViewFactory's cache under the
	 * current page URL, not a fresh download.
	 */
	private void togglePic(int idx) {
		// Cameras count as loaded once a road's camera list has arrived and produced at least one
		// URL.
		boolean loaded = dataList != null && !data.isEmpty();
		// With nothing to pick, a tap on an empty slot is ignored, but a filled slot can still be
		// cleared; camera and bm then stay null and only the clearing branch runs, because that
		// slot's flag is set.
		if (!loaded && selectList[idx - 1] == null) {
			return;
		}
		// URL and camera are read from the same pager position, so the slot picture and the stored
		// camera belong together.
		String urlString = loaded ? data.get(pager.getCurrentItem()) : null;
		CameraMDL camera = loaded ? dataList.get(pager.getCurrentItem()) : null;
		ImageViewFactory factory = ImageViewFactory
				.create(MyRoute_Step2Activity.this);
		Bitmap bm = loaded ? factory.getBitmapCache().getBitmapFromCache(
				urlString) : null;
		// Every case follows one pattern for slot n: if filled, restore the placeholder and null
		// selectList[n-1]; otherwise refuse a duplicate with a toast, or store the camera and its
		// bitmap and set the flag.
		switch (idx) {
		case 1:
			if (bln1Fill) {
				bln1Fill = false;
				iv1.getImageView().setImageBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_01));
				selectList[0] = null;
			} else {
				if (isExit(camera)) {
					// Toast says this snapshot has already been added; the slot is left empty.
					showShortToast("该快拍已添加");
				} else {
					bln1Fill = true;
					iv1.getImageView().setImageBitmap(bm);
					selectList[0] = camera;
				}
			}
			break;
		case 2:
			if (bln2Fill) {
				bln2Fill = false;
				iv2.getImageView().setImageBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_02));
				selectList[1] = null;
			} else {
				if (isExit(camera)) {
					showShortToast("该快拍已添加");
				} else {
					bln2Fill = true;
					iv2.getImageView().setImageBitmap(bm);
					selectList[1] = camera;
				}
			}
			break;
		case 3:
			if (bln3Fill) {
				bln3Fill = false;
				iv3.getImageView().setImageBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_03));
				selectList[2] = null;
			} else {
				if (isExit(camera)) {
					showShortToast("该快拍已添加");
				} else {
					bln3Fill = true;
					iv3.getImageView().setImageBitmap(bm);
					selectList[2] = camera;
				}
			}
			break;
		case 4:
			if (bln4Fill) {
				bln4Fill = false;
				iv4.getImageView().setImageBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_04));
				selectList[3] = null;
			} else {
				if (isExit(camera)) {
					showShortToast("该快拍已添加");
				} else {
					bln4Fill = true;
					iv4.getImageView().setImageBitmap(bm);
					selectList[3] = camera;
				}
			}
			break;
		case 5:
			if (bln5Fill) {
				bln5Fill = false;
				iv5.getImageView().setImageBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_05));
				selectList[4] = null;
			} else {
				if (isExit(camera)) {
					showShortToast("该快拍已添加");
				} else {
					bln5Fill = true;
					iv5.getImageView().setImageBitmap(bm);
					selectList[4] = camera;
				}
			}
			break;
		case 6:
			if (bln6Fill) {
				bln6Fill = false;
				iv6.getImageView().setImageBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_06));
				selectList[5] = null;
			} else {
				if (isExit(camera)) {
					showShortToast("该快拍已添加");
				} else {
					bln6Fill = true;
					iv6.getImageView().setImageBitmap(bm);
					selectList[5] = camera;
				}
			}
			break;
		case 7:
			if (bln7Fill) {
				bln7Fill = false;
				iv7.getImageView().setImageBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_07));
				selectList[6] = null;
			} else {
				if (isExit(camera)) {
					showShortToast("该快拍已添加");
				} else {
					bln7Fill = true;
					iv7.getImageView().setImageBitmap(bm);
					selectList[6] = camera;
				}
			}
			break;
		case 8:
			if (bln8Fill) {
				bln8Fill = false;
				iv8.getImageView().setImageBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_08));
				selectList[7] = null;
			} else {
				if (isExit(camera)) {
					showShortToast("该快拍已添加");
				} else {
					bln8Fill = true;
					iv8.getImageView().setImageBitmap(bm);
					selectList[7] = camera;
				}
			}
			break;

		}
	}

	/**
	 * Marks the chosen row with pic "1" and every other row with "0", records its raw road name
	 * and closes the popup before loading that road's cameras.
	 */
	private void setText(Map<String, String> object) {
		for (Map<String, String> map : dataRoads) {
			map.put("pic", "0");
		}
		object.put("pic", "1");
		currentRoad = JsonUtil.GetString(object, "roadname");
		if (window.isShowing()) {
			window.dismiss();
		}
		new LoadRaodCCTVTask().execute("");
	}

	/**
	 * A first back press is consumed and turned into the save prompt; auto-repeat events from a
	 * held key fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			save();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void Back() {
		save();
	}

	/**
	 * Offers three choices: save, leave without saving (finish), or cancel and stay. Saving a new
	 * route needs at least one filled slot; editing sends the device UID, route id, serialised
	 * slots and name even when every slot is empty.
	 */
	private void save() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				MyRoute_Step2Activity.this); // 先得到构造器
		builder.setTitle("提示");
		builder.setMessage("是否保存修改？");
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Empty slots are passed as nulls inside the array; CommonMethod.getRouteString
				// decides how they are encoded.
				String routedata = CommonMethod.getRouteString(selectList);
				if (routeId == null) {
					if (!(bln1Fill || bln2Fill || bln3Fill || bln4Fill
							|| bln5Fill || bln6Fill || bln7Fill || bln8Fill)) {
						showShortToast("尚未选择任何快拍");
					} else {
						new AddRouteTask().execute(routedata);
					}
				} else {
					String deviceidString = CommonMethod
							.getAppSysDeviceUID(MyRoute_Step2Activity.this);
					new EditUserRouteAsyncTask().execute(deviceidString,
							routeId, routedata, routeName);
				}
			}
		});
		builder.setNeutralButton("不保存",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create(); // 创建对话框
		alert.show();// 显示对话框

	}

	/**
	 * Only clicks from the road list are handled; position indexes dataRoads directly because the
	 * list adapter is built on that list.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (parent.getId() == R.id.lvRoad) {
				Map<String, String> map = dataRoads.get(position);
				setText(map);
			}
		}

	};

	/**
	 * Fetches the roads that have cameras, turns each into a popup row, then selects the first
	 * road, which starts LoadRaodCCTVTask.
	 */
	class LoadRaodTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在加载路段...");
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			POIWS_New ws = new POIWS_New(MyRoute_Step2Activity.this);
			JSONObject obj = ws.fetchCameraRoads();
			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			DialogHelper.closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					// Kept in a field as well as being turned into rows.
					roadArray = result.getJSONArray("data");
					for (int i = 0; i < roadArray.length(); i++) {
						JSONObject object = roadArray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put(
								"name",
								JsonUtil.GetString(object, "roadname") + "("
										+ JsonUtil.GetString(object, "cameranum")
										+ ")");
						dataRoads.add(map);
						// These keys are added after the map is put in dataRoads; the list holds
						// the same map object, so the row still receives them.
						map.put("pic", "0");
						map.put("roadname",
								JsonUtil.GetString(object, "roadname"));
					}
					adapter.notifyDataSetChanged();
					// Selecting the first road automatically means the pager is not left empty on
					// entry.
					setText(dataRoads.get(0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				DialogHelper.showTost(MyRoute_Step2Activity.this,
						JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Loads the cameras of currentRoad into the pager and sets the caption for the first page.
	 */
	class LoadRaodCCTVTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			if (currentRoad.equalsIgnoreCase("")) {
				return null;
			} else {
				POIWS_New ws = new POIWS_New(MyRoute_Step2Activity.this);
				JSONObject obj = ws.fetchCameraByName(currentRoad);
				return obj;
			}
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在加载照片...");
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(JSONObject result) {
			closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				// Replaces dataList with the parsed cameras, then rebuilds data from it in the
				// same order, so pager positions and dataList indices match.
				dataList = (List<CameraMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<CameraMDL>>() {
						}.getType());
				data.clear();
				// Old pages are dropped before the adapter is notified, and the pager then returns
				// to page 0 without animation; the caption for page 0 is set directly here rather
				// than left to onPageSelected.
				pager.removeAllViews();
				if (!dataList.isEmpty()) {
					tvName.setText(dataList.get(0).getRoadname() + "("
							+ dataList.get(0).getPoiname() + ")");
				} else {
					tvName.setText("");
				}
				for (CameraMDL camera : dataList) {
					data.add(camera.getImagepathfull());
				}
				pageAdapter.notifyDataSetChanged();
				pager.setCurrentItem(0, false);
			} else {
				DialogHelper.showTost(MyRoute_Step2Activity.this,
						JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Creates a new route from the serialised slots (params[0]) under this device's UID and
	 * routeName. On success it shows a toast and passes MyRoute_MainActivity to
	 * ActivityUtil.CloseActivity; on failure it shows the server's msg.
	 */
	class AddRouteTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			UserRouteWS ws = new UserRouteWS(MyRoute_Step2Activity.this);
			JSONObject obj = ws.addUserRoute(
					CommonMethod.getAppSysDeviceUID(MyRoute_Step2Activity.this),
					params[0], routeName);
			return obj;
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在保存...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			DialogHelper.closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				showShortToast("操作成功");
				ActivityUtil.CloseActivity(MyRoute_Step2Activity.this,
						MyRoute_MainActivity.class);
			} else {
				DialogHelper.showTost(MyRoute_Step2Activity.this,
						JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Saves changes to an existing route; params are device UID, route id, route data and route
	 * name, in the order save() passes them to editUserRoute.
	 */
	private class EditUserRouteAsyncTask extends
			AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				showShortToast("保存成功");
				ActivityUtil.CloseActivity(MyRoute_Step2Activity.this,
						MyRoute_MainActivity.class);
			} else {
				showShortToast(JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在保存...");
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			UserRouteWS ws = new UserRouteWS(MyRoute_Step2Activity.this);
			return ws.editUserRoute(params[0], params[1], params[2], params[3]);
		}

	}

	/**
	 * Loads an existing route's images and puts entry i into slot i+1, marking it filled; entries
	 * past the eighth match no case and are skipped.
	 */
	class GetRouteByIdTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			UserRouteWS ws = new UserRouteWS(MyRoute_Step2Activity.this);
			JSONObject obj = ws.fetchRouteImageByRouteID(
					CommonMethod.getAppSysDeviceUID(MyRoute_Step2Activity.this),
					params[0]);
			return obj;
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在加载路线...");
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(JSONObject result) {
			DialogHelper.closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				list = (List<MyRouteMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<MyRouteMDL>>() {
						}.getType());
				for (int i = 0; i < list.size(); i++) {
					switch (i) {
					case 0:
						// Preloaded slots load their picture from its URL, unlike togglePic, which
						// uses the bitmap cached for the pager page.
						iv1.setImageUrl(list.get(i)
								.getImagepathfull());
						selectList[i] = list.get(i);
						bln1Fill = true;
						break;
					case 1:
						iv2.setImageUrl(list.get(i)
								.getImagepathfull());
						selectList[i] = list.get(i);
						bln2Fill = true;
						break;
					case 2:
						iv3.setImageUrl(list.get(i)
								.getImagepathfull());
						selectList[i] = list.get(i);
						bln3Fill = true;
						break;
					case 3:
						iv4.setImageUrl(list.get(i)
								.getImagepathfull());
						selectList[i] = list.get(i);
						bln4Fill = true;
						break;

					case 4:
						iv5.setImageUrl(list.get(i)
								.getImagepathfull());
						selectList[i] = list.get(i);
						bln5Fill = true;
						break;
					case 5:
						iv6.setImageUrl(list.get(i)
								.getImagepathfull());
						selectList[i] = list.get(i);
						bln6Fill = true;
						break;
					case 6:
						iv7.setImageUrl(list.get(i)
								.getImagepathfull());
						selectList[i] = list.get(i);
						bln7Fill = true;
						break;
					case 7:
						iv8.setImageUrl(list.get(i)
								.getImagepathfull());
						selectList[i] = list.get(i);
						bln8Fill = true;
						break;

					}
				}

			} else {
				DialogHelper.showTost(MyRoute_Step2Activity.this,
						JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}

	}

}
