/*
 * Displays one violation from the global list as title/content rows and, when the photo row is
 * tapped, asks the web service for the violation image. The index arrives as the "position" extra,
 * and setData turns that entry into a fixed sequence of eight rows. The click listener and
 * responseHandler both read the plate number and date back from rows 0 and 1, so that order must
 * be kept. On a good response the plate and date are passed on to the photo screen; otherwise a
 * toast is shown.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.adapter.WangbanInfoAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanIllegalInfoMDL;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.cxy.widget.CornerListView;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WangbanIllegalDetailActivity extends BaseActivity{
	CornerListView clist;
	Button btnNext;
	WangbanInfoAdapter adapter;
	List<HashMap<String,String>> dataList;
	int position;
	View mView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_common_clist);
		init();
	}
	void init(){
		try{
			// The index is the row tapped in the list screen, which lists Global.illegalInfoList
			// in the same order.
			position = getIntent().getExtras().getInt("position");
			setTitle(Global.w_user.getFullname());
			clist = (CornerListView)findViewById(R.id.cLinfo);
			btnNext = (Button)findViewById(R.id.btn_wangban_next);
			dataList = new ArrayList<HashMap<String,String>>();
			adapter = new WangbanInfoAdapter(this,dataList,R.layout.wangban_info_itemwithpic,new String[]{"title","content"},new int[]{R.id.tvTitle,R.id.tvContent});
			clist.setAdapter(adapter);
			btnNext.setVisibility(View.GONE);
			setData();
			clist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Only the photo row is clickable; it fetches the image by plate number and violation time
					if(dataList.get(position).get("clickable")!=null&&dataList.get(position).get("clickable").length()>0){
						WangbanWS ws = new WangbanWS(getApplicationContext());
						mView = view;
						// Both values are read from rows 0 and 1, which setData fills first.
						ws.fetchIllegalImage(JsonUtil.GetString(dataList.get(0), "content"), JsonUtil.GetString(dataList.get(1), "content"), responseHandler);
					}
				}
			});
		}catch(Exception ex){
			Log.e("illage", String.valueOf(ex.getMessage()), ex);
		}
	}
	
	void setData(){
		
		// An index outside the global list throws here, and the exception is caught and logged by
		// init.
		WangbanIllegalInfoMDL ibmdl = Global.illegalInfoList.get(position);
		HashMap<String,String> tmap = new HashMap<String,String>();
		tmap.put("title", "车牌号码");
		tmap.put("content", ibmdl.getHphm());
		dataList.add(tmap);
		
		tmap = new HashMap<String,String>();
		tmap.put("title", "违法时间");
		tmap.put("content", ibmdl.getWfDate());
		dataList.add(tmap);
		
		tmap = new HashMap<String,String>();
		tmap.put("title", "违法地址");
		tmap.put("content", ibmdl.getWfAddr());
		dataList.add(tmap);
		
		tmap = new HashMap<String,String>();
		tmap.put("title", "违法行为");
		tmap.put("content", ibmdl.getWfAction());
		dataList.add(tmap);
		
		tmap = new HashMap<String,String>();
		tmap.put("title", "罚款金额");
		tmap.put("content", ibmdl.getMoney());
		dataList.add(tmap);
		
		tmap = new HashMap<String,String>();
		tmap.put("title", "交款标记");
		// A flag of "1" gives the paid label; any other value gives the unpaid label.
		if(ibmdl.getFlag().equals("1")){
			tmap.put("content", "已交款");
		}else{
			tmap.put("content", "未交款");
		}
		dataList.add(tmap);
		
		tmap = new HashMap<String,String>();
		tmap.put("title", "违法照片");
		tmap.put("content", "");
		// The photo row has empty content and carries the only non-empty "clickable" value, which
		// is what the click listener tests for.
		tmap.put("clickable", "1");
		tmap.put("pic", "1");
		dataList.add(tmap);
		
		tmap = new HashMap<String,String>();
		tmap.put("title", "信息来源");
		// Source "2" gets the off-site label; every other value, null included, gets the on-site
		// label.
		if("2".equals(ibmdl.getSource())){
			tmap.put("content", "非现场罚款");
		}else{
			tmap.put("content", "现场罚款");
		}
		dataList.add(tmap);
		
		adapter.notifyDataSetChanged();
	}
	/**
	 * Shows a progress dialog from the start to the finish of the image request and reports a
	 * failure or a bad status with a toast.
	 */
	JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(){
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(WangbanIllegalDetailActivity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(WangbanIllegalDetailActivity.this, "正在获取,请稍后...");
		}

		@Override
		public void onFinish() {

			DialogHelper.closeProgressDialog();
		}

		@Override
		public void onSuccess(String response) {
			try{
				JSONObject mjsonobj = new JSONObject(response);
				// Only a response whose status check passes leads to the photo screen; malformed
				// JSON lands in the catch and gets the same toast.
				if(JsonUtil.GetJsonStatu(mjsonobj)){
					mjsonobj = mjsonobj.getJSONObject("data");
					HashMap<String,String> tmap = new HashMap<String,String>();
					// WangbanExampleActivity shows the photo of the plate and time it is given.
					tmap.put("hphm", JsonUtil.GetString(dataList.get(0), "content"));
					tmap.put("date", JsonUtil.GetString(dataList.get(1), "content"));
					UIHelper.startActivity(WangbanIllegalDetailActivity.this, WangbanExampleActivity.class, tmap);
				}else{
					DialogHelper.showTost(WangbanIllegalDetailActivity.this, "连接失败，请重新尝试");
				}
			}catch(Exception ex){
				DialogHelper.showTost(WangbanIllegalDetailActivity.this, "连接失败，请重新尝试");
			}
		}
	};
}
