/*
 * Binds message rows and wires each row's delete button to DeleteTask. The task calls
 * WangbanMsgWS.deleteMsg in the background with the device UID, "1", Global.w_user's id and the
 * message id. On success it removes that message from the shared list and redraws; otherwise it
 * shows a toast.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanMsg;
import com.belrero.cxy.webservice.WangbanMsgWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * Site message rows: title, time, "未读" while read is "0", and a button that deletes the message.
 */
public class WangbanCarMsgAdapter extends ListRowAdapter<WangbanMsg> {
	public WangbanCarMsgAdapter(Context context, List<WangbanMsg> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_wangban_car_msg, null);
		final WangbanMsg msg = list.get(position);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(msg.getTitle());
		((TextView) convertView.findViewById(R.id.tvTime)).setText(msg.getCreate_time());
		((TextView) convertView.findViewById(R.id.tvRead)).setText("0".equals(msg.getRead()) ? "未读" : "");
		// The listener is replaced on every bind and captures this row's msg, so a recycled view
		// deletes the message it now shows.
		convertView.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DeleteTask(msg).execute();
			}
		});
		return convertView;
	}

	class DeleteTask extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * Holds the message object rather than its position, so removal still finds it if the list
		 * shifted after the click.
		 */
		final WangbanMsg msg;

		DeleteTask(WangbanMsg msg) {
			this.msg = msg;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			return new WangbanMsgWS(context).deleteMsg(CommonMethod.getAppSysDeviceUID(context), "1",
					Global.w_user.getUserid(), msg.getMsg_id());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The list changes only on success, and on the UI thread, where onPostExecute runs.
			if (JsonUtil.GetJsonStatu(result)) {
				// remove(Object) takes out the first entry equal to msg.
				list.remove(msg);
				notifyDataSetChanged();
			} else {
				DialogHelper.showTost(context, "删除失败，请重新尝试");
			}
		}
	}
}
