/*
 * Runs one step of a vehicle-certificate request form whose layout and behaviour depend on the
 * shared WangbanVehicleBusiness.flag. The three handled modes are register-certificate, the mode
 * named VBUSINESS_TEST_FLAG, and an authorization mode that asks for an entrusted unit. init wires
 * the views and a wheel popup for the reason. The click listener opens that popup, launches the
 * pickup-way screen with request code 1, or validates and calls collectData or collectData2. Those
 * methods fill WangbanVehicleBusiness.commitData with submit fields and dataList with
 * title/content rows, then open the confirmation screen, while onActivityResult reads the chosen
 * pickup way back from Global.w_Wangban_dlMap.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanVehicleBusiness;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.widget.wheelview.AreaArrayWheelAdapter;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.view.WheelView.SelectOnePicPopupWindow2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机动车登记证书业务办理界面
 */
public class Wangban_Vehicle_Business_registercertificate extends BaseActivity {

	/**
	 * tvReason holds the chosen reason, which collectData submits as shown; tvGetWay holds the
	 * pickup-way label that decides receivetype and whether an address and zip are submitted.
	 */
	TextView tvReason, tvReason_tag, tvTips, tvGetWay, tvSecond, tvHastogone;
	/**
	 * One popup per screen; init sets its wheel adapter per mode, and its OK handler indexes back
	 * into the same array by wheel position.
	 */
	SelectOnePicPopupWindow2 exchangeReason;
	/**
	 * Assigned only in the register-certificate and authorization modes; in any other mode it
	 * stays null, so each read of it sits behind a flag check.
	 */
	EditText registernumber;

	/**
	 * The layout must be set before init, because init finds every view with findViewById.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_vehicle_registercertificate);
		init();
	}

	/**
	 * Replaces the plain back action with a confirmation dialog; only the confirm choice has a
	 * listener, which opens the home tab screen.
	 */
	@Override
	public void Back() {
		DialogHelper.showComfrimDialog(Wangban_Vehicle_Business_registercertificate.this, "", "确认退出此业务办理？",
				"确认", "取消", okClickListener, null);
	}

	/**
	 * Register mode prefills the certificate number and offers the first reason list;
	 * VBUSINESS_TEST_FLAG mode relabels the reason row and offers the second list; authorization
	 * mode reuses the same EditText for the entrusted unit and hides the reason row.
	 */
	public void init() {
		// Order matters: the wheel starts at item 0, matching the default label set below, and the
		// OK handler maps the wheel position back through these arrays.
		final String[] reason = { "损坏", "正常签满" };
		final String[] reason1 = { "丢失", "灭失" };

		setTitle(WangbanVehicleBusiness.title);

		tvReason = (TextView) findViewById(R.id.register_wangban_dl_tv1);
		tvReason_tag = (TextView) findViewById(R.id.register_reason_tag);
		tvTips = (TextView) findViewById(R.id.register_tips);
		tvGetWay = (TextView) findViewById(R.id.register_wangban_dl_tv2);
		tvSecond = (TextView) findViewById(R.id.register_tvsecond);
		tvHastogone = (TextView) findViewById(R.id.tvhastogone);

		exchangeReason = new SelectOnePicPopupWindow2(this);

		// The first two branches set the label to element 0 of their array, so the label and the
		// wheel's starting position agree.
		if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_REGISTER_CERTIFICATE) {
			registernumber = (EditText) findViewById(R.id.register_editText1);
			registernumber.setText(WangbanVehicleBusiness.vehicleInfo
					.getDjzhbh());
			exchangeReason.wv1.setViewAdapter(new AreaArrayWheelAdapter<String>(
					this, reason));
			tvReason.setText("损坏");
			tvTips.setText(R.string.register_tips1);
		} else if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_TEST_FLAG) {
			tvReason_tag.setText("补/换领原因");
			exchangeReason.wv1.setViewAdapter(new AreaArrayWheelAdapter<String>(
					this, reason1));
			tvReason.setText("丢失");
			tvTips.setText(R.string.register_tips2);
		} else if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_AUTHORIZE_FLAG) {
			tvSecond.setText("请填写受委托单位");
			registernumber = (EditText) findViewById(R.id.register_editText1);
			registernumber.setHint("");
		}
		((LinearLayout) findViewById(R.id.register_wangbanllayout1))
				.setOnClickListener(listener);
		// The listener was already attached to layout1, but in authorization mode that row is then
		// made GONE, so it can no longer be tapped.
		if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_TEST_FLAG) {
			((LinearLayout) findViewById(R.id.register_wangbanllayout2))
					.setVisibility(View.GONE);
		} else if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_AUTHORIZE_FLAG) {
			((LinearLayout) findViewById(R.id.register_wangbanllayout1))
					.setVisibility(View.GONE);
			tvHastogone.setVisibility(View.GONE);
		}

		((LinearLayout) findViewById(R.id.register_wangbanllayout4))
				.setOnClickListener(listener);
		((Button) findViewById(R.id.register_wangban_next))
				.setOnClickListener(listener);
		((Button) findViewById(R.id.register_wangban_pre))
				.setOnClickListener(listener);

		// 补/换领原因
		exchangeReason.tvTitle.setText("选择换领原因");
		// Starting at item 0 pairs with the default reason text; another start index would show
		// one reason on the wheel and a different one on the label.
		exchangeReason.wv1.setVisibleItems(5);
		exchangeReason.wv1.setCyclic(false);
		exchangeReason.wv1.setCurrentItem(0);
		exchangeReason.btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exchangeReason.dismiss();
			}
		});
		exchangeReason.btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any mode other than register reads reason1; authorization mode cannot reach the
				// popup because its row is hidden, so in practice this else serves
				// VBUSINESS_TEST_FLAG mode.
				if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_REGISTER_CERTIFICATE) {
					tvReason.setText(reason[exchangeReason.wv1
							.getCurrentItem()]);
				} else {
					tvReason.setText(reason1[exchangeReason.wv1
							.getCurrentItem()]);
				}

				exchangeReason.dismiss();
			}
		});
	}

	/**
	 * Routes the four clickable rows and buttons by view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_wangbanllayout1:
				exchangeReason.showAtLocation(
						(View) findViewById(R.id.register_svWheel), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						0);
				break;
			case R.id.register_wangbanllayout4:
				// Request code 1 is the value onActivityResult checks before refreshing the
				// pickup-way label.
				UIHelper.startActivity(Wangban_Vehicle_Business_registercertificate.this, Wangban_DL_GetWayActivity.class,
						1);
				break;
			case R.id.register_wangban_pre:
				onBackPressed();
				break;
			case R.id.register_wangban_next:
				// In register mode an empty certificate number makes the button do nothing, while
				// authorization mode shows a toast instead; any other flag value leaves the button
				// without effect.
				if ((WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_REGISTER_CERTIFICATE && !registernumber
						.getText().toString().equals(""))) {
					collectData();
				} else if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_TEST_FLAG) {
					collectData();
				} else if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_AUTHORIZE_FLAG) {
					if (registernumber.getText().toString().equals(""))
						showShortToast("请填写受委托单位");
					else
						collectData2();
				}
				break;
			}
		}
	};

	/**
	 * Returns false only in register mode with an empty number; the && short-circuits, so
	 * registernumber is never read in other modes.
	 */
	public boolean isregister() {

		if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_REGISTER_CERTIFICATE && registernumber.getText().toString().equals("")) {
			return false;
		}
		return true;
	}

	// 车主办理车辆服务信息录入
	public void collectData() {
		// Each row is a map with keys "title" and "content"; the list is handed on through
		// WangbanVehicleBusiness.dataList.
		List<Map<String, String>> vehicleInfo = new ArrayList<Map<String, String>>();
		// If the user or the vehicle info is null, no rows or submit fields are written, yet the
		// empty list is still published and the confirmation screen still opens.
		if (Global.w_user != null && WangbanVehicleBusiness.vehicleInfo != null) {
			Map<String, String> data1 = new HashMap<String, String>();
			data1.put("title", "所有人");
			data1.put("content", Global.w_user.getFullname());
			vehicleInfo.add(data1);

			Map<String, String> data2 = new HashMap<String, String>();
			data2.put("title", "机动车登记证书编号");
			data2.put("content", WangbanVehicleBusiness.vehicleInfo.getDjzhbh());
			// The submitted number comes from the stored vehicle info, not from the editable
			// field, so text typed into registernumber does not reach commitData here.
			WangbanVehicleBusiness.commitData.put("vehicleregnum",WangbanVehicleBusiness.vehicleInfo.getDjzhbh());

			vehicleInfo.add(data2);

			Map<String, String> data3 = new HashMap<String, String>();
			data3.put("title", "号牌号码");
			data3.put("content", WangbanVehicleBusiness.vehicleInfo.getHphm());
			WangbanVehicleBusiness.commitData.put("hphm", WangbanVehicleBusiness.vehicleInfo.getHphm());
			WangbanVehicleBusiness.commitData.put("hpzl", WangbanVehicleBusiness.vehicleInfo.getHpzl());

			vehicleInfo.add(data3);

			Map<String, String> data4 = new HashMap<String, String>();
			data4.put("title", "车辆类型");
			data4.put("content", WangbanVehicleBusiness.vehicleInfo
					.getCarType());
			vehicleInfo.add(data4);

			Map<String, String> data5 = new HashMap<String, String>();
			data5.put("title", "换领原因");
			data5.put("content", tvReason.getText().toString());
			WangbanVehicleBusiness.commitData.put("reason", tvReason.getText().toString());
			vehicleInfo.add(data5);

			Map<String, String> data6 = new HashMap<String, String>();
			data6.put("title", "领取方式");
			data6.put("content", tvGetWay.getText().toString());
			// The comparison uses the exact label written by onActivityResult: "邮政送达" maps to "1",
			// and any other text, including the layout's initial one, maps to "0".
			WangbanVehicleBusiness.commitData.put("receivetype",
					tvGetWay.getText().toString().equalsIgnoreCase("邮政送达") ? "1"
							: "0");
			vehicleInfo.add(data6);

			Map<String, String> data7 = new HashMap<String, String>();
			data7.put("title", "收件人联系电话");
			data7.put("content", Global.w_user.getRegmobile());
			vehicleInfo.add(data7);

			Map<String, String> data8 = new HashMap<String, String>();
			data8.put("title", "收件人地址");
			String address;
			// Global.w_dl's address is used when non-null; otherwise the user's contact address
			// serves both the shown row and the submitted value.
			if (Global.w_dl.getAddress() == null)
				address = Global.w_user.getContactaddress();
			else
				address = Global.w_dl.getAddress();
			data8.put("content", address);
			WangbanVehicleBusiness.commitData.put("receiveaddress", address);
			vehicleInfo.add(data8);

			// This branch replaces the receiveaddress stored just above. Postal delivery submits
			// the shown address, and any other way submits an empty one.
			if (tvGetWay.getText().toString().equalsIgnoreCase("邮政送达")) {
				WangbanVehicleBusiness.commitData.put("receiveaddress",
						address);
				WangbanVehicleBusiness.commitData.put("receivezip",
						Global.w_user.getContactzip());
			} else {
				WangbanVehicleBusiness.commitData.put("receiveaddress", "");
				WangbanVehicleBusiness.commitData.put("receivezip", "");

			}
			Map<String, String> data9 = new HashMap<String, String>();
			data9.put("title", "收件人邮编");
			String zip;
			if (Global.w_dl.getZip() == null)
				zip = Global.w_user.getContactzip();
			else
				zip = Global.w_dl.getZip();
			data9.put("content", zip);
			// For postal delivery this overwrites the contact zip stored above with the same
			// fallback as the address: a w_dl zip of "100000" replaces the contact zip, while a
			// null w_dl zip makes both writes store the contact zip.
			if (tvGetWay.getText().toString().equalsIgnoreCase("邮政送达"))
				WangbanVehicleBusiness.commitData.put("receivezip", zip);
			vehicleInfo.add(data9);
		}
		// Assigned in every case, so it replaces any list left by an earlier run.
		WangbanVehicleBusiness.dataList = vehicleInfo;
		UIHelper.startActivity(this, Wangban_Vehicle_ConfireInfoActivity.class,
				null);
	}

	// 委托人办理车辆服务信息录入
	public void collectData2() {
		// Same row and submit pattern as collectData, for authorization mode: the EditText
		// supplies the entrusted unit, and no certificate number row is built.
		List<Map<String, String>> weituoinfoList = new ArrayList<Map<String, String>>();
		if (Global.w_user != null && WangbanVehicleBusiness.vehicleInfo != null) {
			Map<String, String> collectdata0 = new HashMap<String, String>();
			collectdata0.put("title", "受托单位");
			collectdata0.put("content", registernumber.getText().toString());
			WangbanVehicleBusiness.commitData.put("entrustmechanism",
					registernumber.getText().toString());
			weituoinfoList.add(collectdata0);

			Map<String, String> collectdata1 = new HashMap<String, String>();
			collectdata1.put("title", "领取方式");
			collectdata1.put("content", tvGetWay.getText().toString());
			WangbanVehicleBusiness.commitData.put("receivetype",
					tvGetWay.getText().toString().equalsIgnoreCase("邮政送达") ? "1"
							: "0");

			weituoinfoList.add(collectdata1);

			Map<String, String> collectdata2 = new HashMap<String, String>();
			collectdata2.put("title", "收件人姓名");
			collectdata2.put("content", Global.w_user.getFullname());
			weituoinfoList.add(collectdata2);

			Map<String, String> collectdata3 = new HashMap<String, String>();
			collectdata3.put("title", "收件人联系电话");
			collectdata3.put("content", Global.w_user.getRegmobile());
			weituoinfoList.add(collectdata3);

			Map<String, String> collectdata4 = new HashMap<String, String>();
			collectdata4.put("title", "收件人地址");
			String address;
			if (Global.w_dl.getAddress() == null)
				address = Global.w_user.getContactaddress();
			else
				address = Global.w_dl.getAddress();
			collectdata4.put("content", address);
			WangbanVehicleBusiness.commitData.put("receiveaddress", address);
			weituoinfoList.add(collectdata4);

			// This branch replaces the receiveaddress stored just above. Postal delivery submits
			// the shown address, and any other way submits an empty one.
			if (tvGetWay.getText().toString().equalsIgnoreCase("邮政送达")) {
				WangbanVehicleBusiness.commitData.put("receiveaddress",
						address);
				WangbanVehicleBusiness.commitData.put("receivezip",
						Global.w_user.getContactzip());
			} else {
				WangbanVehicleBusiness.commitData.put("receiveaddress", "");
				WangbanVehicleBusiness.commitData.put("receivezip", "");

			}

			Map<String, String> collectdata5 = new HashMap<String, String>();
			collectdata5.put("title", "收件人邮编");
			String zip;
			if (Global.w_dl.getZip() == null)
				zip = Global.w_user.getContactzip();
			else
				zip = Global.w_dl.getZip();
			collectdata5.put("content", zip);
			if (tvGetWay.getText().toString().equalsIgnoreCase("邮政送达"))
				WangbanVehicleBusiness.commitData.put("receivezip", zip);
			weituoinfoList.add(collectdata5);

			// commitData is shared static state, so reason is set to empty here rather than left
			// holding whatever an earlier collectData run stored.
			WangbanVehicleBusiness.commitData.put("reason", "");
			WangbanVehicleBusiness.commitData.put("hphm",
					WangbanVehicleBusiness.vehicleInfo.getHphm());
			WangbanVehicleBusiness.commitData.put("hpzl",
					WangbanVehicleBusiness.vehicleInfo.getHpzl());
		}
		WangbanVehicleBusiness.dataList = weituoinfoList;
		UIHelper.startActivity(this, Wangban_Vehicle_ConfireInfoActivity.class,
				null);
	}

	/**
	 * Leaves the flow by opening the home tab screen.
	 */
	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			UIHelper.startActivity(Wangban_Vehicle_Business_registercertificate.this,
					WangbanHomeTabActivity.class, null);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only the pickup-way screen is started with request code 1; resultCode is not consulted,
		// and the value is read from the shared Global.w_Wangban_dlMap rather than the Intent.
		if (requestCode == 1) {
			String receivetype = JsonUtil.GetString(
					Global.w_Wangban_dlMap, "receivetype");
			// An empty receivetype leaves the current label unchanged; "1" selects postal
			// delivery, and any other non-empty value selects pickup at the vehicle office.
			if (!receivetype.equals("")) {
				if (receivetype.equals("1"))
					tvGetWay.setText("邮政送达");
				else
					tvGetWay.setText("到车管所领取");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
