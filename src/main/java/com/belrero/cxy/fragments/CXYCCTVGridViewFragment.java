/*
 * Shows a grid of camera entries and handles taps on them, keeping a per-device list of favourite
 * cameras in step with the server. onCreate starts loading the favourites for this device's ID and
 * prepares a half-screen menu for sharing or saving the current image. Tapping a grid item stores
 * it in tempCctv, marks it as favourite if likeList holds its ID, fetches its latest image URLs
 * and then opens a CCTVDialog. That dialog's callbacks open the menu or toggle the favourite
 * through LikeTask. Because likeList fills asynchronously, a tap made before the first load
 * finishes shows every camera as not favourite.
 */
package com.belrero.cxy.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.google.gson.reflect.TypeToken;
import com.belrero.cxy.R;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.CameraMDL;
import com.belrero.cxy.webservice.POIWS_New;
import com.belrero.dialog.CCTVDialog;
import com.belrero.dialog.HalfScreenPopuWindow;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.fragments.OptimalCCTVGridViewFragment;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.ImageViewFactory;
import com.belrero.widget.pulltorefresh.PullToRefreshGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CXYCCTVGridViewFragment extends OptimalCCTVGridViewFragment{
	
	public CXYCCTVGridViewFragment() {
		super();
	}

	public CXYCCTVGridViewFragment(Context mContext) {
		super(mContext,null,null);
	}
	
	public CXYCCTVGridViewFragment(Context mContext,
			BaseFragment.IFragmentRefreshInterface refreshInterface) {
		super(mContext, null, refreshInterface);
	}
	
	HalfScreenPopuWindow popuwin;
	LikeTask task3;
	/**
	 * As far as this class uses them, favourite cameras are held only by ID. LoadRaodTask replaces
	 * this list, keepLike edits it and isLike reads it.
	 */
	List<CameraMDL> likeList=new ArrayList<CameraMDL>();
	/**
	 * Device identifier, sent with every favourite query and every favourite change.
	 */
	String totaldeviceid="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		totaldeviceid=CommonMethod.getAppSysDeviceUID(getActivity());
		LoadRaodTask task1=new LoadRaodTask();
		task1.execute("");
		
		List<String> list = new ArrayList<String>();
		list.add("分享至新浪微博");
		list.add("保存到相册");
		// The popup's menu actions act on tempCctv, so they only make sense after a grid item has
		// been tapped.
		AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageViewFactory factory = ImageViewFactory.create(getActivity());
				switch (position) {
				case 0:
					// Writes the cached image to a file named after the point name, then passes
					// that same path to the share call, so both lines must build the path the same
					// way.
					ImageUtil.saveJPGE_After(factory.getByCache(tempCctv.getImageurl()), "/mnt/sdcard/DCIM/Camera/"+tempCctv.getPoiName()+".png");
					CommonMethod.shareBySina(getActivity(), tempCctv.getRoadName()+tempCctv.getPoiName(), "/mnt/sdcard/DCIM/Camera/"+tempCctv.getPoiName()+".png");
					// Only the share action closes the popup; saving leaves it open.
					popuwin.dismiss();
					break;

				case 1:
					// The toast appears only when saving reports success; a failed save shows
					// nothing.
					if(ImageUtil.saveJPGE_After(factory.getByCache(tempCctv.getImageurl()), "/mnt/sdcard/DCIM/Camera/"+tempCctv.getPoiName()+".png")){
						DialogHelper.showTost(getActivity(), "已保存到相册");
					}
					break;
				default:
					break;
				}
			}
		};

		popuwin = new HalfScreenPopuWindow(getActivity(), clickListener,
				list);
		
		// Grid taps are routed to itemClickInterface, which starts the detail flow.
		setItemClickInterface(itemClickInterface);
	}
	
	BaseFragment.IFragmentOnItemClickInterface itemClickInterface=new BaseFragment.IFragmentOnItemClickInterface() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id, Object data) {
			tempCctv=(CCTV) data;
			// Favourite state comes from the locally cached likeList, not from the server.
			tempCctv.setIsfav(isLike(tempCctv));
			task2=new FetchLatestURLByIDTask();
			// The dialog is opened only in onPostExecute, once the latest image URLs have arrived.
			task2.execute(new String[]{tempCctv.getPoiId()});
		}
	};
	
	CCTVDialog.ICCTVDialogInfaterface infaterface=new CCTVDialog.ICCTVDialogInfaterface() {
		
		@Override
		public void onRightClick(CCTV data, int poistion) {
			// The menu is anchored to the hosting activity's llhook view, at the bottom centre.
			popuwin.showAtLocation((View) getActivity().findViewById(R.id.llhook), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		
		@Override
		public void onLeftClick(CCTV data, CompoundButton buttonView,
				boolean isCheck) {
			// Any earlier toggle still running is cancelled, and a cancelled task's onPostExecute
			// never runs, so only the latest toggle updates likeList and shows a toast. The call
			// passes the point id and the current flag, "1" when data is marked favourite.
			if(task3==null){
				task3=new LikeTask();
			}else{
				task3.cancel(true);
				task3=new LikeTask();
			}
			task3.execute(new String[]{data.getPoiId(),data.getIsfav()?"1":"0"});	
		}
		
		@Override
		public void delFav(String cctvId) {
		}
	};
	CCTVDialog dialog;
	FetchLatestURLByIDTask task2;
	CCTV tempCctv;
	class FetchLatestURLByIDTask extends
			AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			DialogHelper.showIOSProgressDialog("正在加载...", getActivity());
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new POIWS_New(getActivity()).fetchLatestURLByID(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			DialogHelper.closeIOSProgressDialog();
			// A failed status shows the server's "msg" text instead of the dialog.
			if (JsonUtil.GetJsonStatu(result)) {
					try {
						// Only the first element of "data" is used. A missing or empty array
						// throws JSONException, and then a toast is shown instead of the dialog.
						JSONObject jsonobj=result.getJSONArray("data").getJSONObject(0);
						tempCctv.setImageurl2(JsonUtil.GetString(jsonobj, "image2"));
						tempCctv.setImageurl3(JsonUtil.GetString(jsonobj, "image3"));
						 dialog=DialogHelper.showCCTVDialog(getActivity(), tempCctv,infaterface);
					}catch (JSONException e) {
						e.printStackTrace();
						DialogHelper.showTost(getActivity(), "加载失败");
					}

			} else {
				DialogHelper.showTost(getActivity(),
						JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}
	}
	
		  class LoadRaodTask extends
		AsyncTask<String, String, JSONObject> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		return new POIWS_New(getActivity()).
				fetchCameraLiked(totaldeviceid);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (JsonUtil.GetJsonStatu(result)) {
			Type type=new TypeToken<List<CameraMDL>>(){}.getType();
			// On success the whole list is replaced by the parsed server result; on failure the
			// previous list stays.
			likeList=(List<CameraMDL>) JsonTransfer.fromJson(result, type);
		} else {
			DialogHelper.showTost(getActivity(),
					JsonUtil.GetString(result, "msg"));
		}
		super.onPostExecute(result);
	}

}
	 /**
	  * tag and id are copied from the parameters in doInBackground and read again in
	  * onPostExecute, which runs after it on the UI thread.
	  */
	 class LikeTask extends
		AsyncTask<String, String, JSONObject> {
		 String tag="1";
		 String id="";
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		tag=params[1];
		id=params[0];
		JSONObject jsonobj=null;
		// tag "1": the camera is currently a favourite, so remove it
		if(tag.equals("1")){
			jsonobj=new POIWS_New(getActivity()).
					dislikeCamera(params[0], totaldeviceid);
		}else{
			jsonobj=new POIWS_New(getActivity()).likeCamera(params[0], totaldeviceid);
		}
		return jsonobj;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (JsonUtil.GetJsonStatu(result)) {
			// On success the local list and the open item are both updated, so a later tap reads
			// the new state without reloading. The id check keeps a reply for another camera from
			// changing tempCctv.
			if(tag.equals("1")){
				keepLike(id,false);
				if(tempCctv!=null && id.equalsIgnoreCase(tempCctv.getPoiId())){
					tempCctv.setIsfav(false);
				}
				DialogHelper.showTost(getActivity(), "取消收藏成功!");
			}else{
				keepLike(id,true);
				if(tempCctv!=null && id.equalsIgnoreCase(tempCctv.getPoiId())){
					tempCctv.setIsfav(true);
				}
				DialogHelper.showTost(getActivity(), "收藏成功!");
			}
		} else {
			DialogHelper.showTost(getActivity(),
					JsonUtil.GetString(result, "msg"));
		}
		super.onPostExecute(result);
	}

}
	
		 /**
		  * Removal stops after the first case-insensitive match; breaking right after remove also
		  * keeps the for-each iterator from being used on the changed list. Adding creates a model
		  * holding only the ID, which is all isLike compares.
		  */
		 private void keepLike(String id,boolean islike){
				if(!islike){
					for(CameraMDL c:likeList){
						if(id.equalsIgnoreCase(c.getPoiid())){
							likeList.remove(c);
							break;
						}
					}
				}else{
					CameraMDL c=new CameraMDL();
					c.setPoiid(id);
					likeList.add(c);
				}
			}
			/**
			 * Linear scan comparing IDs without regard to case; an empty list gives false.
			 */
			private boolean isLike(CCTV cctv){
				boolean ish=false;
				for(CameraMDL c:likeList){
					if(cctv.getPoiId().equalsIgnoreCase(c.getPoiid())){
						ish=true;
						break;
					}
				}
				return ish;
			}
			/**
			 * The grid may not exist yet, so both loading callbacks do nothing when getGridView
			 * returns null.
			 */
			@Override
		public void setLoading() {
			PullToRefreshGridView gv=getGridView();
			if(gv!=null)	
				gv.setRefreshing();
		}
		@Override
		public void setEndLoading() {
			PullToRefreshGridView gv=getGridView();
			if(gv!=null)	
				gv.onRefreshComplete();
		}
}
