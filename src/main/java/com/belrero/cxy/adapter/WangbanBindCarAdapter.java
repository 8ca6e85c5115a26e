/*
 * Lists the user's bound vehicles by plate number, each row with a cancel-binding button. A press
 * opens a confirm dialog. Confirming calls WangbanWS.cancleBindVehicle with the user id from
 * Global.w_user, the device MAC address, the plate and the plate type, and the reply goes to the
 * one shared cancleResponseHandler. On a successful status, the entry at the index saved when the
 * button was pressed is removed from Global.w_user's car list, and the adapter refreshes.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.R;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanVehicleMDL;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class WangbanBindCarAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<WangbanVehicleMDL> carList;
	/**
	 * Index of the row whose cancel button was pressed most recently. It is written at press time
	 * and read only when a response succeeds, so the removal uses whichever press came last before
	 * the reply.
	 */
	private int location;

	public WangbanBindCarAdapter(Context c, List<WangbanVehicleMDL> data) {
		context = c;
		mInflater = LayoutInflater.from(c);
		carList = data;
	}

	@Override
	public int getCount() {
		return carList.size();
	}

	@Override
	public Object getItem(int position) {
		return carList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.wangban_bindcar_item, null);
			holder.tvHphm = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.btnCancle = (Button) convertView
					.findViewById(R.id.btnCancleBind);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvHphm.setText(carList.get(position).getHphm());
		// A new listener is made on each bind and captures this position. The vehicle is then
		// looked up when the button is pressed, not when the row was bound.
		holder.btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				location = position;
				final WangbanVehicleMDL c = carList.get(position);
				DialogInterface.OnClickListener trueListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WangbanWS ws = new WangbanWS(context);
						ws.cancleBindVehicle(Global.w_user.getUserid(),
								SystemUtil.getMacAddress(context),
								c.getHphm(), c.getHpType(),
								cancleResponseHandler);
					}
				};
				DialogInterface.OnClickListener cancleListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				DialogHelper.showComfrimDialog(context, "确认", "确认取消绑定："
						+ c.getHphm(), trueListener, cancleListener);
			}
		});
		return convertView;
	}

	/**
	 * One handler serves every row. onStart shows the progress dialog and onFinish closes it,
	 * while onSuccess and onFailure only decide which toast to show.
	 */
	JsonHttpResponseHandler cancleResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(context, "正在取消绑定,请稍后...");
		}

		@Override
		public void onSuccess(JSONObject response) {
			// Success here means the reply's status as read by JsonUtil.GetJsonStatu, not just a
			// response arriving. Otherwise the list is left unchanged.
			if (JsonUtil.GetJsonStatu(response)) {
				DialogHelper.showTost(context, "已成功取消绑定");
				// notifyDataSetChanged makes the list call getCount and getView again, which read
				// carList.
				Global.w_user.getCars().remove(location);
				notifyDataSetChanged();
			} else {
				DialogHelper.showTost(context, "取消绑定失败，请重新尝试");
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(context, "网络请求超时，请检查网络是否正常");
			// The base handler's failure handling runs after the timeout toast.
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};

	public final class ViewHolder {
		public TextView tvHphm;
		public Button btnCancle;
	}
}
