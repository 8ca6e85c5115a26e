/*
 * Shows one news article in a WebView. init reads the "newsid" intent extra and passes it to
 * MessageWS.fetchNewsContentByID, with getNewsListHandler as the callback. The handler shows a
 * progress dialog while the request runs and renders the returned HTML on success. A network
 * failure shows a toast; a bad status or a malformed reply only logs and leaves the page blank.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.webservice.MessageWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficNewsActivity extends BaseActivity {

	private WebView wv;
	String fileNameString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.trafficnews);
		init();
	}

	private void init() {
		setTitle("交管新闻");
		String newsidString = this.getIntent().getStringExtra("newsid");
		// The WebView is looked up before loadData starts the request, so wv is set by the time
		// onSuccess uses it.
		wv = (WebView) findViewById(R.id.webtrafficnews);
		loadData(newsidString);
	}

	private void loadData(String newsidString) {

		MessageWS wwt = new MessageWS();
		wwt.fetchNewsContentByID(newsidString, getNewsListHandler);
	}

	/**
	 * Response callback for the request started in loadData; onStart and onFinish bracket the
	 * request with the progress dialog.
	 */
	JsonHttpResponseHandler getNewsListHandler = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(TrafficNewsActivity.this, "查询中，请稍后");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

		@Override
		public void onSuccess(String response) {
			try {
				JSONObject json = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(json)) {
					JSONArray jsonArray = json.getJSONArray("data");
					// Only the first element of "data" is used; an empty array throws here, and
					// the catch below logs it.
					JSONObject newsinfo = jsonArray.getJSONObject(0);
					String newscontent = (String) newsinfo.get("newscontent");
					Log.i("GUO", newscontent);
					// The article is rendered from the HTML string as UTF-8 text, not fetched from
					// a URL.
					wv.loadDataWithBaseURL("about:blank", newscontent,
							"text/html", "utf-8", "");
				}
			} catch (Exception ex) {
				Log.e("TrafficInfoActivity", "查询失败 " + ex.toString());
			}
		}

		@Override
		public void onFailure(Throwable error) {
			DialogHelper.showTost(TrafficNewsActivity.this, "连接失败，请检查网络");
		}
	};
}
