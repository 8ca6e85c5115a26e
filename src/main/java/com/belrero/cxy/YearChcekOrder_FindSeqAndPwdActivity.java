/*
 * Recovers the sequence number and password of an annual-inspection appointment. The plate number
 * is built from a region prefix spinner plus typed text, and the user also picks a vehicle class
 * and plate type and enters a phone number and captcha. query then calls
 * YearCheckOrderWS.getBackPassword. The plate-type spinner's adapter is backed by the list data,
 * which the class spinner's listener refills with blue or yellow plate names, or it hides that row
 * for the other classes. The captcha is fetched through WangbanWS at start and on every tap of the
 * image, and the two handler fields show toasts or the decoded image.
 */
package com.belrero.cxy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.cxy.webservice.YearCheckOrderWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class YearChcekOrder_FindSeqAndPwdActivity extends BaseActivity {
	Spinner specarnum, spcarclass,spcarnumtype;
	Button btnQuery;
	EditText etCarNum, etVeriCode, etPhone;
	/**
	 * Default codes indexed by plate-type position. query overwrites the result for class
	 * positions 0 to 3.
	 */
	private String[] plateTypeCodes = { "01", "02", "03", "04" };
	/**
	 * Parallel to bluePlateNames: the name at an index in the plate-type spinner maps to the code
	 * at the same index, so both arrays must keep the same length and order. yellowPlateCodes
	 * pairs with yellowPlateNames in the same way.
	 */
	private String[] bluePlateCodes = { "02", "04", "06", "16", "23" };
	private String[] yellowPlateCodes = { "01", "04", "06", "16", "23" };
	private String[] bluePlateNames = { "蓝牌", "领字牌", "黑牌", "学字牌", "警O牌" };
	private String[] yellowPlateNames = { "黄牌", "领字牌", "黑牌", "学字牌", "警O牌" };
	private ArrayAdapter<String> adapter1,adapter2,adapter3;
	LinearLayout ll5;
	ProgressBar pb1;
	ImageView ivVericode;
	/**
	 * Backing list for adapter3. The class listener is registered before this list and adapter3
	 * are created, so it relies on the first selection callback arriving after init has built
	 * them.
	 */
	private List<String> data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_findseqandpwd);
		init();
	}
	
	private void init(){
		setTitle("机动车年审预约");
		specarnum=(Spinner)findViewById(R.id.specarnum);
		spcarclass=(Spinner)findViewById(R.id.spcarclass);
		spcarnumtype=(Spinner)findViewById(R.id.spcarnumtype);
		etCarNum=(EditText)findViewById(R.id.etCarNum);
		etVeriCode=(EditText)findViewById(R.id.etVeriCode);
		etPhone=(EditText)findViewById(R.id.etPhone);
		ll5=(LinearLayout)findViewById(R.id.ll5);
		pb1=(ProgressBar)findViewById(R.id.pb1);
		ivVericode=(ImageView)findViewById(R.id.ivVericode);
		ivVericode.setOnClickListener(clickListener);
		
		btnQuery=(Button)findViewById(R.id.btnQuery);
		btnQuery.setOnClickListener(clickListener);
		adapter1=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,getResources().getStringArray(R.array.yearcheckorder_city));
		specarnum.setAdapter(adapter1);
		adapter2=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,getResources().getStringArray(R.array.yearcheckorder_carclass));
		spcarclass.setAdapter(adapter2);
		spcarclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 loads the blue names and position 1 the yellow names. The list is
				// changed in place and notifyDataSetChanged refreshes the spinner. Positions 2 and
				// 3 hide the plate-type row and leave the list unchanged, because query sends a
				// fixed code for them.
				if(position==0)
				{
					ll5.setVisibility(View.VISIBLE);
					data.clear();
					for(int i=0;i<bluePlateNames.length;i++){
						data.add(bluePlateNames[i]);
					}
				adapter3.notifyDataSetChanged();
				}
				else if(position==1)
				{
					ll5.setVisibility(View.VISIBLE);
					data.clear();
					for(int i=0;i<yellowPlateNames.length;i++){
						data.add(yellowPlateNames[i]);
					}
				adapter3.notifyDataSetChanged();
				}
				else if(position==2)
				{ll5.setVisibility(View.GONE);}
				else if(position==3)
				{ll5.setVisibility(View.GONE);	}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		data=new ArrayList<String>();
		adapter3 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, data);
		spcarnumtype.setAdapter(adapter3);
		loadCaptchaImage();
	}
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ivVericode:
				loadCaptchaImage();
				break;
			case R.id.btnQuery:
				query();
				break;
			}
			
		}
	};
	
	private void query(){
		// Fields are checked in the order plate, captcha, phone, and the first empty one stops the
		// request with its own prompt. Only emptiness is checked, not the format.
		if(etCarNum.getText().toString().equals("")){
			showShortToast("请填写车牌号码");
			return;
		}else if(etVeriCode.getText().toString().equals("")){
			showShortToast("请填写验证码");
			return;
		}else if(etPhone.getText().toString().equals("")){
			showShortToast("请填写手机号码");
			return;
		}
		// For example, a selected prefix "X" plus the typed text "A123" gives the plate number
		// "XA123".
		String hphm=specarnum.getSelectedItem().toString()+ etCarNum.getText().toString();
		int typePos=spcarnumtype.getSelectedItemPosition();
		// Guards against plate-type positions beyond the four default codes.
		String hpzl=typePos<plateTypeCodes.length?plateTypeCodes[typePos]:"";
		// Worked case: class 1 with the second plate-type item selected sends yellowPlateCodes[1],
		// which is "04". Classes 2 and 3 send "15" whatever the hidden spinner holds.
		if(spcarclass.getSelectedItemPosition()==2){
			hpzl="15";
		}else if(spcarclass.getSelectedItemPosition()==3){
			hpzl="15";
		}else if(spcarclass.getSelectedItemPosition()==1){
			hpzl=yellowPlateCodes[spcarnumtype.getSelectedItemPosition()];
		}else if(spcarclass.getSelectedItemPosition()==0){
			hpzl=bluePlateCodes[spcarnumtype.getSelectedItemPosition()];
		}
		
		YearCheckOrderWS ws=new YearCheckOrderWS(this);
		// The same device id is sent with the captcha fetch in loadCaptchaImage, so both requests
		// carry one identifier.
		ws.getBackPassword(hphm, hpzl, etPhone.getText().toString(), etVeriCode.getText().toString(), SystemUtil.getDeviceId(this), getbackHandler);
		
	}
	
	JsonHttpResponseHandler getbackHandler=new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// GetJsonStatu decides success. On failure the server's msg field is shown. A
			// malformed body is only logged, and onFinish still closes the progress dialog.
			if(JsonUtil.GetJsonStatu(jsonObject)){
				showShortToast("相关信息已经发给您的手机,请注意查收!");
			}else {
				DialogHelper.showTost(getApplicationContext(), JsonUtil.GetString(jsonObject, "msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
		
		@Override
		public void onFailure(Throwable error, JSONObject errorResponse){
			DialogHelper.showTost(YearChcekOrder_FindSeqAndPwdActivity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(error, errorResponse);
		}
		
		@Override
		public void onStart(){
			DialogHelper.showProgressDialog(YearChcekOrder_FindSeqAndPwdActivity.this, "正在获取...");
		}
		
		@Override
		public void onFinish(){
			DialogHelper.closeProgressDialog();
		}
		
	};
	
	private void loadCaptchaImage(){
		WangbanWS ws=new WangbanWS(this);
		// Called from init and on every tap of the image, so each tap requests a fresh captcha.
		ws.fetchCaptchaImage(SystemUtil.getDeviceId(this), "07","0701", getcodeHandler);
	}
	
	JsonHttpResponseHandler getcodeHandler=new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if(JsonUtil.GetJsonStatu(jsonObject)){
				String imgdata=jsonObject.getString("data");
				// The data field holds base64 image bytes. They are decoded and downsampled toward
				// a 70 by 30 target before display.
				Bitmap bitmap=PhotoUtil.decodeSampledBitmapFromByte(Base64.decode(imgdata), 70, 30);
				ivVericode.setImageBitmap(bitmap);
			}else {
				DialogHelper.showTost(getApplicationContext(), JsonUtil.GetString(jsonObject, "msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
		
		@Override
		public void onFailure(Throwable error, JSONObject errorResponse){
			DialogHelper.showTost(YearChcekOrder_FindSeqAndPwdActivity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(error, errorResponse);
		}
		
		@Override
		public void onStart(){
			// A progress bar replaces the image while loading, and onFinish swaps them back
			// whether the request succeeded or failed.
			pb1.setVisibility(View.VISIBLE);
			ivVericode.setVisibility(View.GONE);
		}
		
		@Override
		public void onFinish(){
			pb1.setVisibility(View.GONE);
			ivVericode.setVisibility(View.VISIBLE);
		}
		
	};

}
