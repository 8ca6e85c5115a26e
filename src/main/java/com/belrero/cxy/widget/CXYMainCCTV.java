/*
 * Card that cycles through images of the cameras liked by this device. The constructor starts
 * loadDataTask, which fetches the list in the background. On success it parses the list and starts
 * a handler loop that shows the next camera image every 1500 ms. Detaching the view removes the
 * pending message, and attaching it again restarts the loop if a list is loaded.
 */
package com.belrero.cxy.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cxy.R;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.CameraMDL;
import com.belrero.cxy.webservice.POIWS_New;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class CXYMainCCTV extends CXYMainBaseView{
	List<CameraMDL> likeList;
	/**
	 * Index of the next camera to show. It wraps to 0 once it reaches the list size.
	 */
	int idx=0;
	
	public CXYMainCCTV(Context context) {
		super(context);
		setResource("附近监控", R.drawable.ic_main_cctv, R.drawable.ic_main_cctv_default);
		loadDataTask task=new loadDataTask();
		task.execute("");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The hasMessages check keeps a second loop from starting, which would double the rate of
		// image changes.
		if (likeList != null && !likeList.isEmpty() && !handler.hasMessages(1)) {
			handler.sendMessageDelayed(handler.obtainMessage(1), 1500L);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(1);
		super.onDetachedFromWindow();
	}
	
	/**
	 * Each message of type 1 shows one image and schedules the next, so at most one message is
	 * pending while the loop runs.
	 */
	final Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setfavImageView();
				Message message=handler.obtainMessage(1);
				handler.sendMessageDelayed(message, 1500L);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	 class loadDataTask extends AsyncTask<String, String, JSONObject> {
	        @Override
	        protected JSONObject doInBackground(String... strParams) {
	            // Network call, made off the UI thread. The string passed to execute is unused.
	            return new POIWS_New(mContext).fetchCameraLiked(CommonMethod.getAppSysDeviceUID(mContext));
	        }

	        @Override
	        protected void onPostExecute(JSONObject result) {
                if (JsonUtil.GetJsonStatu(result)) {
                	// Unchecked cast: the Gson TypeToken provides the list's element type for
                	// parsing.
                	likeList=(List<CameraMDL>) JsonTransfer.fromJson(result, new TypeToken<List<CameraMDL>>(){}.getType());
                	Message message=handler.obtainMessage(1);
        			handler.sendMessageDelayed(message, 1500L);
                }
                else{
                	if(result!=null){
                		// Failure with a response shows its "msg" field as a toast. A null result
                		// shows nothing.
                		DialogHelper.showTost(mContext, JsonUtil.GetString(result, "msg"));
                	}
                }

	            super.onPostExecute(result);
	        }
	    }
	 
	 private void setfavImageView() {
		 if(likeList.size()==0){
			 handler.removeMessages(1);
		 }else if(likeList!=null){
			 // Wraps the index around: with 3 cameras the images shown go 0, 1, 2, 0, and so on.
			 if(idx==likeList.size()){
				 idx=0;
			 }
			 final CameraMDL cameraMDL=likeList.get(idx);
			 // Scale type, scaling and border are reapplied on every tick before the new URL is
			 // loaded.
			 imgMain.setBaseScaleType(ImageView.ScaleType.FIT_XY);
	            imgMain.setScaleEnabled(false);
	            imgMain.setBorder(2, Color.parseColor("#8DBDEA"));
                imgMain.setImageUrlNoLoading(cameraMDL.getImagepathfull());
                idx++;
		 }
		
	    }
}
