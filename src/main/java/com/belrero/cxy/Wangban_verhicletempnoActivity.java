/*
 * Collects photos of the four documents needed for a temporary plate application from the photo
 * album, previews each one, and stores it as base64 in WangbanVehicleBusiness.commitData under a
 * fixed key. Tapping a document row records the pending slot in flag and then launches the album
 * picker with request code 4. onActivityResult uses flag alone to choose which preview, boolean
 * and key to update, so flag must be set before the picker returns. Next goes ahead only once all
 * four booleans are true. goNext then builds a title/content list from the logged-in user and the
 * stored images, puts it in WangbanVehicleBusiness.dataList and opens the confirmation screen.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanVehicleBusiness;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Wangban_verhicletempnoActivity extends BaseActivity implements View.OnClickListener{
	LinearLayout llapplyDoc,llInsurance,llTicket,llLience;
	ImageView imgApplyDoc,imgInsurance,imgTicket,imgLience;
	Button btnNext;
	/**
	 * Each one becomes true only after a non-null photo is decoded for its slot. A later failed
	 * pick for the same slot sets it back to false, but the base64 stored earlier stays in
	 * commitData.
	 */
	boolean isApplyDoc,isInsurance,isTicket,isLience;
	/**
	 * Holds which slot the pending album pick belongs to: 1 is the application, 2 the insurance, 3
	 * the invoice and 4 the certificate. onClick sets it and onActivityResult reads it.
	 */
	int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_vehicle_tempno);
		init();
	}
	
	private void init(){
		setTitle(WangbanVehicleBusiness.title);
		llapplyDoc=(LinearLayout)findViewById(R.id.llapplyDoc);
		llInsurance=(LinearLayout)findViewById(R.id.llInsurance);
		llTicket=(LinearLayout)findViewById(R.id.llTicket);
		llLience=(LinearLayout)findViewById(R.id.llLience);
		imgApplyDoc=(ImageView)findViewById(R.id.imgApplyDoc);
		imgInsurance=(ImageView)findViewById(R.id.imgInsurance);
		imgTicket=(ImageView)findViewById(R.id.imgTicket);
		imgLience=(ImageView)findViewById(R.id.imgLicence);
		btnNext=(Button)findViewById(R.id.btnNext);
		llapplyDoc.setOnClickListener(this);
		llInsurance.setOnClickListener(this);
		llTicket.setOnClickListener(this);
		llLience.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Checks run in screen order and stop at the first missing document, so only one prompt
		// shows per tap. For example, if only the application and the insurance are picked, the
		// invoice prompt appears.
		case R.id.btnNext:
			if(!isApplyDoc){
				DialogHelper.showTost(this, "请选择临时号牌申请书");
				break;
			}
			if(!isInsurance){
				DialogHelper.showTost(this, "请选择机动车交通事故责任强制保险凭证");
				break;
			}
			if(!isTicket){
				DialogHelper.showTost(this, "请选择机动车销售统一发票");
				break;
			}
			if(!isLience){
				DialogHelper.showTost(this, "机动车整车出厂合格证明或出口凭证");
				break;
			}
			goNext();
			break;
		case R.id.llapplyDoc:
			flag=1;
			// Request code 4 must match the branch in onActivityResult that decodes the picked
			// photo.
			PhotoUtil.getPhotoFromAlum(this, 4);
			break;
		case R.id.llInsurance:
			flag=2;
			PhotoUtil.getPhotoFromAlum(this, 4);
			break;
		case R.id.llTicket:
			flag=3;
			PhotoUtil.getPhotoFromAlum(this, 4);
			break;
		case R.id.llLience:
			flag=4;
			PhotoUtil.getPhotoFromAlum(this, 4);
			break;
		default:
			break;
		}
	}
	
	private void goNext(){
		List<Map<String,String>> vehicleInfo=new ArrayList<Map<String,String>>();
		// With no logged-in user the list stays empty, and that empty list is still stored and the
		// confirmation screen opened.
		if(Global.w_user!=null){
			Map<String,String> data1=new HashMap<String, String>();
			data1.put("title", "申请人");
			data1.put("content", Global.w_user.getFullname());
			vehicleInfo.add(data1);
			Map<String,String> data2=new HashMap<String, String>();
			data2.put("title", "身份证号码");
			data2.put("content", Global.w_user.getIdno());
			vehicleInfo.add(data2);
			Map<String,String> data3=new HashMap<String, String>();
			data3.put("title", "临时号牌申请书");
			// These keys must match the ones written in onActivityResult. Each image row also
			// carries pic set to "1", which the two user rows lack.
			data3.put("content", WangbanVehicleBusiness.commitData.get("base64imageapplication"));
			data3.put("pic", "1");
			vehicleInfo.add(data3);
			Map<String,String> data5=new HashMap<String, String>();
			data5.put("title", "机动车交通事故责任强制保险凭证");
			data5.put("content", WangbanVehicleBusiness.commitData.get("base64imagevehicle"));
			data5.put("pic", "1");
			vehicleInfo.add(data5);
			Map<String,String> data6=new HashMap<String, String>();
			data6.put("title", "机动车销售统一发票");
			data6.put("content", WangbanVehicleBusiness.commitData.get("base64imageletterofauth"));
			data6.put("pic", "1");
			vehicleInfo.add(data6);
			Map<String,String> data7=new HashMap<String, String>();
			data7.put("title", "机动车整车出厂合格证明或出口凭证");
			data7.put("content", WangbanVehicleBusiness.commitData.get("base64imageproxyid"));
			data7.put("pic", "1");
			vehicleInfo.add(data7);
		}
		// The list reaches the next screen through this static field, not through the Intent,
		// which is passed null.
		WangbanVehicleBusiness.dataList=vehicleInfo;
		UIHelper.startActivity(this, Wangban_Vehicle_ConfireInfoActivity.class,null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==1){
		}else if(requestCode==4){
			// A cancelled pick returns no Intent. The method then leaves every slot unchanged and
			// skips the super call.
			if(data==null){
				return;
			}
			Bitmap photo = PhotoUtil.getPhotoData(this, data);
			String base64="";
			switch(flag){
			case 1:
				if(photo!=null){
					isApplyDoc=true;
					imgApplyDoc.setImageBitmap(photo);
					base64=PhotoUtil.getBase64OfImage(photo);
					WangbanVehicleBusiness.commitData.put("base64imageapplication", base64);
				}else {
					isApplyDoc=false;
				}
				break;
			case 2:
				if(photo!=null){
					isInsurance=true;
					imgInsurance.setImageBitmap(photo);
					base64=PhotoUtil.getBase64OfImage(photo);
					WangbanVehicleBusiness.commitData.put("base64imagevehicle", base64);
				}else {
					isInsurance=false;
				}
				break;
			case 3:
				if(photo!=null){
					isTicket=true;
					imgTicket.setImageBitmap(photo);
					base64=PhotoUtil.getBase64OfImage(photo);
					WangbanVehicleBusiness.commitData.put("base64imageletterofauth", base64);
				}else {
					isTicket=false;
				}
				break;
			case 4:
				if(photo!=null){
					isLience=true;
					imgLience.setImageBitmap(photo);
					base64=PhotoUtil.getBase64OfImage(photo);
					WangbanVehicleBusiness.commitData.put("base64imageproxyid", base64);
				}else {
					isLience=false;
				}
				break;
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
