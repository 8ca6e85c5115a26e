/*
 * Runs one step of a multi-screen form that gathers a receipt number, a new contact address made
 * of a district prefix plus typed detail, a receive method and a photo picked from the album.
 * Values live in the shared Global.w_Wangban_dlMap: setData reads it after init on create, and
 * save writes it back before moving back, forward or to the receive-method screen, so input
 * survives navigation between steps. The next button runs verification, then save, then
 * collectData, which hands a list of title/content rows to Wangban_DL_ViewInfoActivity through its
 * static field before starting it. Activity results with request codes 1 and 4 refresh the receive
 * method and the photo.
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
import android.graphics.BitmapFactory.Options;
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

public class Wangban_DL_Business5_Step3Activity extends BaseActivity {
	TextView tvdate,tvGetWay;
	EditText et,et2;
	ImageView wangban_dlpic;
	boolean isSelectPic=false;
	DatePickerDialog dPickerDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_business5_step3);
		// init must run before setData, because setData writes into the views init looks up, and a
		// stored "bjj" value then replaces the default district that init puts into tvdate.
		init();
		setData();
	}
	/**
	 * 设置数据
	 */
	private void setData(){
		// Every check below treats an empty string as "nothing stored", so in that case the view
		// keeps what init or the layout gave it.
		String receiptnum=JsonUtil.GetString(Global.w_Wangban_dlMap,"receiptnum");
		String base64image=JsonUtil.GetString(Global.w_Wangban_dlMap,"base64image");
		String receivetype=JsonUtil.GetString(Global.w_Wangban_dlMap,"receivetype");
		// "bjj" holds the district prefix shown in tvdate and "ajj" the typed detail; save writes
		// both, and the joined text it stores under "lostdate" is not read back here.
		String lostdate=JsonUtil.GetString(Global.w_Wangban_dlMap,"bjj");
		String ajj=JsonUtil.GetString(Global.w_Wangban_dlMap,"ajj");
		if(!receiptnum.equals("")){
			et.setText(receiptnum);
		}
		if(!lostdate.equals("")){
			tvdate.setText(lostdate);
		}
		if(!ajj.equals("")){
			et2.setText(ajj);
		}
		if(!base64image.equals("")){
			try {
				// If the stored data cannot be decoded, the exception is printed and the image
				// view keeps its previous content.
				byte[] bitmapArray=Base64.decode(base64image);
				Bitmap bitmap=BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
				wangban_dlpic.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(!receivetype.equals("")){
			// "1" shows the postal-delivery text and any other non-empty value the pick-up text;
			// save turns the text back into "1" or "0", so the value round-trips.
			if(receivetype.equals("1")){
				tvGetWay.setText("邮政送达");
			}else{
				tvGetWay.setText("到车管所领取");
			}
		}
	}
	@Override
	public void Back() {
		DialogHelper.showComfrimDialog(this, "", "确认退出此业务办理？", "确认", "取消", okClickListener,null );
	}
	DialogInterface.OnClickListener okClickListener=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both shared stores are cleared before going home, so a later run of this form does
			// not restore this run's input.
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			UIHelper.startActivity(Wangban_DL_Business5_Step3Activity.this, WangbanHomeTabActivity.class, null);
		}
	};
	private void init() {
		setTitle(Global.w_dl.getWbt_title());
		
		et=(EditText)findViewById(R.id.wangban_dl_dt1);
		et2=(EditText)findViewById(R.id.wangban_dl_dt2);
		tvGetWay=(TextView)findViewById(R.id.wangban_dl_tv1);
		wangban_dlpic=(ImageView)findViewById(R.id.wangban_dlpic);
		tvdate=(TextView)findViewById(R.id.wangban_dl_tv2);
		tvdate.setText("广东省广州市天河区");
		TextView tv4=(TextView)findViewById(R.id.wangban_dl_tv4);
		tv4.setOnClickListener(clickListener);
		LinearLayout llayout1=(LinearLayout)findViewById(R.id.wangbanllayout1);
		llayout1.setOnClickListener(clickListener);
		LinearLayout wangbanllayout2=(LinearLayout)findViewById(R.id.wangbanllayout2);
		wangbanllayout2.setOnClickListener(clickListener);
		LinearLayout llayout3=(LinearLayout)findViewById(R.id.wangbanllayout3);
		llayout3.setOnClickListener(clickListener);
		LinearLayout llayout4=(LinearLayout)findViewById(R.id.wangbanllayout4);
		llayout4.setOnClickListener(clickListener);
		Button btnNext=(Button)findViewById(R.id.wangban_next);
		btnNext.setOnClickListener(clickListener);
		Button btnPre=(Button)findViewById(R.id.wangban_pre);
		btnPre.setOnClickListener(clickListener);
	}
	/**
	 * 保存初始化数据
	 */
	private void save(){		
		Global.w_Wangban_dlMap.put("receiptnum", et.getText().toString());
		Global.w_Wangban_dlMap.put("ajj", et2.getText().toString());
		Global.w_Wangban_dlMap.put("bjj", tvdate.getText().toString());
		// The prefix and detail are joined with no separator; for example, "广东省广州市天河区" followed by
		// whatever was typed in et2.
		Global.w_Wangban_dlMap.put("lostdate", tvdate.getText().toString()+et2.getText().toString());
		// The code comes from the visible text: the postal-delivery text gives "1", anything else
		// gives "0".
		Global.w_Wangban_dlMap.put("receivetype", tvGetWay.getText().toString().equalsIgnoreCase("邮政送达")?"1":"0");
		// Falls back to the user's contact address when w_dl has no address; the zip on the next
		// line uses the same fallback.
		Global.w_Wangban_dlMap.put("receiveaddress", (Global.w_dl.getAddress()==null?Global.w_user.getContactaddress():Global.w_dl.getAddress()));
		Global.w_Wangban_dlMap.put("receivezip", (Global.w_dl.getZip()==null?Global.w_user.getContactzip():Global.w_dl.getZip()));
	}
	/**
	 * 组装数据
	 */
	private void collectData(){
		List<Map<String, String>> userinfoList=new ArrayList<Map<String,String>>();
		// If either object is null, the list stays empty, and the view screen is still opened with
		// that empty list.
		if(Global.w_user!=null&&Global.w_DriverInfo!=null){					
			Map<String, String> map1=new HashMap<String,String>();
			map1.put("title", "姓名");
			map1.put("content", Global.w_user.getFullname());
			userinfoList.add(map1);
			Map<String, String> map2=new HashMap<String,String>();
			map2.put("title", "状态");
			map2.put("content", Global.w_DriverInfo.getStatus());
			userinfoList.add(map2);
			Map<String, String> map3=new HashMap<String,String>();
			map3.put("title", "档案编号");
			map3.put("content", Global.w_DriverInfo.getDabh());
			userinfoList.add(map3);
			Map<String, String> map4=new HashMap<String,String>();
			map4.put("title", "驾驶证编号");
			map4.put("content", Global.w_DriverInfo.getLience());
			userinfoList.add(map4);

			Map<String, String> map9=new HashMap<String,String>();
			map9.put("title", "回执编号");
			map9.put("content", et.getText().toString());
			userinfoList.add(map9);
			
			Map<String, String> map6=new HashMap<String,String>();
			map6.put("title", "驾驶人照片");
			// This row carries the file path stored by onActivityResult rather than the base64
			// data, and it is the only row with a "pic" entry.
			map6.put("content", JsonUtil.GetString(Global.w_Wangban_dlMap, "base64imageUri"));
			map6.put("pic","1");
			userinfoList.add(map6);
			
			Map<String, String> map7=new HashMap<String,String>();
			map7.put("title", "新联系地址");
			map7.put("content", tvdate.getText().toString()+et2.getText().toString());
			userinfoList.add(map7);
			
			Map<String, String> map8=new HashMap<String,String>();
			map8.put("title", "领取方式");
			map8.put("content", tvGetWay.getText().toString());
			userinfoList.add(map8);
			
			Map<String, String> map28=new HashMap<String,String>();
			map28.put("title", "收件人联系电话");
			map28.put("content", Global.w_user.getRegmobile());
			userinfoList.add(map28);
			
			Map<String, String> map5=new HashMap<String,String>();
			map5.put("title", "收件人地址");
			map5.put("content", Global.w_dl.getAddress()==null?Global.w_user.getContactaddress():Global.w_dl.getAddress());
			userinfoList.add(map5);
			
			Map<String, String> map29=new HashMap<String,String>();
			map29.put("title", "收件人邮编");
			map29.put("content", Global.w_dl.getZip()==null?Global.w_user.getContactzip():Global.w_dl.getZip());
			userinfoList.add(map29);
		}
		// The rows are passed through a static field, so it must be assigned before the activity
		// is started.
		Wangban_DL_ViewInfoActivity.userinfoList=userinfoList;
		UIHelper.startActivity(Wangban_DL_Business5_Step3Activity.this, Wangban_DL_ViewInfoActivity.class, null);		
	}
	/**
	 * 初始化完检验完整性
	 */
	private boolean verification(){
		// The checks run in order, and the first failure shows its message and returns false. The
		// photo check reads the shared map rather than the image view, so an image restored there
		// from an earlier visit passes.
		if(et.getText().length()==0){
			DialogHelper.showDialog(this, "请填写回执编码");
			return false;
		}
		if(et2.getText().length()==0){
			DialogHelper.showDialog(this, "请填写新联系地址");
			return false;
		}
		if(JsonUtil.GetString(Global.w_Wangban_dlMap,"base64image").length()<=0){
			DialogHelper.showDialog(this, "请选择驾驶证照片");
			return false;
		}
		
		if(tvdate.getText().equals("")){
			DialogHelper.showDialog(this, "请选择广州市区域");
			return false;
		}
		return true;
	}
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wangban_pre:
				// Going back saves without verification, so partial input is kept for when the
				// step is reopened.
				save();
				onBackPressed();
				break;
			case R.id.wangban_next:
				// Data is saved and collected only after every verification check passes.
				if(verification()){
					save();
					collectData();
				}
				break;
			case R.id.wangbanllayout2:
				// Request code 4 selects the photo branch of onActivityResult.
				PhotoUtil.getPhotoFromAlum(Wangban_DL_Business5_Step3Activity.this,4);
				break;
			case R.id.wangbanllayout3:
				startSelect();
				break;
			case R.id.wangbanllayout4:
				// Current input is saved before leaving; request code 1 makes onActivityResult
				// refresh tvGetWay on return.
				save();
				UIHelper.startActivity(Wangban_DL_Business5_Step3Activity.this, Wangban_DL_GetWayActivity.class,1);
				break;
			case R.id.wangban_dl_tv4:
				UIHelper.startActivity(Wangban_DL_Business5_Step3Activity.this,WangbanExampleActivity.class, null);				
				break;
			default:
				break;
			}
		}
	};
	private void startSelect() {
		Context dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		String ok = "取消";
		// The index delivered by the dialog's click listener indexes this array of twelve
		// districts.
		final String[] choices = {"越秀区", "荔湾区", "海珠区", "天河区", "黄埔区", "白云区", "南沙区", "萝岗区", "从化区","番禺区","花都区","增城区"};
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1, choices);
 
		final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选择地址");
		// -1 leaves no item checked when the dialog opens.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
 
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The whole tvdate text is replaced by the fixed province and city prefix plus the
				// chosen district.
				tvdate.setText("广东省广州市"+choices[which]);
				
			}
 
		});
		builder.setNegativeButton(ok, new DialogInterface.OnClickListener() {
 
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
 
		});				
		builder.create().show();
    
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// This branch ignores resultCode and data and simply shows whatever receivetype value is
		// now in the shared map, using the same mapping as setData.
		if(requestCode==1){
			String receivetype=JsonUtil.GetString(Global.w_Wangban_dlMap,"receivetype");
			if(!receivetype.equals("")){
				if(receivetype.equals("1")){
					tvGetWay.setText("邮政送达");
				}else{
					tvGetWay.setText("到车管所领取");
				}
			}
		}else if(requestCode==4){
			// A cancelled pick delivers no data, and this return also skips the super call at the
			// end.
			if(data==null){
				return;
			}
			Uri uri = data.getData();
			String  img_path="";
			File picFileFull=null;
			try { 					
				// The content URI is resolved to a file path through the MediaStore DATA column. A
				// runtime failure, for example from a null cursor or an empty result, or a null
				// path falls back to the URI's own path.
				String[] proj = { MediaStore.Images.Media.DATA };  
				Cursor actualimagecursor = managedQuery(uri, proj, null,null, null);
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();  
				img_path = actualimagecursor.getString(actual_image_column_index);  
				if(img_path==null){
					img_path = uri.getPath();
				}
			}catch (RuntimeException e) {
				img_path = uri.getPath();					
			}
			picFileFull = new File(img_path);		            						
			Options opts = new Options();	
			Bitmap bitmap=PhotoUtil.decodeFile(picFileFull, opts);
			// When decoding yields null, the previous image and the map entries stay unchanged.
			if(bitmap!=null){
				wangban_dlpic.setImageBitmap(bitmap);
				// Both forms are kept: the base64 text is what verification checks and setData
				// restores, and the path is what collectData shows.
				String base64Image=PhotoUtil.getBase64OfImage(bitmap);
				Global.w_Wangban_dlMap.put("base64image", base64Image);
				Global.w_Wangban_dlMap.put("base64imageUri", img_path);
				isSelectPic=true;
			}else{
				isSelectPic=false;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
