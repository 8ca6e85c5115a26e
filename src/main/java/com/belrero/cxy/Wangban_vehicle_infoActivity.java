/*
 * Shows the selected vehicle's details and routes the next button to the screen for the current
 * business type held in WangbanVehicleBusiness.flag. init reads the plate number from the intent,
 * attaches an adapter to an empty list and then calls setData, which fills nine rows from the
 * logged-in user, the plate number and WangbanVehicleBusiness.vehicleInfo, and refreshes the
 * adapter.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrero.cxy.adapter.WangbanInfoAdapter;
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
 * 车辆详细信息
 */

public class Wangban_vehicle_infoActivity extends BaseActivity {
    CornerListView clist;
    WangbanInfoAdapter adapter;
    List<Map<String, String>> vehicleInfo = new ArrayList<Map<String, String>>();
    /**
     * Confirming exit only opens the home tab; unlike the later screens, it clears neither
     * Global.w_dl nor WangbanVehicleBusiness.
     */
    DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            UIHelper.startActivity(Wangban_vehicle_infoActivity.this,
                    WangbanHomeTabActivity.class, null);
        }
    };
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wangban_pre:
                    onBackPressed();
                    break;
                case R.id.wangban_next:
                    // Replace and exchange go to one step screen, and their plate variants go to
                    // another. Contact change goes to Wangban_Vehicle_ChangeInfoActivity, and the
                    // register-certificate, test and authorize flags share one screen. Any flag
                    // not matched here leaves the user on this screen.
                    if ((WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_REPLACE) || (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_EXCHANGE)) {
                        UIHelper.startActivityRight(Wangban_vehicle_infoActivity.this, Wangban_Vehicle_Business2_Step3Activity.class, null);
                    } else if ((WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_REPLACEHP) || (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_EXCHANGEHP)) {
                        UIHelper.startActivityRight(Wangban_vehicle_infoActivity.this, WangbanRchangeHPActivity.class, null);
                    } else if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_TEMPHP) {
                    } else if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_CONTACT) {
                        UIHelper.startActivity(Wangban_vehicle_infoActivity.this, Wangban_Vehicle_ChangeInfoActivity.class, null);
                    } else if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_REGISTER_CERTIFICATE) {
                        UIHelper.startActivity(Wangban_vehicle_infoActivity.this, Wangban_Vehicle_Business_registercertificate.class, null);
                    } else if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_TEST_FLAG) {
                        UIHelper.startActivity(Wangban_vehicle_infoActivity.this, Wangban_Vehicle_Business_registercertificate.class, null);
                    } else if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_AUTHORIZE_FLAG) {
                        UIHelper.startActivity(Wangban_vehicle_infoActivity.this, Wangban_Vehicle_Business_registercertificate.class, null);
                    }
                    break;
            }
        }
    };
    /**
     * Plate number taken from the launching intent; it fills the 号牌号码 row.
     */
    String hphm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.wangban_dl_viewinfo);
        init();
    }

    private void init() {
        // The launching intent must carry extras, because getExtras returns null when there are
        // none and this line would then throw. A missing "hphm" key leaves hphm null.
        hphm = getIntent().getExtras().getString("hphm");
        setTitle(WangbanVehicleBusiness.title);
        clist = (CornerListView) findViewById(R.id.wangbanviewinfo_cl);
        if (vehicleInfo != null) {
            // The adapter is attached while vehicleInfo is still empty; the rows are added
            // afterwards by setData.
            adapter = new WangbanInfoAdapter(Wangban_vehicle_infoActivity.this, vehicleInfo, R.layout.wangbanviewinfo_row,
                    new String[]{"title", "content"}, new int[]{R.id.tvtitle, R.id.tvcontent});
            clist.setAdapter(adapter);
        }
        ((Button) findViewById(R.id.wangban_next)).setOnClickListener(clickListener);
        ((Button) findViewById(R.id.wangban_pre)).setOnClickListener(clickListener);
        // This call has to follow the adapter setup, because setData calls
        // adapter.notifyDataSetChanged and would throw on a null adapter.
        setData();
    }

    /**
     * With no stored vehicle record nothing is added and the list stays empty; otherwise exactly
     * nine rows are appended in a fixed order.
     */
    void setData() {
        if (WangbanVehicleBusiness.vehicleInfo != null) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("title", "所有人");
            data.put("content", Global.w_user.getFullname());
            vehicleInfo.add(data);
            HashMap<String, String> data1 = new HashMap<String, String>();
            data1.put("title", "登记证书编号");
            data1.put("content", WangbanVehicleBusiness.vehicleInfo.getDjzhbh());
            vehicleInfo.add(data1);
            HashMap<String, String> data2 = new HashMap<String, String>();
            data2.put("title", "号牌号码");
            data2.put("content", hphm);
            vehicleInfo.add(data2);
            HashMap<String, String> data3 = new HashMap<String, String>();
            data3.put("title", "车辆类型");
            data3.put("content", WangbanVehicleBusiness.vehicleInfo.getCarType());
            vehicleInfo.add(data3);
            HashMap<String, String> data4 = new HashMap<String, String>();
            data4.put("title", "品牌型号");
            data4.put("content", WangbanVehicleBusiness.vehicleInfo.getPpType());
            vehicleInfo.add(data4);
            HashMap<String, String> data5 = new HashMap<String, String>();
            data5.put("title", "车身颜色");
            data5.put("content", WangbanVehicleBusiness.vehicleInfo.getCarColor());
            vehicleInfo.add(data5);
            HashMap<String, String> data6 = new HashMap<String, String>();
            data6.put("title", "注册日期");
            data6.put("content", WangbanVehicleBusiness.vehicleInfo.getDjDate());
            vehicleInfo.add(data6);
            HashMap<String, String> data7 = new HashMap<String, String>();
            data7.put("title", "检验有效期止");
            data7.put("content", WangbanVehicleBusiness.vehicleInfo.getYxqz());
            vehicleInfo.add(data7);
            HashMap<String, String> data8 = new HashMap<String, String>();
            data8.put("title", "状态");
            data8.put("content", WangbanVehicleBusiness.vehicleInfo.getStatus());
            vehicleInfo.add(data8);
            // Needed because the rows were added after the adapter was attached to the list.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void Back() {
        DialogHelper.showComfrimDialog(Wangban_vehicle_infoActivity.this, "",
                "确认退出此业务办理？", "确认", "取消", okClickListener, null);
    }
}
