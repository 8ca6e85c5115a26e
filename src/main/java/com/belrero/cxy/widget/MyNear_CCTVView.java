/*
 * Shows a pull-to-refresh grid of camera items and handles what happens when one is tapped. On
 * construction it starts a background fetch of this device's liked cameras into likeList. Tapping
 * an item stores it in tempCctv, sets its favourite flag from likeList, and opens a CCTVDialog.
 * The dialog's left button toggles the like through LikeTask, which also updates likeList locally.
 * The right button opens a bottom popup that saves the cached image or shares it. New grid content
 * arrives only through loadData; pull-down refresh is passed on to refreshInterface.
 */
package com.belrero.cxy.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.belrero.adapter.OptimalCCTVGridViewAdapter;
import com.belrero.cxy.R;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.CameraMDL;
import com.belrero.cxy.webservice.POIWS_New;
import com.belrero.dialog.CCTVDialog;
import com.belrero.dialog.HalfScreenPopuWindow;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.ImageViewFactory;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNear_CCTVView extends FrameLayout{
	Context context;
	PullToRefreshGridView mgGridView;
	OptimalCCTVGridViewAdapter adapter;
	List<CCTV> dataList;
	BaseFragment.IFragmentRefreshInterface refreshInterface;
	/**
	 * Filled in init from CommonMethod.getAppSysDeviceUID before any task starts, and sent with
	 * every liked-list, like and unlike request.
	 */
	String totaldeviceid="";
	FetchLatestURLByIDTask task2;
	/**
	 * Stays null until LoadRaodTask succeeds; keepLike edits it locally after each successful like
	 * or unlike, and isLike reads it.
	 */
	List<CameraMDL> likeList;
	
	public MyNear_CCTVView(Context context,BaseFragment.IFragmentRefreshInterface refreshInterface) {
		super(context);
		this.context=context;
		this.refreshInterface=refreshInterface;
		init();
	}

	
	/**
	 * Built at the end of init and shown from the dialog's right button; its two rows map to
	 * positions 0 and 1 in the listener below.
	 */
	HalfScreenPopuWindow popuwin;
	private void init(){
		// Attaching the layout to this view lets findViewById on this view find gvList.
		LayoutInflater.from(context).inflate(R.layout.base_gridview_layout, this,true);
		mgGridView = (PullToRefreshGridView) findViewById(R.id.gvList);
		mgGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mgGridView.setOnRefreshListener(refreshListener);
		dataList=new ArrayList<CCTV>();
		
		// The adapter holds the same dataList instance, so loadData must change that list in place
		// rather than replace it.
		adapter=new OptimalCCTVGridViewAdapter(context,dataList,null);
		mgGridView.setAdapter(adapter);
		mgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is used directly as an index into dataList.
				CCTV data=dataList.get(arg2);
				itemClickInterface.onItemClick(arg0, arg1, arg2, arg3, data);
			}
		});
		totaldeviceid=CommonMethod.getAppSysDeviceUID(context);
		// Loads the liked list once per view; a progress dialog shows until it finishes.
		new LoadRaodTask().execute("");
		
		List<String> nameList=new ArrayList<String>(); 
		nameList.add("分享至新浪微博");
		nameList.add("保存到相册");
		AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageViewFactory factory=ImageViewFactory.create(context);
				switch (position) {
				case 0:
					// Position 0 writes the cached image to a file named after the POI name, then
					// passes that same path to shareBySina.
					ImageUtil.saveJPGE_After(factory.getByCache(tempCctv.getImageurl()), "/mnt/sdcard/DCIM/Camera/"+tempCctv.getPoiName()+".png");
					CommonMethod.shareBySina(context, tempCctv.getRoadName()+tempCctv.getPoiName(), "/mnt/sdcard/DCIM/Camera/"+tempCctv.getPoiName()+".png");
					popuwin.dismiss();
					break;
					case 1:
						// The toast appears only if the save returns true; the popup is dismissed
						// in both cases.
						if(ImageUtil.saveJPGE_After(factory.getByCache(tempCctv.getImageurl()), "/mnt/sdcard/DCIM/Camera/"+tempCctv.getPoiName()+".png")){
							DialogHelper.showTost(context, "已保存到相册");
						}
						popuwin.dismiss();
						break;
				}
			}
		};
		popuwin=new HalfScreenPopuWindow(context, listener, nameList);
	}
	
	public void setLoadIng(){
		if(mgGridView!=null){
			mgGridView.setRefreshing();
		}
	}
	public void setEndLoading(){
		if(mgGridView!=null){
			mgGridView.onRefreshComplete();
		}
	}
	PullToRefreshBase.OnRefreshListener<GridView> refreshListener=new PullToRefreshBase.OnRefreshListener<GridView>() {
		@Override
		public void onRefresh(PullToRefreshBase<GridView> refreshView) {
			// Ends the pull animation at once; the reload itself is handed to refreshInterface
			// with argument 0.
			mgGridView.onRefreshComplete();
			refreshInterface.load(0);
		}
	};
	/**
	 * The item most recently opened in the dialog; the popup actions, LikeTask and
	 * FetchLatestURLByIDTask all read it.
	 */
	CCTV tempCctv;
	BaseFragment.IFragmentOnItemClickInterface itemClickInterface=new BaseFragment.IFragmentOnItemClickInterface() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id, Object object) {
			tempCctv=(CCTV) object;
			// The favourite flag is recomputed from likeList each time the dialog opens, so it
			// reflects any like toggled earlier.
			tempCctv.setIsfav(isLike(tempCctv));
			dialog=DialogHelper.showCCTVDialog(getContext(), tempCctv, infaterface);
		}
	};
	LikeTask task3;
	CCTVDialog dialog;
	CCTVDialog.ICCTVDialogInfaterface infaterface=new CCTVDialog.ICCTVDialogInfaterface() {
		
		@Override
		public void onRightClick(CCTV data,int currentIdx) {
			popuwin.showAtLocation(mgGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		
		@Override
		public void onLeftClick(CCTV data,CompoundButton arg0, boolean isCheck) {
			// A pending like request is cancelled before a new one starts; AsyncTask skips
			// onPostExecute for a cancelled task, so an older result cannot overwrite likeList.
			if(task3==null){
				task3 = new LikeTask();
			}else{
				task3.cancel(true);
				task3 = new LikeTask();
			}
			// LikeTask reads "1" as "remove from favourites" and "0" as "add".
			task3.execute(data.getPoiId(),data.getIsfav()?"1":"0");
		}

		@Override
		public void delFav(String poiId) {
			
		}
	};
	public void loadData(List<CCTV> list){
		dataList.clear();
		dataList.addAll(list);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Fetches the liked cameras for totaldeviceid. On failure it shows the server's "msg" and
	 * leaves likeList null, which isLike treats as "nothing liked".
	 */
	class LoadRaodTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result=new POIWS_New(context).fetchCameraLiked(totaldeviceid);
			return result;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			DialogHelper.closeIOSProgressDialog();
			if(JsonUtil.GetJsonStatu(result)){
				// The Gson TypeToken supplies the generic List<CameraMDL> type that JsonTransfer
				// deserialises into.
				likeList = (List<CameraMDL>) JsonTransfer.fromJson(result, new TypeToken<List<CameraMDL>>() {
				}.getType());
			}else{
				DialogHelper.showTost(context, JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			DialogHelper.showIOSProgressDialog("正在加载快拍",context);
			super.onPreExecute();
		}
		
	}
	
	/**
	 * params[0] is the POI id and params[1] is the tag; the tag picks dislikeCamera for "1" and
	 * likeCamera otherwise.
	 */
	class LikeTask extends AsyncTask<String, String, JSONObject>{
		String tag="1";
		String id="";
		@Override
		protected JSONObject doInBackground(String... params) {
			// Stored in fields so onPostExecute knows which action ran and for which POI.
			tag=params[1];
			id=params[0];
			JSONObject result=tag.equals("1")?new POIWS_New(context).dislikeCamera(params[0],totaldeviceid):new POIWS_New(context).likeCamera(params[0],totaldeviceid);
			return result;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			if(JsonUtil.GetJsonStatu(result)){
				if(tag.equals("1")){
					keepLike(id,false);
					// tempCctv is updated only if it is still the same POI (case-insensitive),
					// because another item may have been opened meanwhile.
					if(tempCctv!=null && id.equalsIgnoreCase(tempCctv.getPoiId())){tempCctv.setIsfav(false);}
					DialogHelper.showTost(context, "取消收藏成功!");
				}else{
					keepLike(id,true);
					if(tempCctv!=null && id.equalsIgnoreCase(tempCctv.getPoiId())){tempCctv.setIsfav(true);}
					DialogHelper.showTost(context, "收藏成功!");
				}
				
			}else{
				DialogHelper.showTost(context, JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
	
	
	/**
	 * Removing from a null list does nothing, while adding creates the list. Adding does not check
	 * for duplicates, and removal drops only the first case-insensitive match. The break after
	 * remove stops the for-each loop before the iterator sees the changed list.
	 */
	private void keepLike(String poiId,boolean isAdd) {
		// the liked list is missing when loading it failed
		if(likeList==null){
			if(!isAdd){
				return;
			}
			likeList=new ArrayList<CameraMDL>();
		}
		if(!isAdd){
			for (CameraMDL camera : likeList) {
				if(poiId.equalsIgnoreCase(camera.getPoiid())){
					likeList.remove(camera);
					break;
				}
			}
		}else{
			CameraMDL camera=new CameraMDL();
			camera.setPoiid(poiId);
			likeList.add(camera);
		}
	}

	/**
	 * Returns false when likeList is null; otherwise true if any entry's poiid matches the item's
	 * POI id, ignoring case.
	 */
	private boolean isLike(CCTV cctv) {
		boolean isL=false;
		if(likeList==null){
			return isL;
		}
		for (CameraMDL camera : likeList) {
			if(cctv.getPoiId().equalsIgnoreCase(camera.getPoiid())){
				isL=true;
				break;
			}
		}
		return isL;
	}
	
	/**
	 * Loads extra image URLs for tempCctv, so tempCctv must be set before execute.
	 */
	class FetchLatestURLByIDTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result=new POIWS_New(context).fetchLatestURLByID(params[0]);
			return result;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			DialogHelper.closeIOSProgressDialog();
			if(JsonUtil.GetJsonStatu(result)){
				try {
					// Only the first element of "data" is used; an empty array throws
					// JSONException, which is printed, and no dialog opens.
					JSONObject json=result.getJSONArray("data").getJSONObject(0);
					tempCctv.setImageurl2(JsonUtil.GetString(json, "image2"));
					tempCctv.setImageurl3(JsonUtil.GetString(json, "image3"));
					dialog=DialogHelper.showCCTVDialog(context, tempCctv,infaterface);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				DialogHelper.showTost(context, JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			DialogHelper.showIOSProgressDialog("正在加载...",context);
			super.onPreExecute();
		}
		
	}
	
}
