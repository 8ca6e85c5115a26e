/*
 * Shows the rows that Wangban_Vehicle_ChangeInfoActivity stored in WangbanVehicleBusiness.dataList
 * as a title/content list. The user can go back, go on to the authorisation-code screen, or
 * confirm exit through Back, which wipes the collected business data.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrero.cxy.adapter.wangban_dl_viewinfoAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanVehicleBusiness;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.widget.CornerListView;
import com.belrero.util.DialogHelper;

/**
 * 查看信息
 */

public class Wangban_Vehicle_ConfireInfoActivity extends BaseActivity {
    CornerListView clist;
    wangban_dl_viewinfoAdapter adapter;
    /**
     * Unlike the contact-change screen, this exit also calls WangbanVehicleBusiness.Clear,
     * dropping the collected rows and submission map before returning home.
     */
    DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Global.w_dl.clear();
            WangbanVehicleBusiness.Clear();
            UIHelper.startActivity(Wangban_Vehicle_ConfireInfoActivity.this, WangbanHomeTabActivity.class, null);
        }
    };
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wangban_pre:
                    onBackPressed();
                    break;
                // Next starts the authorisation-code screen without any check; the data it needs
                // is read from the static fields set on the previous screen.
                case R.id.wangban_next:
                    int flag = WangbanVehicleBusiness.flag;
                    UIHelper.startActivityRight(Wangban_Vehicle_ConfireInfoActivity.this, Wangban_Vehicle_AuthCodeActivity_New.class, null);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.wangban_dl_viewinfo);
        init();
    }

    private void init() {
        setTitle(WangbanVehicleBusiness.title);
        clist = (CornerListView) findViewById(R.id.wangbanviewinfo_cl);
        // When no previous screen has stored dataList, no adapter is set and the list stays empty.
        if (WangbanVehicleBusiness.dataList != null) {
            // Each row's "title" and "content" values are mapped to the tvtitle and tvcontent
            // views of wangbanviewinfo_row.
            adapter = new wangban_dl_viewinfoAdapter(Wangban_Vehicle_ConfireInfoActivity.this, WangbanVehicleBusiness.dataList, R.layout.wangbanviewinfo_row, new String[]{"title", "content"}, new int[]{R.id.tvtitle, R.id.tvcontent});
            clist.setAdapter(adapter);
        }
        Button btn_save = (Button) findViewById(R.id.wangban_next);
        btn_save.setOnClickListener(clickListener);
        ((Button) findViewById(R.id.wangban_pre)).setOnClickListener(clickListener);
    }

    @Override
    public void Back() {
        DialogHelper.showComfrimDialog(Wangban_Vehicle_ConfireInfoActivity.this, "",
                "确认退出此业务办理？", "确认", "取消", okClickListener, null);
    }
}
