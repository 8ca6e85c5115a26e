/*
 * Runs one step of a multi-step driver-licence form as an Android screen, keeping all entered
 * values in the shared map Global.w_Wangban_dlMap so that they survive moving between steps.
 * onCreate calls init before setData because setData writes into the views that init looks up.
 * save copies the fields back into the map. The next button validates, saves and passes a list of
 * title/content rows to Wangban_DL_ViewInfoActivity through a static field. onActivityResult
 * handles two results: request code 4 for a photo picked from the gallery and request code 1 for a
 * delivery method chosen on another screen.
 */
package com.belrero.cxy;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.Base64;

public class Wangban_DL_Business4_Step3Activity extends BaseActivity{

	/**
	 * Set true only when a decoded bitmap is shown; verification refuses to go on while it is
	 * false.
	 */
	boolean isSelectPic = false;
	ImageView wangban_dlpic;
	DatePickerDialog dPickerDialog;
	EditText et,et2,et3,et4,et5;
	TextView tvGetWay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_business4_step3);
		init();
		setData();
	}
	
	
	/**
	 * Each view is only overwritten when its stored value is non-empty, so an unvisited field
	 * keeps its layout text.
	 */
	private void setData() {
		String receiptnum = JsonUtil.GetString(
				Global.w_Wangban_dlMap, "receiptnum");
		String licensecoreno = JsonUtil.GetString(
				Global.w_Wangban_dlMap, "licensecoreno");
		String docnum = JsonUtil
				.GetString(Global.w_Wangban_dlMap, "docnum");
		String driverlicenseno = JsonUtil.GetString(
				Global.w_Wangban_dlMap, "driverlicenseno");
		String base64image = JsonUtil.GetString(
				Global.w_Wangban_dlMap, "base64image");
		String receivetype = JsonUtil.GetString(
				Global.w_Wangban_dlMap, "receivetype");
		String lostdate = JsonUtil.GetString(
				Global.w_Wangban_dlMap, "lostdate");

		if (!receiptnum.equals("")) {
			et.setText(receiptnum);
		}
		if (!lostdate.equals("")) {
			et4.setText(lostdate);
		}
		if (!licensecoreno.equals("")) {
			et5.setText(licensecoreno);
		}
		if (!docnum.equals("")) {
			et3.setText(docnum);
		}
		if (!driverlicenseno.equals("")) {
			et2.setText(driverlicenseno);
		}

		// The saved photo is kept as Base64 text; if decoding throws, the flag keeps its previous
		// value, and a null bitmap sets it false.
		if (!base64image.equals("")) {
			try {
				byte[] bitmapArray;
				bitmapArray = Base64.decode(base64image);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
						bitmapArray.length);
				wangban_dlpic.setImageBitmap(bitmap);
				isSelectPic = bitmap != null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Maps the stored code back to a label: "1" gives the postal label and any other non-empty
		// code gives the pickup label, the reverse of the mapping in save.
		if (!receivetype.equals("")) {
			if (receivetype.equals("1")) {
				tvGetWay.setText("邮政送达");

			} else {
				tvGetWay.setText("到车管所领取");
			}
		}
	}

	@Override
	public void Back() {
		// Only the confirm button has a listener; cancelling leaves the form and map untouched.
		DialogHelper.showComfrimDialog(this, "", "确认退出此业务办理？", "确认", "取消",okClickListener, null);
	}

	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Clearing both globals discards the whole application in progress, so the next visit
			// to any step starts empty.
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			UIHelper.startActivity(Wangban_DL_Business4_Step3Activity.this,WangbanHomeTabActivity.class, null);
		}
	};
	
	private void init() {
		setTitle(Global.w_dl.getWbt_title());
		
		et = (EditText) findViewById(R.id.wangban_dl_dt1);
		et2 = (EditText) findViewById(R.id.wangban_dl_dt2);
		et3 = (EditText) findViewById(R.id.wangban_dl_dt3);
		et4 = (EditText) findViewById(R.id.wangban_dl_dt4);
		et5 = (EditText) findViewById(R.id.wangban_dl_dt5);
		tvGetWay = (TextView) this.findViewById(R.id.wangban_dl_tv1);
		wangban_dlpic = (ImageView) this.findViewById(R.id.wangban_dlpic);

		((LinearLayout) this.findViewById(R.id.wangbanllayout2))
				.setOnClickListener(clickListener);
		((LinearLayout) this.findViewById(R.id.wangbanllayout4))
				.setOnClickListener(clickListener);

		((Button) this.findViewById(R.id.wangban_next))
				.setOnClickListener(clickListener);
		((Button) this.findViewById(R.id.wangban_pre))
				.setOnClickListener(clickListener);

	}
	
	/**
	 * Every branch that leaves this screen calls save first, except the photo picker, whose result
	 * is written to the map directly.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wangban_pre:
				save();
				// Values go into the map before leaving, so the earlier step and any later return
				// through setData see the current input.
				onBackPressed();
				break;
			case R.id.wangban_next:
				if(verification()){
					save();
					collectData();
				}
				break;
			case R.id.wangbanllayout2: // 选择图片事件
				// Request code 4 is matched in onActivityResult to load the picked image.
				PhotoUtil.getPhotoFromAlum(Wangban_DL_Business4_Step3Activity.this, 4);
				break;
			case R.id.wangbanllayout4: // 选择领取方式事件
				save();
				// Request code 1 makes onActivityResult re-read the receive type from the map when
				// that screen returns.
				UIHelper.startActivity(Wangban_DL_Business4_Step3Activity.this, Wangban_DL_GetWayActivity.class, 1);
				break;
			case R.id.wangban_dl_tv4:
				UIHelper.startActivity(Wangban_DL_Business4_Step3Activity.this, WangbanExampleActivity.class, null);
				break;
			}

		}
	};

	/**
	 * The photo is not written here; onActivityResult stores it when it is picked.
	 */
	private void save() {
		Global.w_Wangban_dlMap.put("receiptnum", et.getText().toString());
		Global.w_Wangban_dlMap.put("lostdate", et4.getText().toString());
		// The code is derived from the label text: the postal label gives "1", and any other text
		// gives "0", including a label never changed from the layout default.
		Global.w_Wangban_dlMap
				.put("receivetype",tvGetWay.getText().toString().equalsIgnoreCase("邮政送达") ? "1" : "0");
		// Falls back to the user's contact address and zip when the business object has none;
		// collectData uses the same fallback for its rows.
		Global.w_Wangban_dlMap.put("receiveaddress", (Global.w_dl.getAddress() == null ? Global.w_user.getContactaddress():Global.w_dl.getAddress()));
		Global.w_Wangban_dlMap.put("receivezip",(Global.w_dl.getZip() == null ? Global.w_user.getContactzip():Global.w_dl.getZip()));
		Global.w_Wangban_dlMap.put("licensecoreno", et5.getText().toString());
		Global.w_Wangban_dlMap.put("docnum", et3.getText().toString());
		Global.w_Wangban_dlMap.put("driverlicenseno", et2.getText().toString());
	}

	/**
	 * Builds the review rows in display order; when w_user or w_DriverInfo is null the list stays
	 * empty, and the review screen is still opened.
	 */
	private void collectData() {

		List<Map<String, String>> userinfoList = new ArrayList<Map<String, String>>();
		if (Global.w_user != null) {
			if (Global.w_DriverInfo != null) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("title", "原驾驶证号");
				data.put("content", et2.getText().toString());
				userinfoList.add(data);
				Map<String, String> data2 = new HashMap<String, String>();
				data2.put("title", "原档案编号");
				data2.put("content", et3.getText().toString());
				userinfoList.add(data2);
				Map<String, String> data3 = new HashMap<String, String>();
				data3.put("title", "原发证机关");
				data3.put("content", et4.getText().toString());
				userinfoList.add(data3);
				Map<String, String> data4 = new HashMap<String, String>();
				data4.put("title", "证芯编号");
				data4.put("content", et5.getText().toString());
				userinfoList.add(data4);
				Map<String, String> data5 = new HashMap<String, String>();
				data5.put("title", "回执编号");
				data5.put("content", et.getText().toString());
				userinfoList.add(data5);
				Map<String, String> data51 = new HashMap<String, String>();
				data51.put("title", "驾驶人照片");
				// The photo row carries the picked file path rather than the Base64 data, and
				// "pic" set to "1" marks it as an image row.
				data51.put("content", JsonUtil.GetString(Global.w_Wangban_dlMap, "base64imageUri"));
				data51.put("pic", "1");
				userinfoList.add(data51);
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
				data9.put("content", (Global.w_dl.getAddress() == null ? Global.w_user.getContactaddress():Global.w_dl.getAddress()));
				userinfoList.add(data9);
				Map<String, String> data10 = new HashMap<String, String>();
				data10.put("title", "收件人邮编");
				data10.put("content", (Global.w_dl.getZip() == null ? Global.w_user.getContactzip():Global.w_dl.getZip()));
				userinfoList.add(data10);
			}
		}

		// The list is handed over through a static field, so it must be assigned before the review
		// activity starts.
		Wangban_DL_ViewInfoActivity.userinfoList = userinfoList;
		UIHelper.startActivity(Wangban_DL_Business4_Step3Activity.this,Wangban_DL_ViewInfoActivity.class, null);
	}

	/**
	 * Fields are checked in order, and only the first empty one is reported; et5 and the delivery
	 * method are not required.
	 */
	private boolean verification() {
		if (et.getText().length() == 0) {
			DialogHelper.showDialog(Wangban_DL_Business4_Step3Activity.this,"请填写回执编码");
			return false;
		}
		if (et2.getText().length() == 0) {
			DialogHelper.showDialog(Wangban_DL_Business4_Step3Activity.this,"请填写驾驶证号");
			return false;
		}
		if (et3.getText().length() == 0) {
			DialogHelper.showDialog(Wangban_DL_Business4_Step3Activity.this,"请填写原档案编号");
			return false;
		}
		if (et4.getText().length() == 0) {
			DialogHelper.showDialog(Wangban_DL_Business4_Step3Activity.this,"请填写原发证机关");
			return false;
		}

		// This flag is set by a successful pick in onActivityResult or by an image restored from
		// the map in setData.
		if (!isSelectPic) {
			DialogHelper.showDialog(Wangban_DL_Business4_Step3Activity.this,"请选择驾驶证照片");
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result intent and resultCode are ignored; the choice is read back from the shared
		// map.
		if (requestCode == 1) {
			String receivetype = JsonUtil.GetString(
					Global.w_Wangban_dlMap, "receivetype");
			if (!receivetype.equals("")) {
				if (receivetype.equals("1")) {
					tvGetWay.setText("邮政送达");
				} else {
					tvGetWay.setText("到车管所领取");
				}
			}
		} else if (requestCode == 4) {
			// With no result intent, the method returns before changing anything, so any earlier
			// picture and flag stay as they were.
			if(data == null){
				return;
			}
			//User选择的图片  
	        Uri uri = data.getData();  
	        String img_path;
	        File file;
	        try{  
		        //Uri转路径的常用方法  
		        String[] proj = {MediaStore.Images.Media.DATA};  
		        // The media-store lookup turns a content Uri into a file path; any
		        // RuntimeException, such as a null cursor or a missing column, falls back to the
		        // Uri's own path.
		        Cursor actualimagecursor = managedQuery(uri,proj,null,null,null);  
		        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
		        actualimagecursor.moveToFirst();  
		        img_path = actualimagecursor.getString(actual_image_column_index);
		        file = new File(img_path);
	        }catch(RuntimeException ne)
	        {
	        	img_path = uri.getPath();
	        	file = new File(img_path); 
	        }
	        BitmapFactory.Options opt = new BitmapFactory.Options(); 		 

     		Bitmap pic = PhotoUtil.decodeFile(file, opt);	

			// A successful decode stores both the Base64 text for the next visit and the path for
			// the review row; a failed decode only clears the flag, which blocks the next step
			// until a readable image is picked.
			if (null != pic) {
				wangban_dlpic.setImageBitmap(pic);
				Global.w_Wangban_dlMap.put("base64image",
						PhotoUtil.getBase64OfImage(pic)); // 图片转字符串
				Global.w_Wangban_dlMap.put("base64imageUri", img_path);
				isSelectPic = true;
			} else {
				isSelectPic = false;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
