/*
 * Lists traffic cameras fetched through POIWS_New's fetchDigitalPolice, sorted by region, and
 * opens ETMapActivity either for all of them or for one tapped camera. init binds the adapter to
 * the datas list, starts LoadDataTask, and wires the button and item clicks. LoadDataTask shows a
 * progress dialog, runs the request in the background, then parses and sorts the result and copies
 * it into datas.
 */
package com.belrero.cxy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cxy.adapter.NearRoadCCTVAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.model.ET;
import com.belrero.cxy.webservice.POIWS_New;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class ETActivity extends BaseActivity{
	ListView lvEt;
	TextView title;
	List<ET> datas;
	NearRoadCCTVAdapter adapter;
	Button btnToMap;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_et);
		init();
	}
	private void init(){
		setTitle("电子警察");
		lvEt=(ListView)findViewById(R.id.lvET);
		datas=new ArrayList<ET>();
		adapter=new NearRoadCCTVAdapter(this, datas);
		lvEt.setAdapter(adapter);
		// The argument is not read by doInBackground.
		new LoadDataTask().execute("");
		
		btnToMap=(Button)findViewById(R.id.btnToMap);
		btnToMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the map without a poiid, unlike the item click below.
				openActivity(ETMapActivity.class);
			}
		});
		
		lvEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// datas is the list the adapter shows, so the tapped position indexes it directly.
				ET et=datas.get(arg2);
				Bundle bundle=new Bundle();
				bundle.putString("poiid", et.getPoiid());
				openActivity(ETMapActivity.class,bundle);
			}
		});
	}
	/**
	 * Orders cameras by region ignoring case, returning 0 when regions match.
	 * getRegion() of the first argument must not be null.
	 */
	public class ComparatorUser implements Comparator  
	{  
		        @Override
		        public int compare(Object arg0, Object arg1)  
		        {  
		        	ET user0 = (ET) arg0;  
		        	ET user1 = (ET) arg1;  
		               int flag=0;  
		                if (user0.getRegion().equalsIgnoreCase(user1.getRegion()))  
		            {  
		                    flag=0;  
		            }  
		            else  
		            {  
		                    // Case is ignored, so "futian" sorts before "Luohu" because
		                    // compareToIgnoreCase returns a negative value for that pair.
		                    flag=user0.getRegion().compareToIgnoreCase(user1.getRegion());
		            }  
		          return flag;  
		          }  
		}
	class LoadDataTask extends AsyncTask<String, String, JSONObject>{
		@Override
		protected JSONObject doInBackground(String... arg0) {
			return new POIWS_New(ETActivity.this).fetchDigitalPolice();
		}
		@Override
        protected void onPostExecute(JSONObject result) {
			// Closed before the status check, so a failed load also ends the dialog but leaves the
			// list unchanged and shows no message.
			DialogHelper.closeIOSProgressDialog();
			if(JsonUtil.GetJsonStatu(result)){
				List<ET> listCameraMDLs=(List<ET>)JsonTransfer.fromJson(result, new TypeToken<List<ET>>() {
				}.getType()); 
				ComparatorUser comparatorUser= new ComparatorUser();  
				// Collections.sort is stable, so cameras in the same region keep the order the
				// server sent.
				Collections.sort(listCameraMDLs,comparatorUser);
				// datas is cleared and refilled rather than replaced because the adapter holds
				// this same list.
				datas.clear();
				for(ET camera:listCameraMDLs){
					datas.add(camera);
				}
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
		@Override
        protected void onPreExecute() {
			DialogHelper.showIOSProgressDialog("正在加载...", ETActivity.this);
			super.onPreExecute();
		}
	}
}
