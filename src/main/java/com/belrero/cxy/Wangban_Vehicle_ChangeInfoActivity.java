/*
 * Collects the vehicle owner's new contact details (fixed phone, mobile, optional e-mail, district
 * plus street address, postal code) and passes them to the confirmation step. Tapping next runs
 * verification, which stops at the first failed check, and only on success runs save and
 * collectData. collectData writes a display list and a submission map into static fields of
 * WangbanVehicleBusiness and then starts Wangban_Vehicle_ConfireInfoActivity, which reads that
 * list. The district comes from a list dialog opened by startSelect; the street address is entered
 * separately, and the two are joined into one address string.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanVehicleBusiness;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.util.VerifyUtil;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 变更信息
 */

public class Wangban_Vehicle_ChangeInfoActivity extends BaseActivity {
    /**
     * Going by the prompts in verification and the keys in collectData, et to et5 hold the fixed
     * phone, mobile, e-mail, street address and postal code in that order; tvdate shows the
     * district chosen in startSelect.
     */
    EditText et, et2, et3, et4, et5;
    TextView tvdate;
    /**
     * Confirm-exit handler used by Back: it clears Global.w_dl and opens the home tab, leaving
     * WangbanVehicleBusiness untouched.
     */
    DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Global.w_dl.clear();
            UIHelper.startActivity(Wangban_Vehicle_ChangeInfoActivity.this, WangbanHomeTabActivity.class, null);
        }
    };
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wangban_pre:
                    save();
                    onBackPressed();
                    break;
                // Save and collectData run only when every check in verification passes, so an
                // invalid form stays on this screen with one dialog naming the first problem.
                case R.id.wangban_next:
                    if (verification()) {
                        save();
                        collectData();
                    }
                    break;
                // The district row opens the picker dialog instead of taking typed input.
                case R.id.wangbanllayout3:
                    startSelect();
                    break;
                case R.id.wangbanllayout4:
                    save();
                    UIHelper.startActivity(Wangban_Vehicle_ChangeInfoActivity.this, Wangban_DL_GetWayActivity.class, 1);
                    break;
                case R.id.wangban_dl_tv4:
                    UIHelper.startActivity(Wangban_Vehicle_ChangeInfoActivity.this, WangbanExampleActivity.class, null);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.wangban_dl_business6_step3);
        init();
        setData();
    }

    private void setData() {
    }

    @Override
    public void Back() {
        DialogHelper.showComfrimDialog(Wangban_Vehicle_ChangeInfoActivity.this, "",
                "确认退出此业务办理？", "确认", "取消", okClickListener, null);
    }

    /**
     * Binds the five inputs and the district label, and attaches the shared clickListener to the
     * district row and the previous and next buttons.
     */
    private void init() {
        setTitle(WangbanVehicleBusiness.title);
        et = (EditText) findViewById(R.id.wangban_dl_dt1);
        et2 = (EditText) findViewById(R.id.wangban_dl_dt2);
        et3 = (EditText) findViewById(R.id.wangban_dl_dt3);
        et4 = (EditText) findViewById(R.id.wangban_dl_dt4);
        et5 = (EditText) findViewById(R.id.wangban_dl_dt5);
        tvdate = (TextView) findViewById(R.id.wangban_dl_tv2);
        LinearLayout lray = (LinearLayout) findViewById(R.id.wangbanllayout3);
        lray.setOnClickListener(clickListener);
        Button btn = (Button) findViewById(R.id.wangban_next);
        btn.setOnClickListener(clickListener);
        ((Button) findViewById(R.id.wangban_pre)).setOnClickListener(clickListener);
    }

    private void save() {
    }

    /**
     * Builds two outputs from the same inputs: eight display rows (owner, plate and brand model
     * from stored data, then five contact rows) keyed "title"/"content" for the confirmation list,
     * and a five-entry map keyed tel, phone, email, address and zip. Both are stored before the
     * next screen starts because its init reads dataList.
     */
    private void collectData() {
        List<Map<String, String>> userinfoList = new ArrayList<Map<String, String>>();
        HashMap<String, String> commitData = new HashMap<String, String>();
        Map<String, String> data0 = new HashMap<String, String>();
        data0.put("title", "所有人");
        data0.put("content", Global.w_user.getFullname());
        userinfoList.add(data0);
        Map<String, String> data_1 = new HashMap<String, String>();
        data_1.put("title", "车牌号码");
        data_1.put("content", WangbanVehicleBusiness.vehicleInfo.getHphm());
        userinfoList.add(data_1);
        Map<String, String> data_2 = new HashMap<String, String>();
        data_2.put("title", "品牌型号");
        data_2.put("content", WangbanVehicleBusiness.vehicleInfo.getPpType());
        userinfoList.add(data_2);
        Map<String, String> data = new HashMap<String, String>();
        data.put("title", "固定电话");
        data.put("content", et.getText().toString());
        userinfoList.add(data);
        commitData.put("tel", et.getText().toString());
        Map<String, String> data1 = new HashMap<String, String>();
        data1.put("title", "移动电话");
        data1.put("content", et2.getText().toString());
        userinfoList.add(data1);
        commitData.put("phone", et2.getText().toString());
        Map<String, String> data2 = new HashMap<String, String>();
        data2.put("title", "电子邮箱");
        data2.put("content", et3.getText().toString());
        userinfoList.add(data2);
        commitData.put("email", et3.getText().toString());
        Map<String, String> data3 = new HashMap<String, String>();
        data3.put("title", "联系地址");
        // The district text is prefixed to the typed address; choosing 天河区 with street text "D"
        // gives "广东省广州市天河区D".
        data3.put("content", tvdate.getText() + et4.getText().toString());
        userinfoList.add(data3);
        commitData.put("address", tvdate.getText() + et4.getText().toString());
        Map<String, String> data4 = new HashMap<String, String>();
        data4.put("title", "邮政编码");
        data4.put("content", et5.getText().toString());
        userinfoList.add(data4);
        // E-mail may be stored as an empty string, since verification treats it as optional.
        commitData.put("zip", et5.getText().toString());
        WangbanVehicleBusiness.commitData = commitData;
        WangbanVehicleBusiness.dataList = userinfoList;
        UIHelper.startActivity(Wangban_Vehicle_ChangeInfoActivity.this, Wangban_Vehicle_ConfireInfoActivity.class, null);
    }

    /**
     * Presence checks come before format checks, so with the fixed phone "abc" and the mobile
     * empty the user sees the missing-mobile prompt first. Only one dialog is shown per attempt,
     * and the method returns true only when it reaches the final else.
     */
    private boolean verification() {
        boolean result = false;
        if (et.getText().length() == 0) {
            DialogHelper.showDialog(Wangban_Vehicle_ChangeInfoActivity.this, "请填写固定电话");
        } else if (et2.getText().length() == 0) {
            DialogHelper.showDialog(Wangban_Vehicle_ChangeInfoActivity.this, "请填写移动电话");
        } else if (et4.getText().length() == 0) {
            DialogHelper.showDialog(Wangban_Vehicle_ChangeInfoActivity.this, "请填写联系地址");
        } else if (et5.getText().length() == 0) {
            DialogHelper.showDialog(Wangban_Vehicle_ChangeInfoActivity.this, "请填写邮编");
        } else if (tvdate.getText().equals("")) {
            DialogHelper.showDialog(Wangban_Vehicle_ChangeInfoActivity.this, "请选择区");
        } else if (!VerifyUtil.isHomePhone(et.getText().toString())) {
            DialogHelper.showDialog(Wangban_Vehicle_ChangeInfoActivity.this, "请输入正确的固定电话 ");
        } else if (!VerifyUtil.isMobileNO(et2.getText().toString())) {
            DialogHelper.showDialog(Wangban_Vehicle_ChangeInfoActivity.this, "请输入正确的移动电话号码");
        } else if (!et3.getText().toString().equals("") && !VerifyUtil.isEmail(et3.getText().toString())) {
            // e-mail is optional, so it is only checked when filled in
            DialogHelper.showDialog(Wangban_Vehicle_ChangeInfoActivity.this, "请输入正确的邮箱地址");
        } else if (!VerifyUtil.isZip(et5.getText().toString())) {
            DialogHelper.showDialog(Wangban_Vehicle_ChangeInfoActivity.this, "请输入正确的邮证编码");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Offers twelve districts; the chosen one is shown with a fixed province-and-city prefix.
     */
    private void startSelect() {
        final String[] choices = {"越秀区", "荔湾区", "海珠区", "天河区",
                "黄埔区", "白云区", "南沙区", "萝岗区", "从化区", "番禺区",
                "花都区", "增城区"};
        final String cancle = "取消";
        // The wrapper applies the light theme to both the dialog and its list rows.
        Context dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        ListAdapter adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1, choices);
        AlertDialog.Builder b = new AlertDialog.Builder(dialogContext);
        b.setTitle("请选择程序");
        // Passing -1 leaves no item preselected; which indexes choices directly, and the dialog
        // closes as soon as an item is tapped.
        b.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Choosing index 0 sets the label to "广东省广州市越秀区".
                tvdate.setText("广东省广州市" + choices[which]);

            }
        });
        // Cancel only closes the dialog, so any district chosen earlier stays in tvdate.
        b.setNegativeButton(cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = b.create();
        dialog.show();
    }
}
