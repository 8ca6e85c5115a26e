/*
 * Collects the details for a licence-plate reissue or replacement and hands them to a confirmation
 * screen. init reads WangbanVehicleBusiness.flag to choose the reason list and label and to decide
 * whether the lost-count row is shown, then wires the wheel popups; each popup's OK button copies
 * the chosen item into a TextView. The delivery way comes back through onActivityResult after
 * another screen is started with request code 1. collectData reads those TextViews and shared
 * globals into display rows for dataList and key/value pairs in commitData, then starts the
 * confirmation activity.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class WangbanRchangeHPActivity extends BaseActivity {
	
	/**
	 * Wheel popups for the reason and the location; each OK handler indexes its own array with the
	 * wheel's current item, so the adapter and the indexed array must be the same list.
	 */
	SelectOnePicPopupWindow2 reasonPopup,positionPopup; 
	
	TextView tvReason, tvGetWay,tvLocation,tvlblreasion;
	/**
	 * Created only when flag is VBUSINESS_REPLACEHP; otherwise it stays null and its row
	 * wangbanllayout2 is hidden.
	 */
	SelectOnePicPopupWindow2 lostCountPopup;
	TextView tvLostCount;
	boolean isSelectPic = false;
	
	ImageView wangban_dlpic;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_vehicle_rchangehp);
		 init();
	}
	
	@Override
	public void Back(){
		// Asks before leaving; confirming runs okClickListener, which opens the home tab rather
		// than only finishing this screen.
		DialogHelper.showComfrimDialog(WangbanRchangeHPActivity.this, "", "确认退出此业务办理？", "确认", "取消", okClickListener, null);
	}
	 
	private void init(){
		 setTitle(WangbanVehicleBusiness.title);
		 
		 tvlblreasion=(TextView)findViewById(R.id.tvlblreasion);
		 tvReason = (TextView)findViewById(R.id.wangban_dl_tv1);
		 tvGetWay = (TextView)findViewById(R.id.wangban_dl_tv2);
		 tvLostCount = (TextView)findViewById(R.id.tvlostCount);
		 tvLocation =(TextView)findViewById(R.id.tvLocation);
		 wangban_dlpic = (ImageView)findViewById(R.id.wangban_dlpic);
		 
		 reasonPopup = new SelectOnePicPopupWindow2(this);
		
		
		 ((LinearLayout)findViewById(R.id.wangbanllayout1)).setOnClickListener(clickListener);
		 ((LinearLayout)findViewById(R.id.wangbanllayout2)).setOnClickListener(clickListener);
		 ((LinearLayout)findViewById(R.id.wangbanllayout3)).setOnClickListener(clickListener);
		 ((LinearLayout)findViewById(R.id.wangbanllayout4)).setOnClickListener(clickListener);
		 
		 ((Button)findViewById(R.id.wangban_next)).setOnClickListener(clickListener);
		 ((Button)findViewById(R.id.wangban_pre)).setOnClickListener(clickListener);
		
		 // data1 and data3 serve a reissue (flag VBUSINESS_REPLACEHP) and data2 a replacement;
		 // data4, the location list, is used in either case.
		 final String data1[] = {"丢失", "灭失"};
		 final String data2[] = {"损坏前号牌", "损坏后号牌", "损坏2面"};
		 final String data4[]={"白云分所","芳村分所","黄埔分所","海珠分所","东山分所"};
		 
		 // Each label starts on the first item of its array, matching setCurrentItem(0), so an
		 // untouched popup and its label agree.
		 tvLocation.setText(data4[0]);
		 
		 //加载区域列表
		positionPopup=new SelectOnePicPopupWindow2(this);
		positionPopup.wv1.setViewAdapter(new AreaArrayWheelAdapter<String>(this, data4));
		positionPopup.tvTitle.setText("请选择固封地点");
		positionPopup.wv1.setVisibleItems(5);
		positionPopup.wv1.setCyclic(false);
		positionPopup.wv1.setCurrentItem(0);
		positionPopup.btnCancle.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				positionPopup.dismiss();
			}
		});			
		positionPopup.btnOk.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// Example: with the wheel on item 2 the label becomes data4[2], the third
				// location.
				tvLocation.setText(data4[positionPopup.wv1.getCurrentItem()]);
				positionPopup.dismiss();		
			}
		});
		 
		
		 
		 // Reissue branch: the reason defaults to the first loss type, and the lost-count row is
		 // shown with its popup built; the else branch relabels the reason row and hides the count
		 // row.
		 if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_REPLACEHP) {
			 	tvReason.setText(data1[0]);
				final String data3[] = {"前号牌", "后号牌", "2面"};
				tvLostCount.setText(data3[0]);
				findViewById(R.id.wangbanllayout2).setVisibility(View.VISIBLE);
			    
			    lostCountPopup = new SelectOnePicPopupWindow2(this);
				lostCountPopup.wv1.setViewAdapter(new AreaArrayWheelAdapter<String>(this, data3));
				lostCountPopup.tvTitle.setText("选择丢失面数");
				lostCountPopup.wv1.setVisibleItems(5);
				lostCountPopup.wv1.setCyclic(false);
				lostCountPopup.wv1.setCurrentItem(0);
				lostCountPopup.btnCancle.setOnClickListener(new View.OnClickListener() {
							
					@Override
					public void onClick(View v) {
						lostCountPopup.dismiss();
					}
				});			
				lostCountPopup.btnOk.setOnClickListener(new View.OnClickListener() {
							
					@Override
					public void onClick(View v) {
						tvLostCount.setText(data3[lostCountPopup.wv1.getCurrentItem()]);
						lostCountPopup.dismiss();		
					}
				});
			    
			}else{
				tvlblreasion.setText("换领原因");
				tvReason.setText(data2[0]);
				findViewById(R.id.wangbanllayout2).setVisibility(View.GONE);
			}
		 
			 reasonPopup.tvTitle.setText("请选择补领原因");
			// The adapter chosen here is fixed at init, while the OK handler below reads flag
			// again on each click, so both pick the same array only while flag keeps the value it
			// had at init.
			if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_REPLACEHP) {
				reasonPopup.wv1.setViewAdapter(new AreaArrayWheelAdapter<String>(this, data1));
			}else{
				reasonPopup.wv1.setViewAdapter(new AreaArrayWheelAdapter<String>(this, data2));
			}
		 
		
			reasonPopup.wv1.setVisibleItems(5);
			reasonPopup.wv1.setCyclic(false);
			reasonPopup.wv1.setCurrentItem(0);
			
			reasonPopup.btnCancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 reasonPopup.dismiss();
				}
			});			
			reasonPopup.btnOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_REPLACEHP) {
						 tvReason.setText(data1[reasonPopup.wv1.getCurrentItem()]);
					 }else{
						 tvReason.setText(data2[reasonPopup.wv1.getCurrentItem()]);
					 }
					 reasonPopup.dismiss();		
				}
			});
		
	}
	
     /**
      * Builds the title/content rows shown by the confirmation screen and the fields kept in
      * commitData. If Global.w_user or vehicleInfo is null no rows are added, but dataList is
      * still replaced with the empty list and the confirmation screen still opens.
      */
     private void collectData()
     {
    	 List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		 if(Global.w_user != null && WangbanVehicleBusiness.vehicleInfo != null){
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("title", "所有人");
			map1.put("content", Global.w_user.getFullname());
			list.add(map1);
			
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("title", "号牌号码");
			map2.put("content", WangbanVehicleBusiness.vehicleInfo.getHphm());
			WangbanVehicleBusiness.commitData.put("hphm", WangbanVehicleBusiness.vehicleInfo.getHphm());
			WangbanVehicleBusiness.commitData.put("cartype", WangbanVehicleBusiness.vehicleInfo.getHpzl());
			list.add(map2);

			
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("title", "品牌型号");
			map3.put("content", WangbanVehicleBusiness.vehicleInfo.getPpType());
			list.add(map3);
			
			Map<String, String> map4 = new HashMap<String, String>();
			map4.put("title", "换领原因");
			// For a reissue the shown reason joins reason and lost count, so 丢失 plus 前号牌 gives
			// 丢失前号牌, while commitData's reason below gets only 丢失.
			if (WangbanVehicleBusiness.flag == WangbanVehicleBusiness.VBUSINESS_REPLACEHP) {
				map4.put("content", tvReason.getText().toString()
					+ tvLostCount.getText().toString());
			}else{
				map4.put("content", tvReason.getText().toString());
			}
			WangbanVehicleBusiness.commitData.put("reason", tvReason.getText().toString());
			list.add(map4);
			
			Map<String, String> map5 = new HashMap<String, String>();
			map5.put("title", "固封地点");
			map5.put("content", tvLocation.getText().toString());
			WangbanVehicleBusiness.commitData.put("vehiclelocation", tvLocation.getText().toString());
			list.add(map5);
			
			
			Map<String, String> map6 = new HashMap<String, String>();
			map6.put("title", "领取方式");
			map6.put("content", tvGetWay.getText().toString());
			list.add(map6);
			// "1" when the get-way text is exactly "邮政送达" in any case, "0" for any other text,
			// including the empty text before a way is chosen.
			WangbanVehicleBusiness.commitData.put("receivetype", (tvGetWay.getText().toString().equalsIgnoreCase("邮政送达")) ? "1" : "0");

			Map<String, String> map7 = new HashMap<String, String>();
			map7.put("title", "收件人联系电话");
			map7.put("content", Global.w_user.getRegmobile());
			list.add(map7);
			
			Map<String, String> map8 = new HashMap<String, String>();
			map8.put("title", "收件人地址");
			String address = "";
			// The address from Global.w_dl is used unless it is null, in which case the user's
			// contact address is used; an empty string counts as set.
			if (Global.w_dl.getAddress() == null) {
				address = Global.w_user.getContactaddress();
			} else {
				address = Global.w_dl.getAddress();
			}
			map8.put("content", address);
			WangbanVehicleBusiness.commitData.put("receiveaddress", address);
			list.add(map8);
			
			// commitData keeps the last value put for each key: receiveaddress ends as the address
			// for postal delivery and empty otherwise, while the receivezip written here is
			// replaced by zip further down.
			if (tvGetWay.getText().toString().equalsIgnoreCase("邮政送达")) {
				WangbanVehicleBusiness.commitData.put("receiveaddress", address);				
				WangbanVehicleBusiness.commitData.put("receivezip", Global.w_user.getContactzip());
			}else {
				WangbanVehicleBusiness.commitData.put("receiveaddress", "");
				WangbanVehicleBusiness.commitData.put("receivezip", "");
			}
			

			Map<String, String> map9 = new HashMap<String, String>();
			map9.put("title", "收件人邮编");
			String zip = "";
			// Same fallback as the address: w_dl's zip unless it is null, then the user's contact
			// zip.
			if (Global.w_dl.getZip() == null) {
				zip = Global.w_user.getContactzip();
			} else {
				zip = Global.w_dl.getZip();
			}
			map9.put("content", zip);
			WangbanVehicleBusiness.commitData.put("receivezip", zip);
			list.add(map9);
		}
		// Replaced even when empty, so rows from an earlier run are not shown.
		WangbanVehicleBusiness.dataList = list;
		UIHelper.startActivity(WangbanRchangeHPActivity.this,
				Wangban_Vehicle_ConfireInfoActivity.class, null);
    }
     
     
     DialogInterface.OnClickListener okClickListener =new DialogInterface.OnClickListener() {
 		
 		@Override
 		public void onClick(DialogInterface dialog, int which) {
 			UIHelper.startActivity(WangbanRchangeHPActivity.this,WangbanHomeTabActivity.class, null);
 		}
 	};
 	
 	//条件点击事件
  	View.OnClickListener clickListener = new View.OnClickListener() {
  	
  		@Override
  		public void onClick(View v) {
  			// Rows 1 to 3 open their popup at the bottom of svWheel; row 4 opens the way picker
  			// with request code 1, which onActivityResult matches.
  			switch(v.getId()){
  			
  			case R.id.wangbanllayout1:
  				reasonPopup.showAtLocation((View) findViewById(R.id.svWheel), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
  			break;	
  			case R.id.wangban_pre:
 				onBackPressed();
 			break;
 			case R.id.wangban_next:
 				collectData();
 			break;
  			case R.id.wangbanllayout2:
  				// lostCountPopup exists only when flag is VBUSINESS_REPLACEHP, and this row is
  				// visible only in that case.
  				lostCountPopup.showAtLocation((View) findViewById(R.id.svWheel), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
  			break;
  			case R.id.wangbanllayout3:
  				 positionPopup.showAtLocation((View) findViewById(R.id.svWheel), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
 			break;
  			case R.id.wangbanllayout4:
  				UIHelper.startActivity(WangbanRchangeHPActivity.this, Wangban_DL_GetWayActivity.class, 1);
  			break;
  			case R.id.tvExample:
				UIHelper.startActivity(WangbanRchangeHPActivity.this, WangbanExample2Activity.class, null);
			break;
 			}
  		}
  	};



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the wangbanllayout4 click; the result is read from
		// Global.w_Wangban_dlMap rather than the Intent, and resultCode is not checked. An empty
		// receivetype leaves the text as it was; 1 shows postal delivery, and any other value
		// shows pickup at the vehicle office.
		if(requestCode == 1){
			String getway = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
			if (!getway.equals("")) {
		    	  if (getway.equals("1")) {
		    		  tvGetWay.setText("邮政送达");
					}else {
						tvGetWay.setText("到车管所领取");
					}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
