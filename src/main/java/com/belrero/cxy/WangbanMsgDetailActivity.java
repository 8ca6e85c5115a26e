/*
 * Shows one message, passed as a WangbanMsg extra, and marks it read on the server. If its read
 * flag equals "0", a background task calls WangbanMsgWS.updateRead with the device UID, message
 * id, user id and "1". On success it decrements WangbanHomeTabActivity.msgCount and sets
 * WangbanSettingActivity.needUpdateMsgCount.
 */
package com.belrero.cxy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanMsg;
import com.belrero.cxy.webservice.WangbanMsgWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

public class WangbanMsgDetailActivity extends BaseActivity {
	private static final String TAG = "WangbanMsgDetailActivity";
	public static final String EXTRA_MSG_DETAIL = "EXTRA_MSG_DETAIL";

	/**
	 * These flags are compared with WangbanMsg.getRead and sent to updateRead.
	 */
	private final String ALREADY_READ_STATE = "1";
	private final String NO_READ_STATE = "0";

	private TextView tvTitle;
	private TextView tvContent;
	private WangbanMsg wangbanMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_wangban_msg_detail);
		init();
	}

	private void init() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvContent = (TextView) findViewById(R.id.tvContent);
		wangbanMsg = (WangbanMsg) this.getIntent().getExtras()
				.get(EXTRA_MSG_DETAIL);
		if (wangbanMsg != null) {
			tvTitle.setText(wangbanMsg.getTitle());
			if (!TextUtils.isEmpty(wangbanMsg.getContent()))
				tvContent.setText("　　" + wangbanMsg.getContent());
			// Global.w_user must already be set here, since its user id goes into the request.
			if (NO_READ_STATE.equals(wangbanMsg.getRead()))
				loadGetEvaluationCommentByPage(CommonMethod
						.getAppSysDeviceUID(this), wangbanMsg.getMsg_id(),
						Global.w_user.getUserid(), ALREADY_READ_STATE);
		}
	}

	QueryMessageForIdNo queryMessageForIdNoTask;

	private void loadGetEvaluationCommentByPage(String macaddress,
			String Msg_id, String userid, String read) {
		// A task still running is cancelled before a new one starts, so only the latest task
		// updates the counters.
		if (queryMessageForIdNoTask != null
				&& queryMessageForIdNoTask.getStatus() == AsyncTask.Status.RUNNING) {
			queryMessageForIdNoTask.cancel(true);
			queryMessageForIdNoTask = null;
		}
		queryMessageForIdNoTask = new QueryMessageForIdNo();
		// The order must stay device UID, message id, user id, read flag, because doInBackground
		// reads params by index.
		queryMessageForIdNoTask
				.execute(new String[] { macaddress, Msg_id, userid, read });
	}

	class QueryMessageForIdNo extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(WangbanMsgDetailActivity.this,
					"正在加载数据...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs off the UI thread, so the blocking web-service call does not stall the screen.
			WangbanMsgWS ws = new WangbanMsgWS(WangbanMsgDetailActivity.this);
			JSONObject result = ws.updateRead(params[0], params[1], params[2],
					params[3]);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			Log.e(TAG, "RESULT:" + result.toString());
			// A passing status lowers the shared unread count by one; otherwise the server's "msg"
			// text is shown as a toast.
			if (JsonUtil.GetJsonStatu(result)) {
				WangbanHomeTabActivity.msgCount--;
				WangbanSettingActivity.needUpdateMsgCount = true;
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}
}
