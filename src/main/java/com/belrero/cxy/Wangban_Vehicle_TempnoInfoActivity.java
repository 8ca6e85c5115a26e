/*
 * Shows the applicant's name and identity number from Global.w_user as the first step of a
 * temporary number-plate request, and leads on to Wangban_verhicletempnoActivity. The rows are
 * built in setData before the adapter is created, so they appear without a refresh. Back asks for
 * confirmation and, on confirm, clears shared state and returns home.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanVehicleBusiness;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.widget.CornerListView;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 临时号牌
 */

public class Wangban_Vehicle_TempnoInfoActivity extends BaseActivity {
    CornerListView clist;
    SimpleAdapter adapter;
    /**
     * Instance-level list filled once per onCreate, so it holds exactly the two rows added in
     * setData.
     */
    List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    /**
     * Confirming exit clears Global.w_dl and WangbanVehicleBusiness before opening the home tab.
     */
    DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Global.w_dl.clear();
            WangbanVehicleBusiness.Clear();
            UIHelper.startActivity(Wangban_Vehicle_TempnoInfoActivity.this, WangbanHomeTabActivity.class, null);
        }
    };
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wangban_pre:
                    onBackPressed();
                    break;
                // Next opens the temporary-plate form, sliding in from the right.
                case R.id.wangban_next:
                    UIHelper.startActivityRight(Wangban_Vehicle_TempnoInfoActivity.this, Wangban_verhicletempnoActivity.class, null);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.wangban_vehicle_tempinfo);
        init();
    }

    private void init() {
        setTitle(WangbanVehicleBusiness.title);
        clist = (CornerListView) findViewById(R.id.wangbanviewinfo_cl);
        // setData must run before the adapter is built, because nothing calls notifyDataSetChanged
        // after these rows are added.
        setData();
        adapter = new SimpleAdapter(Wangban_Vehicle_TempnoInfoActivity.this, dataList, R.layout.wangban_info_item, new String[]{"title", "content"}, new int[]{R.id.tvTitle, R.id.tvContent});
        clist.setAdapter(adapter);
        Button btn_save = (Button) findViewById(R.id.wangban_next);
        btn_save.setOnClickListener(clickListener);
        ((Button) findViewById(R.id.wangban_pre)).setOnClickListener(clickListener);
    }

    /**
     * Both values come from the logged-in user held in Global.w_user, not from the vehicle record.
     */
    void setData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", "申请人姓名");
        map.put("content", Global.w_user.getFullname());
        dataList.add(map);
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("title", "身份证明号码");
        map1.put("content", Global.w_user.getIdno());
        dataList.add(map1);
    }
    @Override
    public void Back() {
        DialogHelper.showComfrimDialog(Wangban_Vehicle_TempnoInfoActivity.this, "",
                "确认退出此业务办理？", "确认", "取消", okClickListener, null);
    }
}
