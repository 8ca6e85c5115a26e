/*
 * Shows the cameras of one road at a time: a header names the selected road and its camera count,
 * a drop-down popup lists every road, and a child grid fragment shows the chosen road's cameras.
 * Each resume fetches the road list in the background, rebuilds the popup list and selects the
 * first road. Selecting a road, from that load or from a popup tap, stores it in currentRoad and
 * starts a camera fetch whose results are converted and handed to the grid. The grid can ask for a
 * reload through refreshInterface, which cancels the task held in task and starts a new one for
 * the same road.
 */
package com.belrero.cxy.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cxy.R;
import com.belrero.cxy.common.DataTransfer;
import com.belrero.cxy.model.CameraMDL;
import com.belrero.cxy.webservice.POIWS_New;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadCCTVFragment extends BaseFragment{
	LinearLayout llMain;
	TextView tvRoadName;
	ImageView ivArrow;
	ListView lvRoad;
	SimpleAdapter adapter;
	/**
	 * Road objects from the last successful road load, in the same order as dataRoads, so one list
	 * position indexes both.
	 */
	JSONArray roadArray;
	List<Map<String,String>> dataRoads;
	PopupWindow window;
	RelativeLayout rltop;
	CXYCCTVGridViewFragment cxycctv;
	/**
	 * Generated id given to the grid's container in onCreate, then used by onActivityCreated to
	 * place the grid.
	 */
	int hookId;
	
	/**
	 * Name of the selected road; while it is empty the camera task returns without making a
	 * request.
	 */
	String currentRoad="";
	
	/**
	 * Holds only a task started by setTask; camera loads started from setText are not kept here.
	 */
	LoadRaodCCTVTask task;
	
	/**
	 * Toggles the road popup; LoadRaodTask attaches it to the header only after a road list has
	 * loaded.
	 */
	View.OnClickListener clickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			taggleMenu();
		}
	};
	/**
	 * Lets the grid fragment ask for its cameras again by forwarding to setTask.
	 */
	IFragmentRefreshInterface refreshInterface=new IFragmentRefreshInterface(){
		public void load(int index){
			setTask(index);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView=setBaseContentLayout(R.layout.fragment_roadcctv); 
		ivArrow=(ImageView) contentView.findViewById(R.id.ivArrow);
		tvRoadName=(TextView) contentView.findViewById(R.id.tvRoadName);
		rltop=(RelativeLayout) contentView.findViewById(R.id.rltop);
		
		cxycctv=new CXYCCTVGridViewFragment(getActivity(), refreshInterface);
		cxycctv.setRefreshInterface(refreshInterface);
		// The routes tab (this class too) has a container of the same id, so this one gets its own.
		contentView.findViewById(R.id.llfragmet).setId(hookId=View.generateViewId());
		
		// Popup content: a white list of road labels, bound through the "name" key of each map in
		// dataRoads.
		contentView=LayoutInflater.from(getActivity()).inflate(R.layout.base_listview, null);
		lvRoad=(ListView)contentView.findViewById(R.id.lvRoad);
		lvRoad.setBackgroundColor(Color.parseColor("#FFFFFF"));
		dataRoads=new ArrayList<Map<String,String>>();
		adapter=new SimpleAdapter(getActivity(), dataRoads,android.R.layout.simple_list_item_1,
			new String[]{"name"},new int[]{android.R.id.text1});
		lvRoad.setAdapter(adapter);
		lvRoad.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				itemclick(arg2);
			}
		});
		
		// Full-width popup, 400 pixels high; it is focusable so it takes input while shown.
		window=new PopupWindow(contentView,LayoutParams.MATCH_PARENT,400);
		window.setAnimationStyle(R.style.baseCustomDialog);
		window.setBackgroundDrawable(new BitmapDrawable());  
		window.setFocusable(true);
		window.update();
	}

	/**
	 * The grid goes to the activity's manager, which finds its container by id in the screen: so
	 * only once this fragment's view is in it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// commitAllowingStateLoss does not throw if the activity state is already saved, but the
		// transaction may then be lost on restore.
		getChildFragmentManager().beginTransaction().
		replace(hookId,cxycctv).commitAllowingStateLoss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen reloads the road list and reselects the
		// first road.
		loadData();
	}

	/**
	 * arg2 is the tapped list position; roadArray and dataRoads are filled in the same loop and
	 * order, so it picks the matching road object.
	 */
	public void itemclick(int arg2) {
		try {
			JSONObject jsonObject=(JSONObject)roadArray.get(arg2);
			setText(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void loadData(){
		new LoadRaodTask().execute("");
	}
	/**
	 * The label is roadname followed by cameranum in parentheses; for example, roadname "Ring Rd"
	 * with cameranum "5" shows "Ring Rd(5)".
	 */
	private void setText(JSONObject jsonObject){
		tvRoadName.setText(JsonUtil.GetString(jsonObject, "roadname")+"("+
				JsonUtil.GetString(jsonObject, "cameranum")+")");
		this.currentRoad=JsonUtil.GetString(jsonObject, "roadname");
		// Closing the popup here also turns the arrow back down, matching the closed state used by
		// taggleMenu.
		if(window.isShowing()){
			Bitmap tab_down=BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_arrow_down);
			ivArrow.setImageBitmap(tab_down);
			window.dismiss();
		}
		// Starts a fresh camera load for the new road; an AsyncTask instance can run only once.
		new LoadRaodCCTVTask().execute("");
	}
	/**
	 * The arrow points up while the popup is open and down while it is closed; the popup opens
	 * just below the header row rltop.
	 */
	private void taggleMenu(){
		if(window.isShowing()){
			Bitmap tab_down=BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_arrow_down);
			ivArrow.setImageBitmap(tab_down);
			window.dismiss();
		}else{
			Bitmap tab_down=BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_arrow_up);
			ivArrow.setImageBitmap(tab_down);
			window.showAsDropDown(rltop);
		}
	}
	
	/**
	 * A running load is cancelled first, so its onPostExecute is skipped and a late result cannot
	 * overwrite the grid. A new instance is needed each time because an AsyncTask executes only
	 * once.
	 */
	public void setTask(int pageIndex) {
		if(task==null){
			task=new LoadRaodCCTVTask();
		}else{
			task.cancel(true);
			task=new LoadRaodCCTVTask();
		}
		task.execute("");
	}
	
	class LoadRaodCCTVTask extends AsyncTask<String,String,JSONObject>{
		@Override
		protected  JSONObject doInBackground(String... arg0) {
			// Before the road list has loaded, no road is selected, so no request is made.
			if(currentRoad.equalsIgnoreCase("")) return null;
			return new POIWS_New(getActivity()).fetchCameraByName(currentRoad);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Called before the status check, so the loading state set in onPreExecute ends on
			// success and on failure alike.
			cxycctv.setEndLoading();
			if(JsonUtil.GetJsonStatu(result)){
				// Gson's TypeToken keeps the generic type List<CameraMDL>, which erasure would
				// otherwise lose, so JsonTransfer can build CameraMDL objects.
				Type type = new TypeToken<List<CameraMDL>>(){}.getType();
				List<CameraMDL> list=(List<CameraMDL>)JsonTransfer.fromJson(result, type);
				List<CCTV> dataCctvs=new ArrayList<CCTV>();
				for (CameraMDL camera : list) {
					CCTV cctv = DataTransfer.CameraToCCTV(camera);
					dataCctvs.add(cctv);
				}
				// Each CameraMDL is turned into a CCTV before the grid receives the list.
				cxycctv.loadData(dataCctvs);
			}else{
				// On failure, the server's "msg" field is shown as a toast.
				DialogHelper.showTost(getActivity(),JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			cxycctv.setLoading();
			super.onPreExecute();
		}
		
	}
	
	class LoadRaodTask extends AsyncTask<String,String,JSONObject>{
		@Override
		protected  JSONObject doInBackground(String... arg0) {
			// Runs off the main thread; the result is handled in onPostExecute.
			return new POIWS_New(getActivity()).fetchCameraRoads();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if(JsonUtil.GetJsonStatu(result)){
				try {
					roadArray=result.getJSONArray("data");
					// keep the list in step with roadArray when reloading on resume
					dataRoads.clear();
					// Road i becomes entry i of dataRoads, labelled in the same format that
					// setText uses.
					for (int i=0;i<roadArray.length();i++) {
						JSONObject jsonObject=roadArray.getJSONObject(i);
						Map<String,String> map=new HashMap<String,String>();
						map.put("name",JsonUtil.GetString(jsonObject, "roadname")+"("+
								JsonUtil.GetString(jsonObject, "cameranum")+")");
						dataRoads.add(map);
						// The first road is selected during the loop, so each successful load that
						// has roads starts a camera fetch for it.
						if(i==0) setText(jsonObject);
					}
					adapter.notifyDataSetChanged();
					// The header opens the popup only from this point on, after a road list has
					// arrived.
					rltop.setOnClickListener(clickListener);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// When the status check fails, the "msg" field is shown and the previous road list
				// stays.
				DialogHelper.showTost(getActivity(),JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
}
