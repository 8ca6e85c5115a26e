/*
 * Shows a horizontal Gallery of image thumbnails with the selected image at full size in a
 * BelreroImageView placed inside rlImageView, and offers refresh, share and favourite actions for
 * that image. On create, init builds the views and starts getSimplePicTask, which loads the image
 * list and this device's liked ids off the UI thread; onPostExecute sets each model's fav flag,
 * fills photoLists and calls setAdapter. simpleImages and photoLists are parallel lists indexed by
 * gallery position, and nowIndex is the selected position that the three buttons act on. Async
 * tasks capture the index when they start and touch the views only if that index is still
 * selected.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.adapter.ImageAdapter;
import com.belrero.cxy.common.ApplicationData;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.dialog.ShareDialog2;
import com.belrero.cxy.model.SimpleImageMDL;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.webservice.SimpleImageWS;
import com.belrero.cxy.widget.SimplePicItemView;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.BitmapCache;
import com.belrero.widget.image.ImageViewFactory;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class SimplePicNotViewpagerActivity extends BaseActivity {

	TextView tvName;
	Gallery gallery;
	ArrayList<HashMap<String, String>> roadLists;
	/**
	 * One map per image with keys Name, FullPath and SimplePath, kept index-aligned with
	 * simpleImages and handed to ImageAdapter.
	 */
	ArrayList<HashMap<String, String>> photoLists;
	Button btnRefresh, btnResend, btnFav;
	SimpleImageWS ws;
	List<SimpleImageMDL> simpleImages;
	/**
	 * Starts at 0 to match the first image, which each load puts into the large view.
	 */
	int nowIndex = 0;
	private ImageAdapter imgAdapter;
	private BelreroImageView vcTouchImageView;
	/**
	 * Assigned on the background thread in getSimplePicTask and read in onPostExecute, so it is
	 * null until the first load has run.
	 */
	List<String> favImageIds;
	List<SimpleImageMDL> favImages;
	RelativeLayout rlImageView;
	private ImageViewFactory factory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.simplegraphicnotviewpager);
		init();
		setTitle("简图快览");
	}

	@Override
	protected void onDestroy() {
		// Disposes whichever large view is current, because onItemClick replaces the instance on
		// each selection.
		vcTouchImageView.dispose(false);
		super.onDestroy();
	}

	/**
	 * Fetches the latest record for one image and swaps it into slot index of both simpleImages
	 * and photoLists; the request uses the execute argument, not poiId.
	 */
	private class refreshAsyncTask extends AsyncTask<String, Integer, JSONObject> {
		String poiId;
		int index;

		public refreshAsyncTask(String id, int index) {
			this.poiId = id;
			this.index = index;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject object = null;
			try {
				// A network or parse exception leaves object null, which onPostExecute takes as
				// failure and handles without changing any data.
				object = new JSONObject(ws.fetchLatestURLByID(arg0[0]));
			}
			catch (Exception e) {

			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result != null) {
				List<SimpleImageMDL> simpleImageMDLs = Json2EntitiesUtil.getSimpleImages(result);
				SimpleImageMDL cameraMDL = simpleImageMDLs.isEmpty() ? null : simpleImageMDLs.get(0);
				if (cameraMDL != null) {
					// Copies the old entry's favourite flag onto the fetched record so the fav
					// button state carries over.
					cameraMDL.setFav(simpleImages.get(index).isFav());
					simpleImages.set(index, cameraMDL);
					photoLists.get(index).put("FullPath", cameraMDL.getImagePath());
					photoLists.get(index).put("SimplePath", cameraMDL.getImageMallPath());
					// The user may have picked another image while the request ran, so the large
					// view is redrawn only if this slot is still selected.
					if (nowIndex == index) {
						vcTouchImageView.setImageUrl(cameraMDL.getImagePath());
					}
				}
				// Children are only the visible items: index is an adapter position.
				SimplePicItemView i = (SimplePicItemView) gallery.getChildAt(index - gallery.getFirstVisiblePosition());
				// With first visible position 3 and index 5 the child is 5 - 3 = 2; an item
				// scrolled off screen yields null and is skipped.
				if (i != null && cameraMDL != null) {
					i.setImageURL(cameraMDL.getImageMallPath());
				}
			}
			else {
				SimplePicItemView i = (SimplePicItemView) gallery.getChildAt(index);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends a like or dislike for one image; execute gets (action, device UID, image id), and on
	 * success the constructor's action decides the new fav flag of slot index.
	 */
	private class likeImageAsyncTask extends AsyncTask<String, Integer, JSONObject> {
		String imageId;
		String action;
		int index;

		public likeImageAsyncTask(String id, String action, int index) {
			this.action = action;
			this.imageId = id;
			this.index = index;
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject object = null;
			String result;
			// Any action other than "like" is sent as a dislike.
			if (arg0[0].equals("like")) {
				result = ws.likeSimpleImage(arg0[1], arg0[2]);
			}
			else {
				result = ws.dislikeSimpleImage(arg0[1], arg0[2]);
			}
			try {
				object = new JSONObject(result);
			}
			catch (Exception e) {

			}
			return object;
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在操作");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			closeIOSProgressDialog();
			// A null result (request or parse failure) or a false status from
			// JsonUtil.GetJsonStatu is treated as failure, and the model is left unchanged.
			if (result == null || !JsonUtil.GetJsonStatu(result)) {
				showShortToast("操作失败");
			}
			else {
				SimpleImageMDL simpleImage = simpleImages.get(index);
				if (simpleImage != null) {
					if (action.equals("like")) {
						simpleImage.setFav(true);
						// The icon changes only if this image is still selected; otherwise
						// onItemClick sets it from the stored flag when the image is picked.
						if (nowIndex == index) btnFav.setBackgroundResource(R.drawable.ic_fav_f2);
					}
					else {
						simpleImage.setFav(false);
						if (nowIndex == index) btnFav.setBackgroundResource(R.drawable.ic_fav_f1);
					}
					super.onPostExecute(result);
				}
			}
		}
	}

	/**
	 * Callback-based version of the list load with the same mapping as getSimplePicTask;
	 * favImageIds must already be assigned, since contains is called on it for each item.
	 */
	private void loadSimpleImage() {
		ws.fetchAllSimpleImage(new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				showIOSProgressDialog("正在加载数据");
				super.onStart();
			}

			@Override
			public void onFinish() {
				closeIOSProgressDialog();
				super.onFinish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onSuccess(JSONObject response) {
				simpleImages = Json2EntitiesUtil.getSimpleImages(response);
				photoLists.clear();
				int i = 0;
				for (SimpleImageMDL item : simpleImages) {
					HashMap<String, String> map = new HashMap<String, String>();

					if (favImageIds.contains(item.getImageId())) {
						item.setFav(true);
					}
					else {
						item.setFav(false);
					}

					map.put("Name", item.getImageName());
					map.put("FullPath", item.getImagePath());
					map.put("SimplePath", item.getImageMallPath());
					photoLists.add(map);
					// The counter only makes sure the first image, and no other, goes into the
					// large view.
					if (i == 0) {
						vcTouchImageView.setImageUrl(item.getImagePath());
						i++;
					}
				}
				setAdapter();
				super.onSuccess(response);
			}

		});
	}

	/**
	 * Views and ws are set up before the task starts, because its doInBackground uses ws and its
	 * onPostExecute uses the views.
	 */
	private void init() {
		factory=ImageViewFactory.create(this);
		rlImageView=(RelativeLayout) findViewById(R.id.rlImageView);
		vcTouchImageView = new BelreroImageView(this);

		rlImageView.addView(vcTouchImageView);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnResend = (Button) findViewById(R.id.btnResend);
		btnFav = (Button) findViewById(R.id.btnFav);
		btnFav.setOnClickListener(onClickListener);
		btnResend.setOnClickListener(onClickListener);
		btnRefresh.setOnClickListener(onClickListener);
		tvName = (TextView) findViewById(R.id.tvName);
		gallery = (Gallery) findViewById(R.id.gallery);
		roadLists = new ArrayList<HashMap<String, String>>();
		photoLists = new ArrayList<HashMap<String, String>>();
		ws = new SimpleImageWS();

		// The empty-string argument is ignored by doInBackground.
		new getSimplePicTask().execute("");
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnRefresh:
					// Does nothing until a load has produced simpleImages.
					if (simpleImages != null) {
						SimpleImageMDL simpleImage = null;
						// An out-of-range nowIndex is caught here and leaves simpleImage null, so
						// no request is sent.
						try {
							simpleImage = simpleImages.get(nowIndex);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						if (simpleImage != null) {
							refreshAsyncTask asyncTask = new refreshAsyncTask(simpleImage.getImageId(), nowIndex);
							asyncTask.execute(simpleImage.getImageId());
						}
					}
					break;
				case R.id.btnResend:
					try {
						if (simpleImages != null) {
							DialogHelper.showProgressDialog(SimplePicNotViewpagerActivity.this, "正在处理");
							
							SimpleImageMDL simpleImage = simpleImages.get(nowIndex);
							if (simpleImage != null) {
								BitmapCache cache=
										factory.getBitmapCache();
								// Sharing uses the full image from the disk cache; if it is not
								// cached yet, the dialog is closed before returning and the user
								// is asked to wait.
								Bitmap bitmap = cache.getBitmapFromDiskCache(simpleImage.getImagePath());
								if(bitmap==null){
									DialogHelper.closeProgressDialog();
									showLongToast("请先等图片加载完成再分享!");
									return ;
								}
								// Writes the bitmap to a file and passes its path to ShareDialog2.
								String path = PhotoUtil.saveBitmap(bitmap, true);
								DialogHelper.closeProgressDialog();
								SharePhoto(path,simpleImage.getImageName());
							}
						}
					} catch (OutOfMemoryError e) {
						// Closes the progress dialog when decoding or saving the bitmap runs out
						// of memory, so it does not stay on screen.
						DialogHelper.closeProgressDialog();
					}
					break;
				case R.id.btnFav:
					if (simpleImages != null) {
						final SimpleImageMDL simpleImage = simpleImages.get(nowIndex);
						// 计算收藏还是取消收藏
						if (simpleImage != null) {
							// Removing a favourite needs confirmation in a dialog, while adding
							// one is sent at once.
							final String action = simpleImage.isFav() ? "unlike" : "like";
							if (action.equals("unlike")) {

								new AlertDialog.Builder(SimplePicNotViewpagerActivity.this)
										.setTitle("确认")
										.setMessage("确定取消收藏吗？")
										.setPositiveButton("是", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												toggleFav(action, simpleImage.getImageId());
											}
										})
										.setNegativeButton("否", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).show();
							}
							else {
								toggleFav(action, simpleImage.getImageId());
							}

						}
					}
					break;

			}

		}
	};

	/**
	 * Rebuilds the lists only when the response status is true, and sets no fav flags, so the
	 * models keep whatever getSimpleImages produced.
	 */
	JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(JSONObject response) {
			if (JsonUtil.GetJsonStatu(response)) {
				simpleImages = Json2EntitiesUtil.getSimpleImages(response);
				photoLists.clear();
				for (SimpleImageMDL item : simpleImages) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Name", item.getImageName());
					map.put("FullPath", item.getImagePath());
					map.put("SimplePath", item.getImageMallPath());
					photoLists.add(map);
				}
				setAdapter();
			}
			super.onSuccess(response);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			showShortToast("加载失败");
			super.onFailure(error, content);
		}
	};

	/**
	 * Passes the current nowIndex to the task, so the result is applied to the image that was
	 * selected when the user tapped.
	 */
	private void toggleFav(String action, String poiid) {
		likeImageAsyncTask likeImageAsyncTask = new likeImageAsyncTask(poiid, action, nowIndex);
		likeImageAsyncTask.execute(action, CommonMethod.getAppSysDeviceUID(this), poiid);
	}

	/**
	 * Builds a new adapter on each load and resets the name label and fav icon to item 0, matching
	 * the first image put into the large view.
	 */
	private void setAdapter() {
		imgAdapter = new ImageAdapter(this);
		imgAdapter.setList(photoLists);
		if (photoLists != null && photoLists.size() > 0) {
			try {
				tvName.setText(photoLists.get(0).get("Name"));
				if (simpleImages.get(0).isFav()) {
					btnFav.setBackgroundResource(R.drawable.ic_fav_f2);
				}
				else {
					btnFav.setBackgroundResource(R.drawable.ic_fav_f1);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		gallery.setAdapter(imgAdapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Tapping the item that is already selected does nothing.
				if (nowIndex != arg2) {
					nowIndex = arg2;
					SimplePicItemView i = (SimplePicItemView) arg1;
					tvName.setText(i.getName());
					if (simpleImages.get(arg2).isFav()) {
						btnFav.setBackgroundResource(R.drawable.ic_fav_f2);
					}
					else {
						btnFav.setBackgroundResource(R.drawable.ic_fav_f1);
					}
					// The old large view is disposed and removed, and a fresh instance is added
					// for the new image instead of reusing it.
					vcTouchImageView.dispose(false);
					rlImageView.removeAllViews();
					vcTouchImageView=null;
					vcTouchImageView = new BelreroImageView(SimplePicNotViewpagerActivity.this);
					rlImageView.addView(vcTouchImageView);
					vcTouchImageView.setImageUrl(i.getFullPath());
					// Passes the new position to the adapter and redraws the strip.
					imgAdapter.setStatusChanged(arg2);
					imgAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	public void SharePhoto(String photoUri,String name){
		ShareDialog2 dialog=new ShareDialog2(this);
		dialog.setSharePic(photoUri);
		dialog.setShareMsg(name);
		dialog.show();
	}
	private class ShowShareDialogTask extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
		}
		
	}
	/**
	 * Loads all images and this device's liked images, then fills the gallery. doInBackground
	 * assigns favImageIds itself, returns the image list for onPostExecute to assign to
	 * simpleImages, and returns null on any error.
	 */
	private class getSimplePicTask extends AsyncTask<String, Integer, List<SimpleImageMDL>> {

		/**
		 * Opens a progress dialog that onPostExecute closes after setAdapter.
		 */
		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在加载数据");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<SimpleImageMDL> result) {
			// Cleared even when result is null, so a failed load leaves an empty gallery.
			photoLists.clear();
			if (result != null) {
				simpleImages = result;
				int i = 0;
				for (SimpleImageMDL item : simpleImages) {
					HashMap<String, String> map = new HashMap<String, String>();

					// contains is a linear scan of the liked ids, done once for each image.
					if (favImageIds.contains(item.getImageId())) {
						item.setFav(true);
					}
					else {
						item.setFav(false);
					}

					map.put("Name", item.getImageName());
					map.put("FullPath", item.getImagePath());
					map.put("SimplePath", item.getImageMallPath());
					photoLists.add(map);
					if (i == 0) {
						vcTouchImageView.setImageUrl(item.getImagePath());
						i++;
					}
				}
			}
			setAdapter();

			closeIOSProgressDialog();
			super.onPostExecute(result);
		}

		@Override
		protected List<SimpleImageMDL> doInBackground(String... params) {
			try {
				String jsonstring = ws.fetchAllSimpleImage();
				JSONObject jsonObject = new JSONObject(jsonstring);
				// Both requests run one after the other on this thread, and the liked list is
				// looked up by the device UID; any exception falls through to return null.
				JSONObject favJsonObject = new JSONObject(ws.fetchSimpleImageLiked(ApplicationData.getAppSysDeviceUID(SimplePicNotViewpagerActivity.this)));
				List<SimpleImageMDL> images = Json2EntitiesUtil.getSimpleImages(jsonObject);
				List<SimpleImageMDL> favSimpleImage = Json2EntitiesUtil.getSimpleImages(favJsonObject);
				// A new list on each load replaces the previous ids.
				favImageIds = new LinkedList<String>();
				if (favSimpleImage != null && favSimpleImage.size() > 0) {
					for (SimpleImageMDL item : favSimpleImage) {
						favImageIds.add(item.getImageId());
					}
				}
				return images;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
