/*
 * Shows the user's in-site messages in a list and opens a detail screen for a tapped message. init
 * binds an adapter to the shared mList and starts one QueryMessageForIdNo task with the device ID,
 * ID number and user ID. The task fetches JSON off the main thread, parses each entry into a
 * WangbanMsg, appends the results to mList and notifies the adapter. A tap passes the chosen
 * WangbanMsg to WangbanMsgDetailActivity as a serializable extra.
 */
package com.belrero.cxy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.cxy.adapter.WangbanCarMsgAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanMsg;
import com.belrero.cxy.webservice.WangbanMsgWS;
import com.belrero.cxy.widget.ListViewCompat;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WangbanCarMsgActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private static final String TAG ="WangbanCarMsgActivity";
	private ListViewCompat listView;
	WangbanCarMsgAdapter mAdpater;
	
	QueryMessageForIdNo queryMessageForIdNoTask;
	/**
	 * Shared with the adapter; results are appended, not replaced, so a second load would add
	 * entries after the existing ones.
	 */
	List<WangbanMsg> mList = new ArrayList<WangbanMsg>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_wangban_car_msg);
		init();
		
	}

	private void init() {
		setTitle("站内消息");
		listView = (ListViewCompat) findViewById(R.id.listView);
		mAdpater = new WangbanCarMsgAdapter(this, mList);
		listView.setAdapter(mAdpater);
		listView.setOnItemClickListener(this);
		Log.e(TAG,"Global.w_user.getUserid():"+Global.w_user.getUserid());
		loadGetEvaluationCommentByPage(CommonMethod.getAppSysDeviceUID(this), Global.w_user.getIdno(),Global.w_user.getUserid());

	}

	private void loadGetEvaluationCommentByPage(String macaddress, String Idno,String userid) {

		// Only one query runs at a time: a running task is cancelled before a new one starts, and
		// cancel(true) may interrupt its background work.
		if (queryMessageForIdNoTask != null
				&& queryMessageForIdNoTask.getStatus() == AsyncTask.Status.RUNNING) {
			queryMessageForIdNoTask.cancel(true);
			queryMessageForIdNoTask = null;
		}
		queryMessageForIdNoTask = new QueryMessageForIdNo();
		queryMessageForIdNoTask.execute(macaddress,Idno,userid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListView lView = (ListView) parent;
		// The cast assumes the adapter's items are WangbanMsg objects.
		WangbanMsg msg = (WangbanMsg) lView.getItemAtPosition(position);
		Bundle pBundle = new Bundle();
		pBundle.putSerializable("EXTRA_MSG_DETAIL", msg);
		ActivityUtil.openActivity(this, WangbanMsgDetailActivity.class, pBundle);
	}

	class QueryMessageForIdNo extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(WangbanCarMsgActivity.this, "正在加载数据...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			// Runs on a worker thread; params come in the order given to execute: device ID, ID
			// number, user ID.
			return new WangbanMsgWS(WangbanCarMsgActivity.this).queryMessageForIdNo(params[0], params[1],params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Closed before the status check so the dialog goes away on both success and failure.
			DialogHelper.closeProgressDialog();
			Log.e(TAG, "RESULT:"+result.toString());
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					List<WangbanMsg> data = parseMsg(result);
					Log.e(TAG, "data:"+data.toString());
					if (data != null && data.size() > 0) {
						mList.addAll(data);
						mAdpater.notifyDataSetChanged();
					} else {
						showLongToast("没有站内消息");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// On a failed status the server's msg field becomes the toast text.
				showLongToast(JsonUtil.GetString(result, "msg"));
			}

		}

		/**
		 * org.json getString throws when a key is missing; the catch then returns the entries
		 * parsed so far, so one bad item drops it and every item after it. A missing data array
		 * gives an empty list and the no-messages toast.
		 */
		private List<WangbanMsg> parseMsg(JSONObject result) {
			List<WangbanMsg> data = new ArrayList<WangbanMsg>();
			try {
				JSONArray jsonArray = result.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					WangbanMsg msg = new WangbanMsg();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					String content = jsonObject.getString("content");
					msg.setContent(content);
					
					String sender = jsonObject.getString("sender");
					msg.setSender(sender);
					
					String title = jsonObject.getString("title");
					msg.setTitle(title);
					
					String name = jsonObject.getString("name");
					msg.setName(name);
					
					String msg_id = jsonObject.getString("msg_id");
					msg.setMsg_id(msg_id);
					
					String create_time = jsonObject.getString("create_time");
					msg.setCreate_time(create_time);
					
					String read = jsonObject.getString("read");
					msg.setRead(read);
					
					String idno = jsonObject.getString("idno");
					msg.setIdno(idno);

					data.add(msg);
				}
				return data;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
	}

}
