/*
 * Drives the third step of the driving-licence reissue form. It collects a receipt number, a
 * photo, a loss date and a delivery method, and keeps them in Global.w_Wangban_dlMap, which is
 * shared across the steps. On creation, setData refills the views from that map; save writes them
 * back before the user leaves by Previous, Next or the delivery-method screen. Next validates the
 * input, saves it, and hands the summary rows to Wangban_DL_ViewInfoActivity through a static
 * list. The photo and the delivery method come back through onActivityResult under request codes 4
 * and 1, and the loss date is picked from a wheel popup that snaps back to today whenever a later
 * date is chosen.
 */
package com.belrero.cxy;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.view.WheelView.NumericWheelAdapter;
import com.view.WheelView.OnWheelChangedListener;
import com.view.WheelView.SelectPicPopupWindow;
import com.view.WheelView.WheelView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请驾驶证补领第三页
 */
public class Wangban_DL_Business1_Step3Activity extends BaseActivity {
	/**
	 * Set true only after a chosen image decodes in onActivityResult, and setData never sets it,
	 * so every new instance of this screen needs a photo picked again before verification lets
	 * Next through.
	 */
	boolean isSelectPic = false;
	EditText et;
	TextView tvdate, tvGetWay;
	ImageView wangban_dlpic;

	SelectPicPopupWindow mDataPickerPopup;

	/**
	 * Year wheel index i stands for START_YEAR + i: the offset is subtracted when setting the
	 * wheel and added back when reading it.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;

	DatePickerDialog dPickerDialog;
	/**
	 * Snapshot of today, taken each time startSelect opens the picker; month is 0-based as
	 * Calendar.MONTH returns it, and the wheel listeners treat this snapshot as the latest allowed
	 * date.
	 */
	private Calendar calendar;
	private int year, month, day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_reissuance);
		init();
		setData();
	}

	/**
	 * Refills the views from the shared map so values saved on an earlier visit reappear; empty
	 * strings leave the layout's own text. A receivetype of "1" shows the postal-delivery label
	 * and any other non-empty value shows the pick-up-at-office label, mirroring the mapping in
	 * save.
	 */
	private void setData(){
		String receiptnum=JsonUtil.GetString(Global.w_Wangban_dlMap, "receiptnum");
		String receivetype=JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
		String lostdate=JsonUtil.GetString(Global.w_Wangban_dlMap, "lostdate");
		
		if(!receiptnum.equals("")){
			et.setText(receiptnum);
		}
		
		if(!lostdate.equals("")){
			tvdate.setText(lostdate);
		}
		if(!receivetype.equals(""))
		{
			if (receivetype.equals("1"))
			{
				tvGetWay.setText("邮政送达");
			}
			else
			{
				tvGetWay.setText("到车管所领取");
			}
		}
	}
	
	@Override
	public void Back() {

		// Only the confirm button gets a listener, so cancelling leaves the user on this step with
		// the entered data untouched.
		DialogHelper.showComfrimDialog(Wangban_DL_Business1_Step3Activity.this,
				"", "确认退出此业务办理？", "确认", "取消", okClickListener, null);

	}

	/**
	 * Clears both the shared form map and Global.w_dl before going to the home tab, so a later
	 * application starts without this one's answers.
	 */
	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			UIHelper.startActivity(Wangban_DL_Business1_Step3Activity.this,
					WangbanHomeTabActivity.class, null);
		}
	};

	private void init() {
		setTitle("补领机动车驾驶证");

		et = (EditText) findViewById(R.id.wangban_dl_dt1);
		tvGetWay = (TextView) findViewById(R.id.wangban_dl_tv1);
		wangban_dlpic = (ImageView) findViewById(R.id.wangban_dlpic);

		tvdate = (TextView) findViewById(R.id.wangban_dl_tv2);

		((TextView) findViewById(R.id.wangban_dl_tv4))
				.setOnClickListener(clickListener);
		
		((TextView) findViewById(R.id.wangban_dl_tv41))
				.setOnClickListener(clickListener);
		
		((LinearLayout) findViewById(R.id.wangbanllayout1))
				.setOnClickListener(clickListener);
		((LinearLayout) findViewById(R.id.wangbanllayout2))
				.setOnClickListener(clickListener);
		((LinearLayout) findViewById(R.id.wangbanllayout3))
				.setOnClickListener(clickListener);
		((LinearLayout) findViewById(R.id.wangbanllayout4))
				.setOnClickListener(clickListener);

		((Button) findViewById(R.id.wangban_next))
				.setOnClickListener(clickListener);
		((Button) findViewById(R.id.wangban_pre))
				.setOnClickListener(clickListener);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Previous saves without validating, so partial input survives the trip back; Next
			// saves only after verification passes.
			switch (view.getId()) {
			case R.id.wangban_pre:
				save();
				onBackPressed();
				break;
			case R.id.wangban_next:
				if (verification()) {
					save();
					collectData();
				}
				break;
			case R.id.wangbanllayout2:
				// Request code 4 matches the branch in onActivityResult that decodes the picked
				// image.
				PhotoUtil.getPhotoFromAlum(Wangban_DL_Business1_Step3Activity.this, 4);
				break;
			case R.id.wangbanllayout3:
				startSelect();
				break;
			case R.id.wangbanllayout4: {
				// Saving first keeps the typed receipt number and date in the map while the
				// delivery-method screen is open; the 1 matches the onActivityResult branch that
				// reloads receivetype.
				save();
				UIHelper.startActivity(Wangban_DL_Business1_Step3Activity.this, Wangban_DL_GetWayActivity.class,1);
			}
				break;
			case R.id.wangban_dl_tv4: {
				UIHelper.startActivity(Wangban_DL_Business1_Step3Activity.this,WangbanExampleActivity.class,null);
			}
				break;
			case R.id.wangban_dl_tv41: {
				UIHelper.startActivity(Wangban_DL_Business1_Step3Activity.this,WangbanExample4Activity.class,null);
			}
				break;

			default:
				break;
			}

		}
	};
		
	
	/**
	 * receivetype is derived from the label text, so anything other than the postal label,
	 * including an empty label, is stored as "0". Address and zip fall back to the user's contact
	 * details when Global.w_dl has none, the same fallback collectData uses for its summary rows.
	 */
	private void save() 
	{
		Global.w_Wangban_dlMap.put("receiptnum", et.getText().toString());
		Global.w_Wangban_dlMap.put("lostdate", tvdate.getText().toString());
		Global.w_Wangban_dlMap.put("receivetype", tvGetWay.getText().toString().equalsIgnoreCase("邮政送达")?"1":"0");
		Global.w_Wangban_dlMap.put("receiveaddress", Global.w_dl.getAddress()==null ? Global.w_user.getContactaddress() : Global.w_dl.getAddress());
		Global.w_Wangban_dlMap.put("receivezip", Global.w_dl.getZip()==null ? Global.w_user.getContactzip() : Global.w_dl.getZip());
	}
	
	
	/**
	 * Each row is a map with a title and a content entry. The photo row also carries "pic" = "1",
	 * and its content is the file path stored under base64imageUri rather than the encoded image.
	 * When w_user or w_DriverInfo is null, an empty list is still handed over and the summary
	 * screen still opens.
	 */
	private void collectData() 
	{
		List<Map<String, String>> userinfoList = new ArrayList<>();
		if (Global.w_user != null && Global.w_DriverInfo != null) 
		{
			Map<String, String> data = new HashMap<String, String>();
			data.put("title", "姓名");
			data.put("content", Global.w_user.getFullname());
			userinfoList.add(data);
			Map<String, String> data1 = new HashMap<String, String>();
			data1.put("title", "状态");
			data1.put("content", Global.w_DriverInfo.getStatus());
			userinfoList.add(data1);
			Map<String, String> data2 = new HashMap<String, String>();
			data2.put("title", "档案编号");
			data2.put("content", Global.w_DriverInfo.getDabh());
			userinfoList.add(data2);
			Map<String, String> data3 = new HashMap<String, String>();
			data3.put("title", "驾驶证编号");
			data3.put("content", Global.w_DriverInfo.getLience());
			userinfoList.add(data3);
			Map<String, String> data4 = new HashMap<String, String>();
			data4.put("title", "回执编号");
			data4.put("content", et.getText().toString());
			userinfoList.add(data4);
			Map<String, String> data5 = new HashMap<String, String>();
			data5.put("title", "驾驶人照片");
			data5.put("content",
					JsonUtil.GetString(Global.w_Wangban_dlMap, "base64imageUri"));
			data5.put("pic", "1");
			userinfoList.add(data5);
			Map<String, String> data6 = new HashMap<String, String>();
			data6.put("title", "丢失日期");
			data6.put("content", tvdate.getText().toString());
			userinfoList.add(data6);
			Map<String, String> data7 = new HashMap<String, String>();
			data7.put("title", "领取方式");
			data7.put("content", tvGetWay.getText().toString());
			userinfoList.add(data7);
			
			Map<String, String> data8 = new HashMap<String, String>();
			data8.put("title", "收件人联系电话");
			data8.put("content", Global.w_user.getRegmobile());
			userinfoList.add(data8);
			Map<String, String> data9 = new HashMap<String, String>();
			data9.put("title", "收件人地址");
			data9.put("content", Global.w_dl.getAddress()==null ? Global.w_user.getContactaddress() : Global.w_dl.getAddress());
			userinfoList.add(data9);
			Map<String, String> data10 = new HashMap<String, String>();
			data10.put("title", "收件人邮编");
			data10.put("content", Global.w_dl.getZip()==null ? Global.w_user.getContactzip() : Global.w_dl.getZip());
			userinfoList.add(data10);
		}
		// The summary screen receives its rows through this static field, so it has to be assigned
		// before that activity is started.
		Wangban_DL_ViewInfoActivity.userinfoList = userinfoList;
		UIHelper.startActivity(Wangban_DL_Business1_Step3Activity.this,Wangban_DL_ViewInfoActivity.class, null);
	}

	/**
	 * Checks run in a fixed order (receipt number, photo, loss date); only the first missing item
	 * gets a dialog, and the result is true only when all three pass.
	 */
	private boolean verification() 
	{
		boolean flag = false;
		if (et.getText().length() == 0) 
		{
			DialogHelper.showDialog(Wangban_DL_Business1_Step3Activity.this,
					"请填写回执编码");
		}
		else if (!isSelectPic) 
		{
			DialogHelper.showDialog(Wangban_DL_Business1_Step3Activity.this,
					"请选择驾驶证照片");
		}
		else if (tvdate.getText().equals("")) 
		{
			DialogHelper.showDialog(Wangban_DL_Business1_Step3Activity.this,
					"请选择丢失时间");
		} 
		else 
		{
			flag=true;
		}
		return flag;
	}

	private void startSelect() 
	{
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		// Months are listed as 1-based strings, so lookups use String.valueOf(month + 1); a month
		// in neither list is February.
		String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
		String months_little[] = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		mDataPickerPopup = new SelectPicPopupWindow(this);
		mDataPickerPopup.tvDataPicker.setText("请选择丢失日期");
		mDataPickerPopup.wv_year.setAdapter(new NumericWheelAdapter(START_YEAR,
				END_YEAR));
		mDataPickerPopup.wv_year.setCyclic(true);// 可循环滚动
		mDataPickerPopup.wv_year.setLabel("年");// 添加文字
		mDataPickerPopup.wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		mDataPickerPopup.wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		mDataPickerPopup.wv_month.setCyclic(true);
		mDataPickerPopup.wv_month.setLabel("月");
		// The month wheel index equals Calendar.MONTH's 0-based value, so no offset is needed
		// here.
		mDataPickerPopup.wv_month.setCurrentItem(month);// 初始化时显示的数据

		mDataPickerPopup.wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定显示天数
		if (list_big.contains(String.valueOf(month + 1))) {
			mDataPickerPopup.wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			mDataPickerPopup.wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
				mDataPickerPopup.wv_day
						.setAdapter(new NumericWheelAdapter(1, 29));
			else
				mDataPickerPopup.wv_day
						.setAdapter(new NumericWheelAdapter(1, 28));
		}
		mDataPickerPopup.wv_day.setLabel("日");
		// Converts the 1-based day to the wheel's 0-based index; for example, the 15th is index
		// 14.
		mDataPickerPopup.wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Converts the wheel index back to a year; currentYear is read fresh here rather
				// than taken from the snapshot.
				int year_num = newValue + START_YEAR;
				Calendar c = Calendar.getInstance();
				int currentYear = c.get(Calendar.YEAR);
				// 判断大小月及是否闰年,用来确定显示天数
				if (list_big.contains(String	.valueOf(mDataPickerPopup.wv_month.getCurrentItem() + 1))) {
					mDataPickerPopup.wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String
						.valueOf(mDataPickerPopup.wv_month.getCurrentItem() + 1))) {
					mDataPickerPopup.wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// Uses year_num from the new wheel position rather than today's year, so
					// turning the year while February is shown switches between 28 and 29 days; a
					// year divisible by 100 but not by 400 gets 28.
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| (year_num % 400 == 0))
						mDataPickerPopup.wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						mDataPickerPopup.wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
				// The year wheel is cyclic and runs up to END_YEAR, so any year past the current
				// one, or a later month or day in the current year, snaps back to today. The day
				// range above is rebuilt first using the month that is still shown.
				if (year_num > currentYear || (year_num == currentYear
						&& (mDataPickerPopup.wv_month.getCurrentItem() > month
						|| mDataPickerPopup.wv_month.getCurrentItem() == month
						&& mDataPickerPopup.wv_day.getCurrentItem() >= day))) {
					mDataPickerPopup.wv_year.setCurrentItem(currentYear - START_YEAR);// 初始化时显示的数据
					mDataPickerPopup.wv_month.setCurrentItem(month);// 初始化时显示的数据
					mDataPickerPopup.wv_day.setCurrentItem(day - 1);// 初始化时显示的数据
				}
			}
		};
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定显示天数
				if (list_big.contains(String.valueOf(month_num))) {
					mDataPickerPopup.wv_day
							.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					mDataPickerPopup.wv_day
							.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// Uses the year currently shown on the year wheel, so moving to February in a
					// leap year offers 29 days.
					if (((mDataPickerPopup.wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (mDataPickerPopup.wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (mDataPickerPopup.wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						mDataPickerPopup.wv_day
								.setAdapter(new NumericWheelAdapter(1, 29));
					else
						mDataPickerPopup.wv_day
								.setAdapter(new NumericWheelAdapter(1, 28));
				}
				// month_num is 1-based and month is 0-based, so month + 1 is the current month;
				// in the current year, picking a later month, or this month while the day wheel
				// shows a later day, resets all three wheels to today.
				if (mDataPickerPopup.wv_year.getCurrentItem() + START_YEAR == year) {
					if (month_num > month + 1 || month_num == month + 1
							&& mDataPickerPopup.wv_day.getCurrentItem() >= day) {
						mDataPickerPopup.wv_year
								.setCurrentItem(year - START_YEAR);// 初始化时显示的数据
						mDataPickerPopup.wv_month.setCurrentItem(month);// 初始化时显示的数据
						mDataPickerPopup.wv_day.setCurrentItem(day - 1);// 初始化时显示的数据
					}
				}
			}
		};
		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the 0-based index, so day <= newValue means a later day than today;
				// for example, with day 15, index 15 is the 16th and resets all wheels when the
				// year and month wheels are at or past today's.
				if ((mDataPickerPopup.wv_year.getCurrentItem() + START_YEAR) >= year
						&& mDataPickerPopup.wv_month.getCurrentItem() >= month
						&& (day <= newValue)) {
					mDataPickerPopup.wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据
					mDataPickerPopup.wv_month.setCurrentItem(month);// 初始化时显示的数据
					mDataPickerPopup.wv_day.setCurrentItem(day - 1);// 初始化时显示的数据
				}
			}
		};
		mDataPickerPopup.wv_year.addChangingListener(wheelListener_year);
		mDataPickerPopup.wv_month.addChangingListener(wheelListener_month);
		mDataPickerPopup.wv_day.addChangingListener(wheelListener_day);
		int textSize = 30;
		mDataPickerPopup.wv_day.TEXT_SIZE = textSize;
		mDataPickerPopup.wv_month.TEXT_SIZE = textSize;
		mDataPickerPopup.wv_year.TEXT_SIZE = textSize;
		mDataPickerPopup.btn_BACK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDataPickerPopup.dismiss();
			}
		});
		mDataPickerPopup.btn_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "00" pattern pads single digits, so month index 2 becomes "03" and day index
				// 8 becomes "09". The text is year-month-day joined by hyphens; save stores it as
				// lostdate and setData restores it.
				String parten = "00";
				DecimalFormat decimal = new DecimalFormat(parten);

				tvdate.setText(new StringBuilder()
						.append(mDataPickerPopup.wv_year.getCurrentItem()
								+ START_YEAR)
						.append("-")
						.append(decimal
								.format(mDataPickerPopup.wv_month
										.getCurrentItem() + 1))
						.append("-")
						.append(decimal.format(mDataPickerPopup.wv_day
								.getCurrentItem() + 1)).toString());
				mDataPickerPopup.dismiss();
			}
		});
		// Anchors the popup to the datapickerlayout view at the bottom centre, with no offset.
		mDataPickerPopup.showAtLocation(
				(View) findViewById(R.id.datapickerlayout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}


	/**
	 * Branches on requestCode alone. Code 1 re-reads receivetype from the map after the
	 * delivery-method screen returns, using the same label mapping as setData; code 4 loads the
	 * picked photo.
	 */
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) 
	{		
		if (requestCode == 1)
		{
			String receivetype=JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
			if (!receivetype.equals(""))
			{
				if (receivetype.equals("1"))
				{
					tvGetWay.setText("邮政送达");
				}
				else
				{
					tvGetWay.setText("到车管所领取");
				}
			}
		}
		else if (requestCode == 4) 
		{
			// With no result data, nothing changes, and isSelectPic keeps its previous value.
			if (data == null)
			{
				return;
			}

			Uri uri = data.getData();

			File f = null;
			String img_path = "";

			try 
			{
				// The MediaStore DATA column gives a file path for the content URI. The catch
				// covers a null cursor (NullPointerException), a missing column
				// (IllegalArgumentException) and an empty result
				// (CursorIndexOutOfBoundsException), and in each case falls back to the URI's own
				// path.
				String[] proj =
				{ MediaStore.Images.Media.DATA };
				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				int actual_image_column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				img_path = cursor
						.getString(actual_image_column_index);
				f = new File(img_path);
			}
			catch (NullPointerException | IllegalArgumentException | CursorIndexOutOfBoundsException e) 
			{
				img_path = uri.getPath();
				f = new File(img_path);
			}

			BitmapFactory.Options opts = new BitmapFactory.Options();
			final Bitmap pic = PhotoUtil.decodeFile(f, opts);

			// A failed decode marks the photo as not selected even if an earlier pick succeeded,
			// while the map keeps that earlier image and path.
			if (pic == null) 
			{
				isSelectPic = false;
			} 
			else 
			{
				wangban_dlpic.setImageBitmap(pic);
				// Both the encoded image and its path go into the map; collectData shows the path
				// in the summary row.
				Global.w_Wangban_dlMap.put("base64image",PhotoUtil.getBase64OfImage(pic));
				Global.w_Wangban_dlMap.put("base64imageUri", img_path);
				isSelectPic = true;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
