/*
 * Runs one step of a multi-step application form. It first refills its fields from the shared map
 * Global.w_Wangban_dlMap, so earlier input survives moving between steps. The user enters a
 * receipt number, picks a date, picks a photo from the album and picks a way to receive the
 * result. Each action that leaves the screen writes the fields back to the map through save().
 * Next also needs verification() to pass; collectData() then hands a list of title/content rows to
 * Wangban_DL_ViewInfoActivity through a static field before starting it.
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
import android.widget.DatePicker;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.Base64;

public class Wangban_DL_Business8_Step3Activity extends BaseActivity {
	TextView tvGetWay,tvdate;
	ImageView wangban_dlpic;
	EditText et;
	/**
	 * Set after each album result, true only when the picked file decoded into a bitmap;
	 * verification() checks the map's base64image entry instead.
	 */
	boolean isSelectPic = false;
	DatePickerDialog dPickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_business8_step3);
		init();
		setData();
	}
	/**
	 * Restores the view from the shared map: each key is applied only when non-empty, so missing
	 * keys leave the layout's defaults in place.
	 */
	private void setData() {
		String receiptnum=JsonUtil.GetString(Global.w_Wangban_dlMap, "receiptnum");
		String base64image=JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image");
		String receivetype=JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
		String lostdate=JsonUtil.GetString(Global.w_Wangban_dlMap, "lostdate");
		if(!receiptnum.equals("")){
			et.setText(receiptnum);
		}
		if(!lostdate.equals("")){
			tvdate.setText(lostdate);
		}
		// A bad Base64 string is only logged, and the image view keeps its current content.
		if(!base64image.equals("")){
			try {
				byte[] bitmapArray;
				bitmapArray = Base64.decode(base64image);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,bitmapArray.length);
				wangban_dlpic.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Inverse of the mapping in save(): "1" shows the first label, and any other non-empty
		// value shows the second.
		if(!receivetype.equals("")){
			if(receivetype.equals("1")){
				tvGetWay.setText("邮政送达");
			}else{
				tvGetWay.setText("到车管所领取");
			}
		}
	}
	
	@Override
	public void Back() {
		// A confirmation dialog with okClickListener on the confirm button and no listener on
		// cancel, so cancelling keeps the user on this step.
		DialogHelper.showComfrimDialog(this, "", "确认退出此业务办理？", "确认", "取消", okClickListener, null);
	}

	/**
	 * Confirming abandons the whole flow: both global holders are cleared before the home tab
	 * opens, so no later step sees stale input.
	 */
	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			UIHelper.startActivity(Wangban_DL_Business8_Step3Activity.this, WangbanHomeTabActivity.class, null);
		}
	};
	private void init() {
		setTitle(Global.w_dl.getWbt_title());
		
		et=(EditText) findViewById(R.id.wangban_dl_dt1);
		tvGetWay=(TextView) findViewById(R.id.wangban_dl_tv1);
		wangban_dlpic=(ImageView) findViewById(R.id.wangban_dlpic);
		tvdate=(TextView) findViewById(R.id.wangban_dl_tv2);
		
		TextView wangban_dl_tv4=(TextView) findViewById(R.id.wangban_dl_tv4);
		wangban_dl_tv4.setOnClickListener(clickListener);
		
		// wangbanllayout1 gets the listener but has no case in the switch, so its clicks end in
		// the default branch.
		LinearLayout wangbanllayout1=(LinearLayout) findViewById(R.id.wangbanllayout1);
		wangbanllayout1.setOnClickListener(clickListener);
		LinearLayout wangbanllayout2=(LinearLayout) findViewById(R.id.wangbanllayout2);
		wangbanllayout2.setOnClickListener(clickListener);
		LinearLayout wangbanllayout3=(LinearLayout) findViewById(R.id.wangbanllayout3);
		wangbanllayout3.setOnClickListener(clickListener);
		LinearLayout wangbanllayout4=(LinearLayout) findViewById(R.id.wangbanllayout4);
		wangbanllayout4.setOnClickListener(clickListener);
		
		Button wangban_next=(Button)findViewById(R.id.wangban_next);
		wangban_next.setOnClickListener(clickListener);
		Button wangban_pre=(Button)findViewById(R.id.wangban_pre);
		wangban_pre.setOnClickListener(clickListener);
	}
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Saving before going back lets the previous step, or a later return here, refill from
			// the map.
			case R.id.wangban_pre:
				save();
				onBackPressed();
				break;
			// save() runs only after validation passes, and collectData() reads the saved address
			// and zip fallbacks.
			case R.id.wangban_next:
				if(verification()){
					save();
					collectData();
				}
				break;
			case R.id.wangbanllayout2:
				// Request code 4 is matched in onActivityResult, which decodes the chosen image.
				PhotoUtil.getPhotoFromAlum(Wangban_DL_Business8_Step3Activity.this,  4);
				break;
			case R.id.wangbanllayout3:
				startSelect();
				
				break;
			// Saves first so the map holds current input while the other screen is open. Request
			// code 1 brings the result back to onActivityResult, which rebuilds the label from the
			// map's receivetype.
			case R.id.wangbanllayout4:
				save();
				UIHelper.startActivity(Wangban_DL_Business8_Step3Activity.this, Wangban_DL_GetWayActivity.class, 1);
				break;
			case R.id.wangban_dl_tv4:
				UIHelper.startActivity(Wangban_DL_Business8_Step3Activity.this, WangbanExampleActivity.class, null);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Copies the view state into the shared map under the keys that setData() reads back, plus the
	 * receive address and zip.
	 */
	private void save() {
		
		Global.w_Wangban_dlMap.put("receiptnum", et.getText().toString());
		Global.w_Wangban_dlMap.put("lostdate", tvdate.getText().toString());
		// Stores the method as a code, not the label: the first label gives "1", any other text,
		// including an unchosen default, gives "0".
		Global.w_Wangban_dlMap.put("receivetype", tvGetWay.getText().toString().equalsIgnoreCase("邮政送达")?"1":"0");
		// An address set on Global.w_dl wins; otherwise the user's contact address is used. The
		// zip on the next line follows the same rule.
		Global.w_Wangban_dlMap.put("receiveaddress", Global.w_dl.getAddress()==null?Global.w_user.getContactaddress():Global.w_dl.getAddress());
		Global.w_Wangban_dlMap.put("receivezip", Global.w_dl.getZip()==null?Global.w_user.getContactzip():Global.w_dl.getZip());
		
	}
	
	/**
	 * Builds the rows for the review screen, in display order, from the globals and the current
	 * views.
	 */
	private void collectData() {
		List<Map<String ,String>> userinfoList=new ArrayList<Map<String,String>>();
		
		// Rows are added only when both the user and the driver info exist; otherwise an empty
		// list is still handed over.
		if(!(Global.w_user==null||Global.w_DriverInfo==null)){
			
			Map<String, String> map1=new HashMap<String, String>();
			map1.put("title", "姓名");
			map1.put("content", Global.w_user.getFullname());
			userinfoList.add(map1);
			
			Map<String, String> map2=new HashMap<String, String>();
			map2.put("title", "状态");
			map2.put("content", Global.w_DriverInfo.getStatus());
			userinfoList.add(map2);
			
			Map<String, String> map3=new HashMap<String, String>();
			map3.put("title", "档案编号");
			map3.put("content", Global.w_DriverInfo.getDabh());
			userinfoList.add(map3);
			
			Map<String, String> map4=new HashMap<String, String>();
			map4.put("title", "驾驶证编号");
			map4.put("content",  Global.w_DriverInfo.getLience());
			userinfoList.add(map4);
			
			Map<String, String> map5=new HashMap<String, String>();
			map5.put("title", "回执编号");
			map5.put("content", et.getText().toString());
			userinfoList.add(map5);
			
			
			// The photo row carries the stored file path, not the image data, and is flagged with
			// "pic" = "1".
			Map<String, String> map0=new HashMap<String, String>();
			map0.put("title", "驾驶人照片");
			String __uri = JsonUtil.GetString(Global.w_Wangban_dlMap, "base64imageUri");
			map0.put("content", __uri);
			map0.put("pic", "1");
			userinfoList.add(map0);
			

			
			Map<String, String> map7=new HashMap<String, String>();
			map7.put("title", "领取方式");
			map7.put("content", tvGetWay.getText().toString());
			userinfoList.add(map7);
		
			Map<String, String> map8=new HashMap<String, String>();
			map8.put("title", "收件人联系电话");
			map8.put("content", Global.w_user.getRegmobile());
			userinfoList.add(map8);
			
			Map<String, String> map9=new HashMap<String, String>();
			map9.put("title", "收件人地址");
			map9.put("content", Global.w_dl.getAddress()==null?Global.w_user.getContactaddress():Global.w_dl.getAddress());
			userinfoList.add(map9);
			
			
			Map<String, String> map10=new HashMap<String, String>();
			map10.put("title", "收件人邮编");
			map10.put("content", Global.w_dl.getZip()==null?Global.w_user.getContactzip():Global.w_dl.getZip());
			userinfoList.add(map10);
			
		}
		// The static field must be set before the activity is started, because that screen reads
		// it rather than an Intent extra.
		Wangban_DL_ViewInfoActivity.userinfoList=userinfoList;
		UIHelper.startActivity(Wangban_DL_Business8_Step3Activity.this, Wangban_DL_ViewInfoActivity.class, null);
	}
	/**
	 * Checks in order and shows only the first failure: an empty receipt number first, then no
	 * stored base64image.
	 */
	private boolean verification() {
		
		boolean isOK=false;
		if(et.getText().length()==0){
			DialogHelper.showDialog(this,"请填写回执编码");
			
		}else if(JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image").length()<=0){
			DialogHelper.showDialog(this,"请选择驾驶证照片");
		}else{
			isOK=true;
		}
		return isOK;
	}
	/**
	 * Opens a date picker set to today's date.
	 */
	private void startSelect() {
		
		Calendar c = Calendar.getInstance();
		dPickerDialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {  
	        
	        public void onDateSet(DatePicker datePicker, int year, int month, int day) {  
	        	// The picker's month is zero-based, hence +1, and nothing is zero-padded: month 2
	        	// and day 5 become "-3-5".
	        	tvdate.setText(year+"-"+(month+1)+"-"+day);
	        }
	    },c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dPickerDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Return from the receive-way screen; this screen only re-reads receivetype from the
		// shared map, which the other screen is expected to have updated.
		if(requestCode==1){
			String receivetype=JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
			if(!receivetype.equals("")){
				if(receivetype.equals("1")){
					tvGetWay.setText("邮政送达");
				}else{
					tvGetWay.setText("到车管所领取");
				}
			}
		}else if(requestCode == 4) {
			// A null Intent returns before the super call at the end.
			if(data == null)
				return;
			Uri originalUri = data.getData();
			String img_path;
			File file;
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				// Asks the media provider for the file path of the returned Uri. A null cursor or
				// a missing column throws and falls into the catch.
				Cursor actualimagecursor = managedQuery(originalUri,proj,null,null,null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				img_path = actualimagecursor
						.getString(actual_image_column_index);
				file = new File(img_path);
				
			} catch (RuntimeException e) {
				// Fallback: the Uri's own path is used as the file path.
				img_path = originalUri.getPath();
				file = new File(img_path);
			}

			BitmapFactory.Options option = new BitmapFactory.Options();
			Bitmap pic = PhotoUtil.decodeFile(file, option);

			// Only a successful decode updates the map; a failed one leaves any earlier picture
			// and its base64image in place.
			if (pic != null) {
				wangban_dlpic.setImageBitmap(pic);
				Global.w_Wangban_dlMap.put("base64image", PhotoUtil.getBase64OfImage(pic));
				Global.w_Wangban_dlMap.put("base64imageUri", img_path);
				isSelectPic = true;
			} else
				isSelectPic = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
