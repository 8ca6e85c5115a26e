/*
 * Runs one step of a multi-step application form, like the step 8 screen but without a receipt
 * number. It refills its views from the shared map Global.w_Wangban_dlMap. The user picks a photo
 * from the album, picks one of two options in a list dialog and picks a way to receive the result.
 * save() writes the views back to the map before leaving. When a photo is stored, Next builds
 * title/content rows and passes them to Wangban_DL_ViewInfoActivity through a static field.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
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

public class Wangban_DL_Business9_Step3Activity extends BaseActivity {
	
	/**
	 * tvdate is the wangban_dl_tv5 view; it shows the two-option choice, and that choice is stored
	 * under the "lostdate" key.
	 */
	TextView tvGetWay,tvdate;
	ImageView wangban_dlpic;
	
	/**
	 * True only after the latest album pick decoded; validation reads the map instead.
	 */
	boolean isSelectPic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_business9_step3);
		init();
		setData();
	}
	/**
	 * Each stored value is applied only when non-empty, so on a first visit the layout defaults
	 * stay.
	 */
	private void setData() {
		
		String base64image=JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image");
		String receivetype=JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
		String lostdate=JsonUtil.GetString(Global.w_Wangban_dlMap, "lostdate");
		
		if(!lostdate.equals("")){
			tvdate.setText(lostdate);
		}
		if(!base64image.equals("")){
			try {
				byte[] bitmapArray;
				// A malformed Base64 string is caught and logged, and the image view keeps its
				// current content.
				bitmapArray = Base64.decode(base64image);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,bitmapArray.length);
				wangban_dlpic.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// "1" selects the first label; any other non-empty code shows the second.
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
		// Cancel has no listener, so only confirming leaves the flow.
		DialogHelper.showComfrimDialog(this, "", "确认退出此业务办理？", "确认", "取消", okClickListener, null);
	}

	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// Clearing both globals discards all steps' input before returning to the home tab.
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			UIHelper.startActivity(Wangban_DL_Business9_Step3Activity.this, WangbanHomeTabActivity.class, null);
		}
	};
	private void init() {
		setTitle(Global.w_dl.getWbt_title());
		
		tvGetWay=(TextView) findViewById(R.id.wangban_dl_tv1);
		wangban_dlpic=(ImageView) findViewById(R.id.wangban_dlpic);
		// tvdate and wangban_dl_tv5 are the same view, so the listener is set on it twice.
		tvdate=(TextView) findViewById(R.id.wangban_dl_tv5);
		tvdate.setOnClickListener(clickListener);
		TextView wangban_dl_tv5=(TextView) findViewById(R.id.wangban_dl_tv5);
		wangban_dl_tv5.setOnClickListener(clickListener);
		
		
		// wangbanllayout1 and wangbanllayout3 have no case in the switch, so their clicks do
		// nothing.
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
			// Save first so the earlier step, or a later return here, can restore from the map.
			case R.id.wangban_pre:
				save();
				onBackPressed();
				break;
			case R.id.wangban_next:
				if(verification()){
					save();
					collectData();
				}
				break;
			case R.id.wangbanllayout2:
				// Request code 4 routes the picked image to onActivityResult.
				PhotoUtil.getPhotoFromAlum(Wangban_DL_Business9_Step3Activity.this,  4);
				break;
			// Saves before leaving; on return, request code 1 rebuilds the label from the map.
			case R.id.wangbanllayout4:
				save();
				UIHelper.startActivity(Wangban_DL_Business9_Step3Activity.this, Wangban_DL_GetWayActivity.class, 1);
				break;
			// The wangban_dl_tv4 case only runs if that view has this listener; init() does not
			// register it.
			case R.id.wangban_dl_tv4:
				UIHelper.startActivity(Wangban_DL_Business9_Step3Activity.this, WangbanExample3Activity.class, null);
				break;
			case R.id.wangban_dl_tv5:
				startSelect();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Writes the view state into the map: the choice under "lostdate", the method as "1" or "0",
	 * and the address and zip with the same fallbacks that collectData() uses.
	 */
	private void save() {
		Global.w_Wangban_dlMap.put("lostdate", tvdate.getText().toString());
		// Any label other than the first, including an untouched default, is stored as "0".
		Global.w_Wangban_dlMap.put("receivetype", tvGetWay.getText().toString().equalsIgnoreCase("邮政送达")?"1":"0");
		// A null address on Global.w_dl falls back to the user's contact address; the zip on the
		// next line does the same.
		Global.w_Wangban_dlMap.put("receiveaddress", Global.w_dl.getAddress()==null?Global.w_user.getContactaddress():Global.w_dl.getAddress());
		Global.w_Wangban_dlMap.put("receivezip", Global.w_dl.getZip()==null?Global.w_user.getContactzip():Global.w_dl.getZip());
	}
	
	/**
	 * Produces seven rows when the user and the driver info are both present. There is no photo
	 * row and no row for the two-option choice.
	 */
	private void collectData() {
		List<Map<String ,String>> userinfoList=new ArrayList<Map<String,String>>();
		// With either global missing, an empty list is still passed on and the review screen still
		// opens.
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
		// Set before startActivity because the review screen reads this static field.
		Wangban_DL_ViewInfoActivity.userinfoList=userinfoList;
		UIHelper.startActivity(Wangban_DL_Business9_Step3Activity.this, Wangban_DL_ViewInfoActivity.class, null);
	}
	/**
	 * The only check is that a base64 image is stored in the map, from this visit or an earlier
	 * one.
	 */
	private boolean verification() {
		
		boolean isOK=false;
		 if(JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image").length()<=0){
			DialogHelper.showDialog(this,"请选择照片");
		}else{
			isOK=true;
		}
		return isOK;
	}
	private void startSelect() {
		// The light theme wrapper styles both the dialog and its list items.
		Context ctx = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		
		String title = "请选择";
		String cancel = "取消";
		final String[] catelogyList = new String[] { "需要", "不需要" };
		ListAdapter adapter_list = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, catelogyList);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setTitle(title);
		// -1 preselects nothing. A tap dismisses the dialog and writes the chosen option's text
		// into tvdate; save() later copies it into the map.
		builder.setSingleChoiceItems(adapter_list, -1, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
               switch (which) {
               case 0:
            	   tvdate.setText("需要");
		     	   break;
               case 1:
              	   tvdate.setText("不需要");
		     	   break;
       		}
           }
		});
		// Cancel only dismisses, leaving tvdate unchanged.
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
           }
		});

		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the receive-way screen, only the map's receivetype is read back to choose the
		// label.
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
			// No Intent means nothing was picked, and the method returns before the super call.
			if(data == null)
				return;
			Uri originalUri = data.getData();
			String img_path;
			File file;
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				// Looks up the file path of the returned Uri in the media provider. A null cursor
				// or a missing column throws a runtime exception.
				Cursor actualimagecursor = managedQuery(originalUri,proj,null,null,null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				img_path = actualimagecursor
						.getString(actual_image_column_index);
				file = new File(img_path);
				
			} catch (RuntimeException e) {
				// When the lookup fails, the Uri's path is used directly.
				img_path = originalUri.getPath();
				file = new File(img_path);
			}

			BitmapFactory.Options option = new BitmapFactory.Options();
			Bitmap pic = PhotoUtil.decodeFile(file, option);

			// The map gains base64image and base64imageUri only when decoding succeeds, so a
			// failed pick keeps the earlier photo valid for validation.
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
