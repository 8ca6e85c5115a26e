/*
 * Runs one step of a multi-screen application form. It loads earlier answers from the shared
 * Global.w_Wangban_dlMap into the views, then lets the user type a receipt number, pick a photo
 * from the album, choose a vehicle class and choose a receive method. It writes the answers back
 * to the map before leaving through Previous, Next or the receive-method screen. On Next,
 * verification must pass; save and collectData then build a title/content list and pass it to
 * Wangban_DL_ViewInfoActivity through that class's static field. Confirming the back dialog clears
 * Global.w_dl and the map, then opens WangbanHomeTabActivity.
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

public class Wangban_DL_Business3_Step3Activity extends BaseActivity{

	EditText et;
	TextView tvGetWay;
	ImageView wangban_dlpic;
	/**
	 * Gates the photo check in verification; a false value blocks Next.
	 */
	boolean isSelectPic = false;
	/**
	 * Despite its name, this shows the vehicle-class code picked in startSelect, and save stores
	 * its text under the "lostdate" key.
	 */
	TextView tvdate;
	DatePickerDialog dPickerDialog;
	/**
	 * Holds only the album image decoded in onActivityResult so onDestroy can recycle it; the
	 * image rebuilt in setData goes into a local variable instead.
	 */
	Bitmap bitmap;
	
	
	/**
	 * Clears both global stores so that the next run of this business starts with no answers left
	 * over.
	 */
	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			UIHelper.startActivity(Wangban_DL_Business3_Step3Activity.this, WangbanHomeTabActivity.class, null);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_business3_step3);
		// init must run before setData, because setData writes into the views that init looks up.
		init();
		//设置界面数据
		setData();
	}
	
	
	private void setData() {
		// Each value is compared with "" below, so an empty value leaves the layout's own text in
		// the view.
		String receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "receiptnum");
		String base64image = JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image");
		String receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
		String lostdate = JsonUtil.GetString(Global.w_Wangban_dlMap, "lostdate");
		if(!receiptnum.equals("")){
			et.setText(receiptnum);
		}	
		if(!lostdate.equals("")){
			tvdate.setText(lostdate);
		}	
		// Rebuilds the preview from the base64 text that onActivityResult stored; a decode
		// exception is printed and leaves isSelectPic false.
		if(!base64image.equals("")){
			try {
				byte[] bitmapArray = null;
				bitmapArray = Base64.decode(base64image);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
				wangban_dlpic.setImageBitmap(bitmap);
				isSelectPic = bitmap != null;
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}	
		// Reverses the encoding in save: "1" shows the postal-delivery label, and any other
		// non-empty value shows the pick-up label.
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
		// Replaces plain back navigation with a confirmation, because leaving discards all answers
		// through okClickListener.
		DialogHelper.showComfrimDialog(this, "", "确认退出此业务办理？", "确认", "取消", okClickListener, null);
	}
	

	private void init(){
		setTitle(Global.w_dl.getWbt_title());
		et = (EditText)findViewById(R.id.wangban_dl_dt1);
		tvGetWay = (TextView)findViewById(R.id.wangban_dl_tv1);
		wangban_dlpic = (ImageView)findViewById(R.id.wangban_dlpic);
		tvdate = (TextView)findViewById(R.id.wangban_dl_tv2);
		
		((TextView)findViewById(R.id.wangban_dl_tv4)).setOnClickListener(clickListener);
		((TextView)findViewById(R.id.wangban_dl_tv41)).setOnClickListener(clickListener);
		((LinearLayout)findViewById(R.id.wangbanllayout1)).setOnClickListener(clickListener);
		((LinearLayout)findViewById(R.id.wangbanllayout2)).setOnClickListener(clickListener);
		((LinearLayout)findViewById(R.id.wangbanllayout3)).setOnClickListener(clickListener);
		((LinearLayout)findViewById(R.id.wangbanllayout4)).setOnClickListener(clickListener);
		((Button)findViewById(R.id.wangban_next)).setOnClickListener(clickListener);
		((Button)findViewById(R.id.wangban_pre)).setOnClickListener(clickListener);
		
	}
	
	private void save(){
		// Copies the current view text into the shared map so the step can be rebuilt by setData
		// when it is entered again.
		Global.w_Wangban_dlMap.put("receiptnum", et.getText().toString());
		Global.w_Wangban_dlMap.put("lostdate", tvdate.getText().toString());
		// Derives the code from the label text: the postal label gives "1", and anything else,
		// including the layout's default text, gives "0".
		Global.w_Wangban_dlMap.put("receivetype", tvGetWay.getText().toString().equalsIgnoreCase("邮政送达")?"1":"0");
		// Uses the user's contact address and zip when w_dl holds none.
		Global.w_Wangban_dlMap.put("receiveaddress", Global.w_dl.getAddress() == null? Global.w_user.getContactaddress() : Global.w_dl.getAddress());
		Global.w_Wangban_dlMap.put("receivezip", Global.w_dl.getZip() == null? Global.w_user.getContactzip() : Global.w_dl.getZip());
	}
	
	View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.wangban_pre:
					// Saves first so the answers survive going back to the earlier step.
					save();
					onBackPressed();
					break;
				case R.id.wangban_next:
					if (verification())
					{
						save();
						collectData();
					}
					break;
				case R.id.wangbanllayout2:
					// Request code 4 selects the photo branch in onActivityResult.
					PhotoUtil.getPhotoFromAlum(Wangban_DL_Business3_Step3Activity.this,4);
					break;
				case R.id.wangbanllayout3:
					startSelect();
					break;
				case R.id.wangbanllayout4:
					// Saves before the receive-method screen opens; a result with request code 1
					// makes onActivityResult reload the label from the map.
					save();
					UIHelper.startActivity(Wangban_DL_Business3_Step3Activity.this, Wangban_DL_GetWayActivity.class, 1);
					break;
				case R.id.wangban_dl_tv4:
					UIHelper.startActivity(Wangban_DL_Business3_Step3Activity.this, WangbanExample3Activity.class, null);
					break;
				case R.id.wangban_dl_tv41:
					UIHelper.startActivity(Wangban_DL_Business3_Step3Activity.this, WangbanExample4Activity.class, null);
					break;
					
				default:
					break;
			}
		}
	};

	// 办理信息
	private void collectData()
	{
		// Each row maps "title" and "content"; the photo row also sets "pic" to "1". Rows are
		// added only when both Global.w_user and Global.w_DriverInfo are set, and otherwise an
		// empty list is still handed over.
		List<Map<String, String>> userinfoList = new ArrayList<Map<String, String>>();
		if (Global.w_user != null && Global.w_DriverInfo != null) {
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
			// The content of this row is the file path saved as base64imageUri, not the base64
			// image data.
			data5.put("content", JsonUtil.GetString(Global.w_Wangban_dlMap, "base64imageUri"));
			data5.put("pic", "1");
			userinfoList.add(data5);

			Map<String, String> data6 = new HashMap<String, String>();
			data6.put("title", "降级后准驾车型");
			// This row's title names the vehicle class, and its value comes from tvdate.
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
			// Uses the same fallback rule as save, so the summary matches what was stored.
			data9.put("content", Global.w_dl.getAddress() == null? Global.w_user.getContactaddress() : Global.w_dl.getAddress());
			userinfoList.add(data9);

			Map<String, String> data10 = new HashMap<String, String>();
			data10.put("title", "收件人邮编");
			data10.put("content", Global.w_dl.getZip() == null? Global.w_user.getContactzip() : Global.w_dl.getZip());
			userinfoList.add(data10);
		}

		// The static field must be set before the activity starts, because it is the only channel
		// for the list.
		Wangban_DL_ViewInfoActivity.userinfoList = userinfoList;
		UIHelper.startActivity(Wangban_DL_Business3_Step3Activity.this, Wangban_DL_ViewInfoActivity.class, null);
	}

	
	/**
	 * Runs the checks in order and shows only the first failing message, so a missing receipt
	 * number hides a missing photo.
	 */
	private boolean verification(){
		boolean i = false;
		// isSelectPic is set by a successful pick in onActivityResult or by an image restored in
		// setData.
		if(et.getText().length() == 0){
			DialogHelper.showDialog(this, "请填写回执编码");
		}else if(!isSelectPic){
			DialogHelper.showDialog(this, "请选择驾驶证照片");
		}else if(tvdate.getText().equals("")){
			DialogHelper.showDialog(this, "请选择降级后准驾车型");
		}else{
			i = true;
		}
		return i;
	}
	
	
	private void startSelect(){
        // The adapter and the builder both use the light-themed context so the list and the dialog
        // match.
        Context dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        String cancel = "取消";
        String[] choices = new String[] {"C2小型自动档汽车","C3低速载货汽车","C4三轮汽车","D普通三轮摩托车","E普通二轮摩托车"}; 
        ListAdapter adapter = new ArrayAdapter<String>(dialogContext,android.R.layout.simple_list_item_1, choices);
     
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle("请选择程序");
        // Passing -1 preselects nothing. Each index maps to the code at the start of its choice,
        // for example which 3 gives "D".
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
			        case 0:
			        	tvdate.setText("C2");
			            break;
			        case 1:
			        	tvdate.setText("C3");
			            break;
			        case 2:
			        	tvdate.setText("C4");
			            break;
			        case 3:
			        	tvdate.setText("D");
				        break;
			        case 4:
			        	tvdate.setText("E");
			        	break;
			        default:
			        	break;
                }
            }
        });
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener(){
        	@Override
			public void onClick(DialogInterface dialog, int which) {
        		dialog.dismiss();
        	}
        });
        builder.create().show();
	}
	
	@Override
	protected void onDestroy()
	{
		// The isRecycled guard prevents a second recycle call on the same bitmap.
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
		super.onDestroy();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1){
			// Rereads receivetype from the map, because the receive-method screen reports its
			// choice through the map rather than the Intent.
			String receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
			if(!receivetype.equals("")){
				if(receivetype.equals("1")){
					tvGetWay.setText("邮政送达");
				}else{
					tvGetWay.setText("到车管所领取");
				}
			}
		}else if (requestCode == 4)
		{

			// With no Intent there is no image Uri to read, so nothing changes.
			if (data == null)
			{
				return;
			}
			Uri uri = data.getData();

			File file;
			String img_path;
			try
			{
				String[] proj =
				{MediaStore.Images.Media.DATA};
				@SuppressWarnings("deprecation")
				Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				img_path = actualimagecursor.getString(actual_image_column_index);
				file = new File(img_path);
			} catch (RuntimeException e)
			{
				img_path = uri.getPath();
				file = new File(img_path);
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			bitmap = PhotoUtil.decodeFile(file, options);
			if(bitmap != null){//不为空表示选择的图片符合要求
				wangban_dlpic.setImageBitmap(bitmap);
				// Stores both the base64 text and the path: setData restores the preview from the
				// base64 text, and collectData shows the path.
				Global.w_Wangban_dlMap.put("base64image", PhotoUtil.getBase64OfImage(bitmap));
				Global.w_Wangban_dlMap.put("base64imageUri", img_path);
		
				isSelectPic = true;
			}else{
				// Resets the flag so an image rejected here cannot pass verification on the
				// strength of an earlier pick.
				isSelectPic = false;
				showShortToast("图片尺寸太大，请选择小些尺寸的图片!");
			}
		}

		// Runs for every request code, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
