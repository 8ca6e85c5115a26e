/*
 * Runs one step of a vehicle business form. The user picks a reason from a wheel popup, picks a
 * vehicle photo from the album, picks a receive way on another screen, then moves on to a confirm
 * screen. Results from the photo pick (request 4) and the receive-way screen (request 1) come back
 * through onActivityResult and land in views, in isSelectPic and in the static
 * WangbanVehicleBusiness.commitData map. On Next, verification must pass before collectData turns
 * the views and shared globals into title/content rows in WangbanVehicleBusiness.dataList.
 * WangbanVehicleBusiness.flag picks the reason list, both when the popup is built and when its OK
 * is pressed.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanVehicleBusiness;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.widget.wheelview.AreaArrayWheelAdapter;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.view.WheelView.SelectOnePicPopupWindow2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Wangban_Vehicle_Business2_Step3Activity extends BaseActivity {

	SelectOnePicPopupWindow2 carTypePopup;
	TextView tvReason, tvGetWay,tvlblReasion;
	ImageView wangban_dlpic;
	/**
	 * Gates the Next button. It is set true only after a picked image decodes, and set back to
	 * false when a later pick fails to decode.
	 */
	boolean isSelectPic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run after the layout is set, since it looks up every view by id.
		setBaseContentLayout(R.layout.wangban_vehicle_business2_step3);
		init();
	}

	/**
	 * Used only as the confirm action of the leave dialog in Back; it opens the home tab screen
	 * with no extras.
	 */
	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			UIHelper.startActivity(Wangban_Vehicle_Business2_Step3Activity.this, WangbanHomeTabActivity.class, null);
		}
	};

	@Override
	public void Back() {

		// Asks before leaving the business; only the confirm button is given an action here.
		DialogHelper.showComfrimDialog(this, "", "确认退出此业务办理？", "确认", "取消", okClickListener, null);
	}

	/**
	 * Shared by the six clickable views registered in init and dispatched on view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wangbanllayout1:
				carTypePopup.showAtLocation((View) Wangban_Vehicle_Business2_Step3Activity.this.findViewById(R.id.svWheel),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.wangbanllayout2:
				
				// Request code 4 must match the album branch in onActivityResult.
				PhotoUtil.getPhotoFromAlum(Wangban_Vehicle_Business2_Step3Activity.this,4);
				break;
			case R.id.wangbanllayout4:
				// Request code 1 is handled in onActivityResult by reading receivetype from
				// Global.w_Wangban_dlMap, not from the returned Intent.
				UIHelper.startActivity(Wangban_Vehicle_Business2_Step3Activity.this, Wangban_DL_GetWayActivity.class,1);
				break;
			case R.id.tvExample:
				UIHelper.startActivity(Wangban_Vehicle_Business2_Step3Activity.this, WangbanExample2Activity.class,
						null);
				break;
			case R.id.wangban_next:
				// collectData runs only once a photo has been picked; otherwise verification shows
				// a dialog and the screen stays put.
				if (verification()) {
					collectData();
				}
				break;
			case R.id.wangban_pre:
				onBackPressed();
				break;
			}
		}
	};

	private void init() {
		setTitle(WangbanVehicleBusiness.title);
		 tvlblReasion=(TextView)findViewById(R.id.tvlblReasion);
		tvReason = (TextView) findViewById(R.id.wangban_dl_tv1);
		tvGetWay = (TextView) findViewById(R.id.wangban_dl_tv2);
		wangban_dlpic = (ImageView) findViewById(R.id.wangban_dlpic);

		carTypePopup = new SelectOnePicPopupWindow2(this);

		((TextView) findViewById(R.id.tvExample)).setOnClickListener(clickListener);
		((LinearLayout) findViewById(R.id.wangbanllayout1)).setOnClickListener(clickListener);
		((LinearLayout) findViewById(R.id.wangbanllayout2)).setOnClickListener(clickListener);
		((LinearLayout) findViewById(R.id.wangbanllayout4)).setOnClickListener(clickListener);
		((Button) findViewById(R.id.wangban_next)).setOnClickListener(clickListener);
		((Button) findViewById(R.id.wangban_pre)).setOnClickListener(clickListener);
		// Two reason lists; the flag decides which one backs the wheel. The OK handler re-reads
		// the flag to choose the array, so the index it looks up belongs to the shown array only
		// while the flag is unchanged.
		final String[] data1 = { "丢失", "灭失" };
		final String[] data2 = { "损坏", "正常签满" };
		carTypePopup.tvTitle.setText("请选择补领原因");
		if(WangbanVehicleBusiness.flag==WangbanVehicleBusiness.VBUSINESS_REPLACE){
		tvlblReasion.setText("请选择补领原因");
		// The first entry is shown by default, which matches the wheel's default position 0 set
		// below.
		tvReason.setText(data1[0]);
		carTypePopup.wv1.setViewAdapter(new AreaArrayWheelAdapter<String>(this, data1));	
		}else{
		tvlblReasion.setText("请选择换领原因");
		tvReason.setText(data2[0]);
		carTypePopup.wv1.setViewAdapter(new AreaArrayWheelAdapter<String>(this, data2));
		}
		carTypePopup.wv1.setVisibleItems(2);// 设置显示几个
		carTypePopup.wv1.setCyclic(false); // 不进行循环滚动
		carTypePopup.wv1.setCurrentItem(0); // 默认选中

		carTypePopup.btnCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				carTypePopup.dismiss();
			}
		});
		carTypePopup.btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(WangbanVehicleBusiness.flag==WangbanVehicleBusiness.VBUSINESS_REPLACE)
				tvReason.setText(data1[carTypePopup.wv1.getCurrentItem()]);
				else
				tvReason.setText(data2[carTypePopup.wv1.getCurrentItem()]);

				carTypePopup.dismiss();
			}
		});

	}

	/**
	 * Builds the rows for the confirm screen, each a map with title and content, and writes the
	 * matching submit fields into commitData. When Global.w_user or vehicleInfo is null, it still
	 * stores an empty list and opens the confirm screen.
	 */
	private void collectData() {
		List<Map<String, String>> vehicleInfo = new ArrayList<Map<String, String>>();
		if (Global.w_user != null && WangbanVehicleBusiness.vehicleInfo != null) {

			Map<String, String> data = new HashMap<String, String>();
			data.put("title", "所有人");
			data.put("content", Global.w_user.getFullname());
			vehicleInfo.add(data);

			Map<String, String> data1 = new HashMap<String, String>();
			data1.put("title", "号牌号码");
			data1.put("content", WangbanVehicleBusiness.vehicleInfo.getHphm());
			WangbanVehicleBusiness.commitData.put("hphm", WangbanVehicleBusiness.vehicleInfo.getHphm());
			WangbanVehicleBusiness.commitData.put("cartype", WangbanVehicleBusiness.vehicleInfo.getHpzl());
			vehicleInfo.add(data1);

			Map<String, String> data2 = new HashMap<String, String>();
			data2.put("title", "品牌型号");
			data2.put("content", WangbanVehicleBusiness.vehicleInfo.getPpType());
			vehicleInfo.add(data2);

			Map<String, String> data5 = new HashMap<String, String>();
			data5.put("title", "机动车照片");
			// The photo row carries the file path saved in onActivityResult, and pic is set to 1
			// on this row only.
			data5.put("content", WangbanVehicleBusiness.commitData.get("base64imageUri"));
			data5.put("pic", "1");
			vehicleInfo.add(data5);

			Map<String, String> data6 = new HashMap<String, String>();
			data6.put("title", "补领原因");
			data6.put("content", tvReason.getText().toString());
			WangbanVehicleBusiness.commitData.put("reason", tvReason.getText().toString());
			vehicleInfo.add(data6);

			Map<String, String> data7 = new HashMap<String, String>();
			data7.put("title", "领取方式");
			data7.put("content", tvGetWay.getText().toString());
			vehicleInfo.add(data7);

			// 邮政送达 is sent as "1"; any other pick-up text is sent as "0".
			WangbanVehicleBusiness.commitData.put("receivetype",
					tvGetWay.getText().toString().equalsIgnoreCase("邮政送达") ? "1" : "0");

			Map<String, String> data8 = new HashMap<String, String>();
			data8.put("title", "收件人联系电话");
			data8.put("content", Global.w_user.getRegmobile());
			vehicleInfo.add(data8);

			Map<String, String> data9 = new HashMap<String, String>();
			data9.put("title", "收件人地址");
			String dz;
			// Prefers Global.w_dl's address and falls back to the contact address only when it is
			// null; an empty string from w_dl is kept as is.
			if (Global.w_dl.getAddress() == null)
				dz = Global.w_user.getContactaddress();
			else
				dz = Global.w_dl.getAddress();
			data9.put("content", dz);
			WangbanVehicleBusiness.commitData.put("receiveaddress", dz);
			vehicleInfo.add(data9);

			// Runs after the address row, so receiveaddress stays the shown address for 邮政送达
			// and becomes empty otherwise.
			if (tvGetWay.getText().toString().equalsIgnoreCase("邮政送达")) {
				WangbanVehicleBusiness.commitData.put("receiveaddress", dz);
				WangbanVehicleBusiness.commitData.put("receivezip", Global.w_user.getContactzip());
			} else {
				WangbanVehicleBusiness.commitData.put("receiveaddress", "");
				WangbanVehicleBusiness.commitData.put("receivezip", "");
			}
			Map<String, String> data10 = new HashMap<String, String>();
			data10.put("title", "收件人邮编");
			// Same null fallback as the address. This put comes after the pick-up branch above, so
			// commitData ends with this zip for either pick-up way.
			String yb = (Global.w_dl.getZip() == null) ? Global.w_user.getContactzip() : Global.w_dl.getZip();
			data10.put("content", yb);
			WangbanVehicleBusiness.commitData.put("receivezip", yb);
			vehicleInfo.add(data10);
		}

		// Replaces any list left from an earlier pass through this step.
		WangbanVehicleBusiness.dataList = vehicleInfo;

		UIHelper.startActivity(this, Wangban_Vehicle_ConfireInfoActivity.class, null);
	}

	private boolean verification() {
		boolean b = true;
		if (!isSelectPic) {
			DialogHelper.showDialog(this, "请选择机动车照片");
			return false;
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. An empty receivetype leaves the current text; "1" shows 邮政送达
		// and any other value, such as "2", shows 到车管所领取.
		if (requestCode == 1) // 领取方式
		{
			String receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
			if (!receivetype.equals("")) {
				if (receivetype.equals("1"))
					tvGetWay.setText("邮政送达");
				else
					tvGetWay.setText("到车管所领取");
			}
		} else if (requestCode == 4) // 选择手机相册
		{
			// Returning here also skips the super call at the end of the method.
			if (data == null)
				return;// 当resultcode=0时，就是点击后退按钮时，不做处理
			Uri uri = data.getData();
			String img_path;
			File file;
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				// Looks up the file path column for the picked content URI; managedQuery ties the
				// cursor to this activity's lifecycle.
				Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				img_path = actualimagecursor.getString(actual_image_column_index);
				file = new File(img_path);
			} catch (RuntimeException nex) {
				// Reached when the cursor or its path column comes back null (new File(null) also
				// throws here), or the column is missing or the result empty; the URI's own path is
				// used instead.
				img_path = uri.getPath();
				file = new File(img_path);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A null bitmap is the only failure signal checked, and the toast then asks for a
			// smaller image.
			Bitmap bm = PhotoUtil.decodeFile(file, options);
			if (bm != null) {
				wangban_dlpic.setImageBitmap(bm);
				// Stores both the base64 image and the path; collectData later shows the path in
				// the photo row.
				WangbanVehicleBusiness.commitData.put("base64image", PhotoUtil.getBase64OfImage(bm));
				WangbanVehicleBusiness.commitData.put("base64imageUri", img_path);
				isSelectPic = true;
			} else {
				showShortToast("图片尺寸太大，请选择像素小的图片！");
				isSelectPic = false;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
