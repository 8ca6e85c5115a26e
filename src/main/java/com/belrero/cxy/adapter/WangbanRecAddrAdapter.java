/*
 * Shows up to five recipient addresses, each with a position-based heading, address, postal code
 * and a check mark on the default entry. Tapping the address opens WangbanRecAddrAddActivity with
 * that row's fields. Tapping the default area of a non-default row sends a web request through
 * updateResponse. Only a successful response calls updateList, which rewrites every row's
 * "default" flag in the shared dataList and redraws the list.
 */
package com.belrero.cxy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.R;
import com.belrero.cxy.WangbanRecAddrAddActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WangbanRecAddrAdapter extends BaseAdapter {
	private List<HashMap<String, String>> dataList;
	private LayoutInflater mInflater;
	private Context context;
	public WangbanRecAddrAdapter(Context c,
			List<HashMap<String, String>> data) {
		this.dataList = data;
		this.context = c;
		this.mInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Sets "default" to "1" on each row whose "locationid" equals the argument and "0" on every
	 * other row; every row needs a "locationid" entry, since a missing one makes equals throw.
	 */
	public void updateList(String locationid){
		for (HashMap<String, String> map : dataList) {
			if(map.get("locationid").equals(locationid)){
				map.remove("default");
				map.put("default", "1");
			}else{
				map.remove("default");
				map.put("default", "0");
			}
		}
		// Redraws every visible row, so getView moves the check mark to the new default.
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.wangban_rec_addr, null);
			holder.addr = (TextView) convertView.findViewById(R.id.tvAddr);
			holder.zip = (TextView) convertView.findViewById(R.id.tvZIP);
			holder.rlDefault = (RelativeLayout) convertView.findViewById(R.id.rlDefault);
			holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgSelect);
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind stores the current position on rlDefault, so a recycled row's click handler
		// reads the index of the row it now shows.
		holder.rlDefault.setTag(position);
		final HashMap<String, String> infoHashMap = dataList.get(position);
		holder.addr.setText(infoHashMap.get("address"));
		holder.zip.setText(infoHashMap.get("zip"));
		// Headings exist only for positions 0 to 4; a later position leaves the title text as the
		// recycled view last had it.
		switch (position) {
		case 0:
			holder.title.setText("收件地址一");
			break;
		case 1:
			holder.title.setText("收件地址二");
			break;
		case 2:
			holder.title.setText("收件地址三");
			break;
		case 3:
			holder.title.setText("收件地址四");
			break;
		case 4:
			holder.title.setText("收件地址五");
			break;
		default:
			break;
		}
		// The listener captures this bind's row map and sends its address, postal code, locationid
		// and default flag, plus tag "2", to the edit screen; the context must be an Activity for
		// the cast to succeed.
		holder.addr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String,String> paras = new HashMap<String,String>();
				paras.put("addr",infoHashMap.get("address"));
				paras.put("zip",infoHashMap.get("zip"));
				paras.put("tag", "2");
				paras.put("locationid", infoHashMap.get("locationid"));
				paras.put("defaultflag",infoHashMap.get("default"));
			UIHelper.startActivityRight((Activity)context, WangbanRecAddrAddActivity.class, paras);
			}
		});
		// Every row needs a "default" entry, since the check mark shows only for "1" and a missing
		// entry throws here.
		if (infoHashMap.get("default").equals("1")) {
			holder.imgCheck.setVisibility(ImageView.VISIBLE);
		}else {
			holder.imgCheck.setVisibility(ImageView.GONE);
		}
		holder.rlDefault.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Tapping the row that is already default sends nothing. The index from the tag
				// and the captured infoHashMap point to the same row, because both are refreshed
				// on every bind.
				int index = Integer.parseInt(v.getTag().toString());
				String defaultFlag = dataList.get(index).get("default");
				if (!defaultFlag.equals("1")) {
					updateResponse updateAddr = new updateResponse(infoHashMap.get("locationid"));
					updateAddr.update();
				}
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public TextView addr;
		public TextView zip;
		public ImageView imgCheck;
		public RelativeLayout rlDefault;
	}
	/**
	 * Holds the locationid for one request, so the success callback can pass it to updateList;
	 * each click creates a new instance.
	 */
	class updateResponse{
		private String locationid;
		public updateResponse(String locationid) {
			this.locationid = locationid;
		}
		public void update(){
			WangbanWS wangbanWS = new WangbanWS(context);
			// Sends the logged-in user id from Global.w_user, the chosen locationid and the device
			// MAC address, with updateResponseHandler receiving the result.
			wangbanWS.updateUserLocationDefaultFlag(Global.w_user.getUserid(), locationid, SystemUtil.getMacAddress(context), updateResponseHandler);
		}
		/**
		 * A progress dialog is shown in onStart and closed in onFinish. onSuccess changes the
		 * local list only when JsonUtil.GetJsonStatu reports true; otherwise it shows a failure
		 * toast and leaves dataList as it was.
		 */
		JsonHttpResponseHandler updateResponseHandler = new JsonHttpResponseHandler(){
			@Override
		public void onSuccess(JSONObject response) {
			boolean result = JsonUtil.GetJsonStatu(response);
			if(result){
				DialogHelper.showTost(context, "修改默认收件地址成功");
				updateList(locationid);
			}else{
				DialogHelper.showTost(context, "修改默认收件地址失败");
			}
		}
		@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(context, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
			}
			@Override
			public void onStart() {
				DialogHelper.showProgressDialog(context, "修改收件地址为默认...");
			}
			@Override
			public void onFinish() {
				DialogHelper.closeProgressDialog();
			}
		};
	}
}
