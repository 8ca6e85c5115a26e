/*
 * Runs one step of an online licence business: the user enters a receipt number, picks a driver
 * photo from the gallery, chooses a licence class from a list derived from their current class,
 * and picks a receive method on another screen. All inputs live in the shared
 * Global.w_Wangban_dlMap. setData fills the views from it on creation, and save writes them back
 * before any navigation. "Next" runs verification, then save, then collectData, which turns the
 * map and the global user/driver records into title/content rows for the review activity. The
 * gallery and receive-method screens report back through onActivityResult.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.Base64;

public class Wangban_DL_Business7_Step3Activity extends BaseActivity{

	EditText et;
	/**
	 * tvdate holds the licence class picked in startSelect, not a date; save stores it under the
	 * "lostdate" key and collectData shows it as the applied class.
	 */
	TextView tvdate,tvGetWay;
	ImageView wangban_dlpic;
	boolean isSelectPic = false;
	DatePickerDialog dPickerDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_business7_step3);
		init();
		setData();
	}
	
	/**
	 * Restores values saved earlier in the map so that coming back to this step shows them again;
	 * a key whose value is the empty string leaves that view at its layout default.
	 */
	private void setData(){
		String receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "receiptnum");
		String base64image = JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image");
		String receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
		String lostdate = JsonUtil.GetString(Global.w_Wangban_dlMap, "lostdate");
		if(!receiptnum.equals(""))
			et.setText(receiptnum);
		if(!lostdate.equals(""))
			tvdate.setText(lostdate);
		
		// The stored image is the Base64 text written by onActivityResult, so it is decoded back
		// to bytes and then to a bitmap; any decoding failure is only printed and leaves the
		// ImageView unchanged.
		if(!base64image.equals("")){
			try{
			byte[] bitmapArray;  
			bitmapArray = Base64.decode(base64image); 
			Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);  
			wangban_dlpic.setImageBitmap(bitmap);
			}catch (Exception e)
			{
			    e.printStackTrace();
			}
		}
		
		
		// "1" maps to the postal-delivery label and any other non-empty value to the pick-up
		// label, the reverse of the mapping in save.
		if(!receivetype.equals(""))
		{
			if(receivetype.equals("1"))
				tvGetWay.setText("邮政送达");
			else
				tvGetWay.setText("到车管所领取");
		}
	}

	@Override
	public void Back() {
		DialogHelper.showComfrimDialog(this, "", "确认退出此业务办理？",
				"确认", "取消", okClickListener, null);
	}
	
	/**
	 * Confirming exit empties both global stores, so the next business started from the home tab
	 * does not inherit this one's data.
	 */
	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			UIHelper.startActivity(Wangban_DL_Business7_Step3Activity.this,WangbanHomeTabActivity.class, null);
		}
	};

	/**
	 * Every clickable view shares clickListener, which dispatches on the view id.
	 */
	private void init() {
		this.setTitle(Global.w_dl.getWbt_title());
		et = (EditText) findViewById(R.id.wangban_dl_dt1);
		tvGetWay = (TextView) findViewById(R.id.wangban_dl_tv1);
		wangban_dlpic = (ImageView) findViewById(R.id.wangban_dlpic);
		tvdate = (TextView) findViewById(R.id.wangban_dl_tv2);
		TextView tv4 = (TextView) findViewById(R.id.wangban_dl_tv4);
		TextView tv4_1 = (TextView) findViewById(R.id.wangban_dl_tv41);
		tv4.setOnClickListener(clickListener);
		tv4_1.setOnClickListener(clickListener);

		LinearLayout llayout1 = (LinearLayout) findViewById(R.id.wangbanllayout1);
		LinearLayout llayout2 = (LinearLayout) findViewById(R.id.wangbanllayout2);
		LinearLayout llayout3 = (LinearLayout) findViewById(R.id.wangbanllayout3);
		LinearLayout llayout4 = (LinearLayout) findViewById(R.id.wangbanllayout4);
		llayout1.setOnClickListener(clickListener);
		llayout2.setOnClickListener(clickListener);
		llayout3.setOnClickListener(clickListener);
		llayout4.setOnClickListener(clickListener);

		Button btnNext = (Button) findViewById(R.id.wangban_next);
		btnNext.setOnClickListener(clickListener);
		Button btnPre = (Button) this.findViewById(R.id.wangban_pre);
		btnPre.setOnClickListener(clickListener);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Saving before going back keeps the entered values in the map, so setData can restore
			// them if this step is opened again.
			case R.id.wangban_pre:
				save();
				onBackPressed();
				break;
			case R.id.wangban_next:
				// Nothing is saved or submitted unless all three checks in verification pass.
				if(verification())
				{
					save();
					collectData();
				}
				break;
			case R.id.wangbanllayout2:
				// Request code 4 is the one handled by the photo branch of onActivityResult.
				PhotoUtil.getPhotoFromAlum(Wangban_DL_Business7_Step3Activity.this, 4);
				break;
			case R.id.wangbanllayout3:
				startSelect();
				break;
			case R.id.wangbanllayout4:
				// Saving first keeps the current inputs, because the receive-method screen changes
				// receivetype in the shared map.
				save();
				UIHelper.startActivity(Wangban_DL_Business7_Step3Activity.this,Wangban_DL_GetWayActivity.class, 1);
				break;
			case R.id.wangban_dl_tv4:
				UIHelper.startActivity(Wangban_DL_Business7_Step3Activity.this,WangbanExample3Activity.class, null);
	    		break;
				
			case R.id.wangban_dl_tv41:
				UIHelper.startActivity(Wangban_DL_Business7_Step3Activity.this,WangbanExample4Activity.class, null);
	    		break;
			default:
                  break;
			}
		}
	};
	
	/**
	 * Copies the current inputs into the shared map. receivetype is derived from the label text:
	 * the postal label gives "1", and anything else, including an empty label, gives "0". Address
	 * and zip come from w_dl and fall back to the user's contact details when w_dl's value is
	 * null.
	 */
	private void save()
	{
		Global.w_Wangban_dlMap.put("receiptnum", et.getText().toString());
		Global.w_Wangban_dlMap.put("lostdate", tvdate.getText().toString());
		Global.w_Wangban_dlMap.put("receivetype", tvGetWay.getText().toString().equalsIgnoreCase("邮政送达") ? "1" : "0");
		Global.w_Wangban_dlMap.put("receiveaddress", Global.w_dl.getAddress() == null ? Global.w_user.getContactaddress() : Global.w_dl.getAddress() );
		Global.w_Wangban_dlMap.put("receivezip", Global.w_dl.getZip() == null ? Global.w_user.getContactzip() : Global.w_dl.getZip() );
	}
	
	/**
	 * Builds the rows shown on the review screen in a fixed order, each row a map with "title" and
	 * "content". If either w_user or w_DriverInfo is null, no rows are added, but the review
	 * screen still opens with an empty list.
	 */
	private void collectData()
	{
		List<Map<String, String>> userinfoList = new ArrayList<Map<String,String>>();
		/*user:fullname regmobile contactaddress contactzip driverinfo:dabh status lience 
		 * Global.w_Wangban_dlMap:base64image receivetype lostdate receiptnum base64imageUri receiveaddress receivezip
		 * */
		if(Global.w_user != null && Global.w_DriverInfo != null){
			Map<String, String> map0 = new HashMap<String, String>();
			map0.put("title", "姓名");
			map0.put("content", Global.w_user.getFullname());
			userinfoList.add(map0);
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("title", "状态");
			map1.put("content", Global.w_DriverInfo.getStatus());
			userinfoList.add(map1);
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("title", "档案编号");
			map2.put("content", Global.w_DriverInfo.getDabh());
			userinfoList.add(map2);
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("title", "驾驶证编号");
			map3.put("content", Global.w_DriverInfo.getLience());
			userinfoList.add(map3);
			
			Map<String, String> content4 = new HashMap<String, String>();
			content4.put("title", "回执编号");
			content4.put("content", et.getText().toString());
			userinfoList.add(content4);
			
			Map<String, String> content5 = new HashMap<String, String>();
			content5.put("title", "驾驶人照片");
			// The photo row carries the file path stored as base64imageUri rather than the image
			// data, and the extra "pic"="1" entry marks the row as a picture.
			content5.put("content", JsonUtil.GetString(Global.w_Wangban_dlMap, "base64imageUri"));
			content5.put("pic", "1");
			userinfoList.add(content5);
			
			Map<String, String> map6 = new HashMap<String, String>();
			map6.put("title", "申请的准驾车型");
			map6.put("content", tvdate.getText().toString());
			userinfoList.add(map6);
			
			Map<String, String> map7 = new HashMap<String, String>();
			map7.put("title", "领取方式");
			map7.put("content", tvGetWay.getText().toString());
			userinfoList.add(map7);
			
			Map<String, String> map8 = new HashMap<String, String>();
			map8.put("title", "收件人联系电话");
			map8.put("content", Global.w_user.getRegmobile());
			userinfoList.add(map8);
			
			Map<String, String> map9 = new HashMap<String, String>();
			map9.put("title", "收件人地址");
			map9.put("content", Global.w_dl.getAddress() == null ? Global.w_user.getContactaddress() : Global.w_dl.getAddress());
			userinfoList.add(map9);
			
			Map<String, String> map10 = new HashMap<String, String>();
			map10.put("title", "收件人邮编");
			map10.put("content", Global.w_dl.getZip() == null ? Global.w_user.getContactzip() : Global.w_dl.getZip());
			userinfoList.add(map10);
		}
		
		// The list is handed over through a static field, assigned before the activity is started.
		Wangban_DL_ViewInfoActivity.userinfoList = userinfoList;
		UIHelper.startActivity(this, Wangban_DL_ViewInfoActivity.class, null);
	}
	
	/**
	 * Checks receipt number, then photo, then class, and shows only the first failing message. The
	 * photo check reads the map, so it passes only after a picture was decoded in onActivityResult
	 * or restored from an earlier save.
	 */
	private boolean verification()
	{
		boolean result = false;
		if(et.getText().length() == 0){
			DialogHelper.showDialog(this, "请填写回执编码");
		}else if(JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image").length() <= 0){
			DialogHelper.showDialog(this, "请选择驾驶证照片");
		}else if(tvdate.getText().equals("")){
			DialogHelper.showDialog(this, "请选择申请的准驾车型");
		}else{
			result =true;
		}
		return result;
	}
	
	/**
	 * Maps the current licence class, ignoring case, to the classes offered for application. For
	 * example, "A2" gives B1, B2, C1, C2, C3, C4, and "C3" gives only C4. C2, C4, C5 and any
	 * unknown class give an empty list.
	 */
	private List<String> getChoiceType(String type)
	{
		List<String> ret = new ArrayList<String>();
		if(type.equalsIgnoreCase("A1"))
		{
			ret.add("A3");
			ret.add("B1");
			ret.add("B2");
			ret.add("C1");
			ret.add("C2");
			ret.add("C3");
			ret.add("C4");
		}else if(type.equalsIgnoreCase("A2"))
		{
			ret.add("B1");
			ret.add("B2");
			ret.add("C1");
			ret.add("C2");
			ret.add("C3");
			ret.add("C4");
		}else if(type.equalsIgnoreCase("A3"))
		{
			ret.add("C1");
			ret.add("C2");
			ret.add("C3");
			ret.add("C4");
		}else if(type.equalsIgnoreCase("B1"))
		{
			ret.add("C1");
			ret.add("C2");
			ret.add("C3");
			ret.add("C4");
		}else if(type.equalsIgnoreCase("B2"))
		{
			ret.add("C1");
			ret.add("C2");
			ret.add("C3");
			ret.add("C4");
		}else if(type.equalsIgnoreCase("C1"))
		{
			ret.add("C2");
			ret.add("C3");
			ret.add("C4");
		}else if(type.equalsIgnoreCase("C2"))
		{
			
		}else if(type.equalsIgnoreCase("C3"))
		{
			ret.add("C4");
		}else if(type.equalsIgnoreCase("C4"))
		{
			
		}else if(type.equalsIgnoreCase("C5"))
		{
			
		}
		return ret;
	}
	
	/**
	 * Shows a single-choice dialog of the classes returned by getChoiceType for the driver's
	 * current class, and writes the chosen class into tvdate.
	 */
	private void startSelect() {
		Context dialogContext = new ContextThemeWrapper(Wangban_DL_Business7_Step3Activity.this, android.R.style.Theme_Light);
		String cancel = "取消";
		// Global.w_DriverInfo must be set before this point because its car type is dereferenced
		// here.
		final List<String>	listC = getChoiceType(Global.w_DriverInfo.getCartype());	
		final String[] choices = new String[listC.size()];
		for (int i = 0; i < listC.size(); i++) {
			choices[i] = listC.get(i).toString();
		}

		ListAdapter adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选择程序");

		// A checked index of -1 means no item starts selected. Tapping an item closes the dialog
		// at once; with an empty choice list, only the cancel button is shown.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				tvdate.setText(choices[which]);
			}
		});

		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog ad = builder.create();
		ad.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the receive-method screen re-reads receivetype from the map, because that
		// screen records the user's choice there.
		if(requestCode == 1){
			String receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
			if(!receivetype.equals(""))
			{
				if(receivetype.equals("1"))
					tvGetWay.setText("邮政送达");
				else
					tvGetWay.setText("到车管所领取");
			}
		}else if (requestCode == 4) {
			// A null intent returns at once, so super.onActivityResult is not reached on this
			// path.
			if (data == null)
				return;
			String img_path = "";
			File file;
			Uri uri = data.getData();
			// First resolves the picked URI to a file path through the MediaStore DATA column. If
			// that query throws a RuntimeException, the URI's own path is used instead.
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor;
				actualimagecursor = managedQuery(uri, proj, null, null, null);// managedQuery是Activiy的一种方法
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				img_path = actualimagecursor.getString(actual_image_column_index);
				file = new File(img_path);
			} catch (RuntimeException ex) {
				img_path = uri.getPath();
				file = new File(img_path);
			}
			Bitmap pic = null;
			pic = PhotoUtil.decodeFile(file, new BitmapFactory.Options());
			// Only a decodable image is stored: its Base64 form feeds verification and setData,
			// and its path feeds the review row. A failed decode leaves any earlier map values in
			// place.
			if (pic != null) {
				wangban_dlpic.setImageBitmap(pic);
				Global.w_Wangban_dlMap.put("base64image", PhotoUtil.getBase64OfImage(pic));
				Global.w_Wangban_dlMap.put("base64imageUri", img_path); 
				isSelectPic = true;
			} else {
				isSelectPic = false;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
