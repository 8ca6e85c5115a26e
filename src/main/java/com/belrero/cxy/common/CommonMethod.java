package com.belrero.cxy.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belrero.cxy.model.CameraMDL;
import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.cxy.webservice.CXYBaseWS;
import com.belrero.net.RequestParams;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

import vallavia.cenmapsdk.android.CNServer;

/**
 * Jobs several screens share: the device UID, the update check, logging off, event details,
 * sharing to Sina Weibo, calling, Baidu location and the route data of a saved route.
 */
public class CommonMethod {

	/** The UID the server gave this device at registration (AppConfigDAL "DeviceUID"); "" before that. */
	public static String getAppSysDeviceUID(Context context) {
		return new AppConfigDAL(context).select("DeviceUID");
	}

	/** Asks the server for the newest version; offers the download when it is newer. When
	 * showAlways is true the user also hears that the app is up to date or that the check failed. */
	public static void checkUpdate(final Context context, final boolean showAlways) {
		new AsyncTask<String, String, JSONObject>() {
			int versionCode;

			@Override
			protected JSONObject doInBackground(String... params) {
				try {
					versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					versionCode = 0;
				}
				return new UpdateWS(context).checkUpdate(versionCode);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				if (!JsonUtil.GetJsonStatu(result)) {
					if (showAlways) {
						DialogHelper.showTost(context, result == null ? "检查更新失败，请检查网络" : JsonUtil.GetString(result, "msg"));
					}
					return;
				}
				JSONObject data = result.optJSONObject("data");
				if (data != null && data.optInt("versioncode") > versionCode) {
					final String url = data.optString("url");
					DialogHelper.showComfrimDialog(context, "发现新版本", "新版本 " + data.optString("versionname")
							+ "，是否下载？", "下载", "以后再说", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CNServer.url(url))));
						}
					}, null);
				} else if (showAlways) {
					DialogHelper.showTost(context, "当前已是最新版本");
				}
			}
		}.execute();
	}

	/** "cxySys/checkUpdate" {versioncode}: data {versioncode, versionname, url}. */
	static class UpdateWS extends CXYBaseWS {
		UpdateWS(Context context) {
			super(context);
		}

		JSONObject checkUpdate(int versionCode) {
			RequestParams params = getParams();
			params.put("versioncode", String.valueOf(versionCode));
			return getAsyncHttpClient().postToJson(GetMethodURLByFunCode("cxySys/checkUpdate"), params);
		}
	}

	/** Forgets the side-menu login (normal or inner user). */
	public static void LogOff(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().remove("isLogin").remove("isInnerUser").remove("userName").remove("mobile").remove("OID").commit();
	}

	public static void showEventInfoDialog(Context context, String text) {
		new AlertDialog.Builder(context).setTitle("详情").setMessage(text).setPositiveButton("确定", null).show();
	}

	/** Hands the text (and the picture at imagePath, if any) to the Sina Weibo app; asks to install it when missing. */
	public static void shareBySina(Context context, String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage("com.sina.weibo");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (imagePath != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			intent.setType("text/plain");
		}
		List<?> targets = context.getPackageManager().queryIntentActivities(intent, 0);
		if (targets.isEmpty()) {
			DialogHelper.showTost(context, "请先安装新浪微博");
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the dialler with the number. */
	public static void CallPhone(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Starts Baidu location (bd09ll, GPS on); listener gets a fix now and then every minute until
	 * the caller stops the client returned.
	 */
	public static LocationClient requestLocation(Context context, BDLocationListener listener) {
		LocationClient client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(60000);
		client.setLocOption(option);
		client.registerLocationListener(listener);
		client.start();
		client.requestLocation();
		return client;
	}

	/** The route's cameras as [{"poiid":"..","seq":"n"}], seq being the slot (1 to 8); empty slots are left out. */
	public static String getRouteString(CameraMDL[] cameras) {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < cameras.length; i++) {
				if (cameras[i] != null) {
					JSONObject o = new JSONObject();
					o.put("poiid", cameras[i].getPoiid());
					o.put("seq", String.valueOf(i + 1));
					array.put(o);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}
}
