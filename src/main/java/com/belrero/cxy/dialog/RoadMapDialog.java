/*
 * Popup for one map item, reading its data from the dialogData map of the owning RoadMapActivity.
 * A "type" of "1" shows a camera snapshot with a favourite toggle and an image refresh; any other
 * type shows a road event's message body and remark. Like and dislike requests share one handler,
 * and likeRequested tells that handler which request a reply answers.
 */
package com.belrero.cxy.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.R;
import com.belrero.cxy.RoadMapActivity;
import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.cxy.webservice.POIWS;
import com.belrero.cxy.widget.CImageView;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoadMapDialog extends Dialog {

	CImageView cimg;
	ImageButton tbtnlike;
	ImageView iVrefresh;
	TextView tvContent;
	int likeStatus;// 0:未收藏   1:收藏
	/**
	 * Set just before each like or dislike request is sent; handler reads it to decide what a
	 * successful reply confirmed.
	 */
	boolean likeRequested;
	Map<String, String> mMap;
	POIWS ws;
	Context mContext;

	public RoadMapDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public RoadMapDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	/**
	 * Any touch that reaches the dialog itself, rather than a view that consumes it, closes the
	 * dialog before normal handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSnapshot();
	}

	private void initSnapshot() {
		// The context must be a RoadMapActivity whose map already holds "type"; otherwise the cast
		// or the equalsIgnoreCase call throws.
		mMap = ((RoadMapActivity) mContext).dialogData;
		ws = new POIWS();
		if (mMap.get("type").equalsIgnoreCase("1")) {
			setContentView(R.layout.road_dialog_snapshot);
			cimg = (CImageView) findViewById(R.id.cimg_roaddialog_content);
			tbtnlike = (ImageButton) findViewById(R.id.imgbtn_roaddialog_like);
			TextView tvName = (TextView) findViewById(R.id.tv_roaddialog_regionname);
			iVrefresh = (ImageView) findViewById(R.id.imgbtn_roaddialog_refresh);
			try {
				// A bad URL or I/O error is only printed, and the dialog still opens.
				cimg.bindUrl(mMap.get("imagepathfull"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// String.valueOf and StringBuilder.append both turn a missing name into the text
			// "null".
			tvName.setText(new StringBuilder(String.valueOf(mMap.get("roadname"))).append("\n")
					.append(mMap.get("poiname")));
			// 赋值收藏状态
			if (JsonUtil.GetString(mMap, "like").equals("1")) {
				likeStatus = 1;
				tbtnlike.setBackgroundResource(R.drawable.ic_fav_f2);
			} else {
				likeStatus = 0;
				tbtnlike.setBackgroundResource(R.drawable.ic_fav_gray);
			}
			// Only the snapshot layout wires these listeners, so toggling and refreshing happen
			// only for type "1"; any "like" value other than "1" shows the gray icon.
			tbtnlike.setOnClickListener(clickListener);
			iVrefresh.setOnClickListener(clickListener);

		} else {
			setContentView(R.layout.road_dialog_roadevent);
			tvContent = (TextView) findViewById(R.id.tv_roaddialog_centercontent);
			TextView tvfooter = (TextView) findViewById(R.id.tv_roaddialog_footer);
			tvContent.setText(mMap.get("messagebody"));
			tvfooter.setText(mMap.get("remark"));
		}

	}

	/**
	 * 收藏与刷新按钮的点击监听
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_roaddialog_like:
				toggleLike();
				break;
			case R.id.imgbtn_roaddialog_refresh:
				// The reply goes to asyncHttpResponseHandler, which shows a progress dialog while
				// the request runs.
				ws.fetchLatestURLByID(mMap.get("poiid"),
						asyncHttpResponseHandler);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 切换收藏与取消收藏状态
	 */
	void toggleLike() {
		// The device id is read from the stored "DeviceUID" setting and sent with the POI id for
		// both like and dislike.
		final String deviceId = new AppConfigDAL(mContext)
				.select("DeviceUID");
		final String poiid = mMap.get("poiid");
		// Liking is sent at once, while unliking waits for confirmation, and choosing no sends
		// nothing.
		if (likeStatus == 0) {
			likeRequested = true;
			ws.likeCamera(poiid, deviceId, handler);
		} else {
			new AlertDialog.Builder(mContext).setTitle("确认")
					.setMessage("确定取消收藏吗？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							likeRequested = false;
							ws.dislikeCamera(poiid, deviceId, handler);
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	/**
	 * Handles the refresh reply: a true status takes the first entry of "data" and binds its
	 * imagepathfull to the image.
	 */
	JsonHttpResponseHandler asyncHttpResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(mContext, "刷新中，请稍后");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

		@Override
		public void onSuccess(String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// An empty "data" array throws here and lands in the catch below, which closes
					// the progress dialog early and shows a load-failure toast.
					JSONObject jsonObject2 = jsonArray.getJSONObject(0);
					String urlString = jsonObject2.getString("imagepathfull");
					cimg.bindUrl(urlString);
				}
			} catch (Exception e) {
				Log.e("abc", "refresh failed", e);
				DialogHelper.closeProgressDialog();
				DialogHelper.showTost(mContext, "加载失败");
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Only a toast is shown here; closing the progress dialog is left to onFinish.
			DialogHelper.showTost(mContext, "连接失败，请检查网络");
		}
	};

	/**
	 * Handles like and dislike replies with no progress UI; a network failure leaves likeStatus
	 * and the icon unchanged and shows no message.
	 */
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onSuccess(String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					// The most recently sent action decides which action the reply confirms.
					if (likeRequested) {
						DialogHelper.showTost(mContext, "收藏成功");// 收藏成功
						likeStatus = 1;
						tbtnlike.setBackgroundResource(R.drawable.ic_fav_f2);
					} else {
						likeStatus = 0;
						tbtnlike.setBackgroundResource(R.drawable.ic_fav_gray);
						DialogHelper.showTost(mContext, "已取消收藏");// 取消收藏成功
					}
				} else {// 返回Status为false。我们提示给用户
					// A false status shows the server's "msg" and leaves likeStatus and the icon
					// as they were.
					DialogHelper.showTost(mContext,
							JsonUtil.GetString(jsonObject, "msg"));// 收藏失败
				}
			} catch (Exception e) {
				Log.e("abc", e.getMessage());
				DialogHelper.closeProgressDialog();
			}
		}

		@Override
		public void onFailure(Throwable error) {
		}
	};

}
