/*
 * Shows the bundled bg_start image full screen, then fetches a launch-screen image URL in the
 * background and swaps it in if the reply reports success. Two seconds after init it opens
 * MainActivity and finishes, whether or not the remote image has arrived. The handler is created
 * in init and cleared in onDestroy, so the delayed jump does not fire after the activity is
 * destroyed.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.webservice.CommonWS;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.BelreroImageView;

import org.json.JSONObject;

public class CXYStartUpActivity extends BaseActivity
{
	BelreroImageView imageView;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		init();
		
	}

	@Override
	protected void onDestroy()
	{
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init()
	{
		imageView = new BelreroImageView(this);
		imageView.setSaveEnabled(false);
		
		imageView.setBaseScaleType(ImageView.ScaleType.FIT_XY);
		imageView.getImageView().setImageResource(R.drawable.bg_start);
		setContentView(imageView);
		
		// The request runs independently of the timer. Its reply can only change the image while
		// this screen is still showing.
		new loadImageAsyncTask().execute("");
		
		handler = new Handler();
		// The 2000 ms delay counts from init, not from the image load.
		handler.postDelayed(new Runnable(){

			public void run()
			{
				Intent intent = new Intent(CXYStartUpActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}}, 2000);
	}

	private class loadImageAsyncTask extends AsyncTask<String, Integer, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... params)
		{
			JSONObject json = new CommonWS(CXYStartUpActivity.this).launchscreenandroid();
			return json;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			// Only a successful status replaces the local drawable with the URL read from "data".
			// Any other reply leaves bg_start in place.
			if(JsonUtil.GetJsonStatu(result))
			{
				String url = JsonUtil.GetString(result, "data");
				imageView.setImageUrl(url);
			}
			super.onPostExecute(result);
		}
	}
	
	
	
}
