/*
 * Shows the cameras along one road, named by the "roadname" intent extra, in a grid fragment added
 * to the llhook container. init commits the fragment and starts the first fetch half a second
 * later, and the fragment's refresh callback can start the fetch again. Each fetch puts the
 * fragment into its loading state and then clears it. It converts the returned camera records into
 * CCTV items and hands the whole list to the fragment.
 */
package com.belrero.cxy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.DataTransfer;
import com.belrero.cxy.fragments.CXYCCTVGridViewFragment;
import com.belrero.cxy.model.CameraMDL;
import com.belrero.cxy.webservice.POIWS_New;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NearRoadCCTVActivity extends BaseActivity {
    String mRoadName = "";
    private CXYCCTVGridViewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_nearroadcctv);
        init();
    }

    private void init() {
        // getStringExtra returns null when the extra is absent, and that null is then used as both
        // the title and the search name.
        mRoadName = getIntent().getStringExtra("roadname");
        setTitle(mRoadName);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment keeps refreshInterface, so a refresh from the grid calls load below and
        // fetches the list again.
        fragment = new CXYCCTVGridViewFragment(NearRoadCCTVActivity.this,refreshInterface);
        fragmentTransaction.add(R.id.llhook, fragment);
        fragmentTransaction.commitAllowingStateLoss();
        // The transaction commit is not immediate, so the first fetch is posted 500 ms later
        // rather than started now. This first task is never stored in task, so a later refresh
        // does not cancel it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoadCCTVByRoadName().execute("");
            }
        },500);
    }

    BaseFragment.IFragmentRefreshInterface refreshInterface=new BaseFragment.IFragmentRefreshInterface() {
        @Override
        public void load(int pageIndex) {
            // pageIndex is ignored, so every load fetches the full list for the road. A task that
            // is still running is cancelled so that only the newest request fills the grid. A
            // cancelled AsyncTask skips onPostExecute.
            if(task==null){
                task=new LoadCCTVByRoadName();
            }else{
                task.cancel(true);
                task=new LoadCCTVByRoadName();
            }
            task.execute("");
        }
    };
    LoadCCTVByRoadName task;

    class LoadCCTVByRoadName extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return new POIWS_New(NearRoadCCTVActivity.this).fetchCameraByName(
                    mRoadName);
        }



        @Override
        protected void onPostExecute(JSONObject result) {
            // The loading state is ended before the status check, so it also stops when the
            // request fails and the grid keeps its old data.
            fragment.setEndLoading();
            if (JsonUtil.GetJsonStatu(result)) {
               // The JSON result is mapped to CameraMDL objects, and each one is converted to a
               // CCTV item in the same order.
               List<CameraMDL> list= (List<CameraMDL>) JsonTransfer.fromJson(result,new TypeToken<List<CameraMDL>>(){}.getType());
                List<CCTV> datas=new ArrayList<>();
                for(CameraMDL cameraMDL:list){
                    datas.add(DataTransfer.CameraToCCTV(cameraMDL));
                }
                fragment.loadData(datas);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            fragment.setLoading();
            super.onPreExecute();
        }
    }
}
