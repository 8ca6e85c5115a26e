/*
 * Shows the driver-licence online business menu and turns a tap into a prepared business flow.
 * onCreate fills a nine-row list (empty for user type "2") and, when Global.w_DriverInfo is
 * missing, fetches it through queryLienceResponseHandler. The click handler sets
 * WangbanLicenseBusiness.flag and the shared Global.w_dl (next-step classes and tip texts read
 * from raw HTML resources) and then starts the next screen. Rows 1, 2 and 7 first run a date or
 * age check against the stored driver record. Back returns to MainActivity instead of simply
 * finishing.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanDriverInfoMDL;
import com.belrero.cxy.model.WangbanLicenseBusiness;
import com.belrero.cxy.model.WangbanVehicleBusiness;
import com.belrero.cxy.util.FileHelper;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WangbanCarLienceActivity extends BaseActivity {
    ListView cLience;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wangban_common_list);
        ini();
    }
    private void ini()
    {
    	cLience=(ListView)findViewById(R.id.lvCommon);
    	setCornerListData();
    	
    	cLience.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A licence business: the result screen must not take it for a vehicle one.
				WangbanVehicleBusiness.flag=0;
				// The tap is used up here: once the record arrives the user must tap again, since
				// nothing repeats the click after the load.
				if((position==1||position==2||position==7)&&Global.w_DriverInfo==null){
					loadDriverData();
					return;
				}
				// Positions follow the insertion order in setCornerListData: 0 replacement, 1
				// expiry, 2 age, 3 lower class, 4 transfer-in, 5 info change, 6 damage, 7 health
				// proof, 8 contact change. Reordering rows there needs the same change here.
				switch(position)
				{
				case 0:
					// Each direct case keeps one order: business flag, step-3 class, step-5 class,
					// tip texts, then start, so Global.w_dl and the flag are filled before the
					// next activity is launched.
					WangbanLicenseBusiness.flag=WangbanLicenseBusiness.LBUSINESS_BL;
					Global.w_dl.setWuaClass(Wangban_DL_Business1_Step3Activity.class);
					Global.w_dl.setStep5cls(Wangban_DL_AuthCodeActivity_New.class);
					setDLBusinesstip("补领机动车驾驶证",Wangban_DL_UserInfoActivity.class,R.raw.wangbanbusinesstip1,R.raw.wangbanbusinesstip2);
					// Cases 0, 5, 6 and 8 open WangbanBusinessTipActivity; cases 3 and 4 and the
					// checked flows open Wangban_DL_Business2_Step1Activity instead.
					UIHelper.startActivity(WangbanCarLienceActivity.this, WangbanBusinessTipActivity.class, null);
					break;
				// Cases 1, 2 and 7 go through checks that read Global.w_DriverInfo, so a missing
				// driver record is loaded again above instead.
				case 1:
					validity();
					break;
				case 2:
					validity2();
					break;
				case 3:
					WangbanLicenseBusiness.flag=WangbanLicenseBusiness.LBUSINESS_JDZJ;
					Global.w_dl.setWuaClass(Wangban_DL_Business7_Step3Activity.class);
					Global.w_dl.setStep5cls(Wangban_DL_AuthCodeActivity_New.class);
					// Only this flow uses the tip variant that also passes a type code, "1" here.
					setDLBusinesstip3("1","自愿降低准驾车型换证",Wangban_DL_UserInfoActivity.class,R.raw.wangbanbusinesstip15,R.raw.wangbanbusinesstip17,R.raw.wangbanbusinesstip28);
					UIHelper.startActivity(WangbanCarLienceActivity.this, Wangban_DL_Business2_Step1Activity.class, null);
					break;
				case 4:
					WangbanLicenseBusiness.flag=WangbanLicenseBusiness.LBUSINESS_ZR;
					Global.w_dl.setWuaClass(Wangban_DL_Business4_Step3Activity.class);
					Global.w_dl.setStep5cls(Wangban_DL_AuthCodeActivity_New.class);
					setDLBusinesstip2("驾驶证转入换证",Wangban_DL_UserInfoActivity.class,R.raw.wangbanbusinesstip9,R.raw.wangbanbusinesstip10,R.raw.wangbanbusinesstip8);
					UIHelper.startActivity(WangbanCarLienceActivity.this, Wangban_DL_Business2_Step1Activity.class, null);
					break;
				case 5:
					WangbanLicenseBusiness.flag=WangbanLicenseBusiness.LBUSINESS_JSRXX;
					Global.w_dl.setWuaClass(Wangban_DL_Business5_Step3Activity.class);
					Global.w_dl.setStep5cls(Wangban_DL_AuthCodeActivity_New.class);
					setDLBusinesstip("驾驶人信息发生变化换证",Wangban_DL_UserInfoActivity.class,R.raw.wangbanbusinesstip11,R.raw.wangbanbusinesstip12);
					UIHelper.startActivity(WangbanCarLienceActivity.this, WangbanBusinessTipActivity.class, null);
					break;
				case 6:
					WangbanLicenseBusiness.flag=WangbanLicenseBusiness.LBUSINESS_SH;
					Global.w_dl.setWuaClass(Wangban_DL_Business8_Step3Activity.class);
					Global.w_dl.setStep5cls(Wangban_DL_AuthCodeActivity_New.class);
					setDLBusinesstip("驾驶证损毁换证",Wangban_DL_UserInfoActivity.class,R.raw.wangbanbusinesstip16,R.raw.wangbanbusinesstip18);
					UIHelper.startActivity(WangbanCarLienceActivity.this, WangbanBusinessTipActivity.class, null);
					break;
				case 7:
					validity3();
					break;
				case 8:
					WangbanLicenseBusiness.flag=WangbanLicenseBusiness.LBUSINESS_LSFS;
					Global.w_dl.setWuaClass(Wangban_DL_Business6_Step3Activity.class);
					Global.w_dl.setStep5cls(Wangban_DL_AuthCodeActivity_New.class);
					setDLBusinesstip("变更机动车驾驶人联系方式",Wangban_DL_UserInfoActivity.class,R.raw.wangbanbusinesstip13,R.raw.wangbanbusinesstip14);
					UIHelper.startActivity(WangbanCarLienceActivity.this, WangbanBusinessTipActivity.class, null);
					break;
				default:
					break;
				}
			}
    	});
    	// Prefetched so rows 1, 2 and 7 can find a record without the extra tap; the list is
    	// already usable while the request runs.
    	if(Global.w_DriverInfo==null){
    		loadDriverData();
    	}
    }
    
    private void goToGDNL()
    {
		WangbanLicenseBusiness.flag=WangbanLicenseBusiness.LBUSINESS_GDNL;
		Global.w_dl.setWuaClass(Wangban_DL_Business3_Step3Activity.class);
		Global.w_dl.setStep5cls(Wangban_DL_AuthCodeActivity_New.class);
		setDLBusinesstip2("达到规定年龄换证",Wangban_DL_UserInfoActivity.class,R.raw.wangbanbusinesstip6,R.raw.wangbanbusinesstip7,R.raw.wangbanbusinesstip8);
		UIHelper.startActivity(WangbanCarLienceActivity.this, Wangban_DL_Business2_Step1Activity.class, null);
    }
    private void goToYXQ()
    {
		WangbanLicenseBusiness.flag=WangbanLicenseBusiness.LBUSINESS_YXQ;
		Global.w_dl.setWuaClass(Wangban_DL_Business2_Step3Activity.class);
		Global.w_dl.setStep5cls(Wangban_DL_AuthCodeActivity_New.class);
		setDLBusinesstip2("有效期满换证",Wangban_DL_UserInfoActivity.class,R.raw.wangbanbusinesstip3,R.raw.wangbanbusinesstip4,R.raw.wangbanbusinesstip5);
		UIHelper.startActivity(WangbanCarLienceActivity.this, Wangban_DL_Business2_Step1Activity.class, null);
    }
    /**
     * Allows expiry renewal only within 90 days of the licence end date. Example: with the end
     * date 30 days away, today plus 90 is after it, compareTo is positive and goToYXQ runs; with
     * it 120 days away the result is negative and the toast is shown. An end date already past
     * also passes.
     */
    void validity(){
		Calendar sCalendar = Calendar.getInstance();
		sCalendar.setTime(new Date());
		sCalendar.add(Calendar.DAY_OF_MONTH, 90);
	    // No null test on Global.w_DriverInfo here; the only caller, case 1, returns early when it
	    // is null.
	    Date endDate=StringUtils.getShortDate(Global.w_DriverInfo.getEndDate());
	    Calendar sCal = Calendar.getInstance();
	    sCal.setTime(endDate);
		if(!(sCalendar.compareTo(sCal) >=0))
		{
			showShortToast("驾驶证有效期满前不到90日的，不能办理此业务");
		}else{
			goToYXQ();
		}
    }
    /**
     * Age gate for the age-based renewal: an age of 59 shows the toast, 60 or more goes on to
     * goToGDNL. validity3 runs the same check but leads to goToSTZM.
     */
    void validity2(){
 	    Date birthDay=StringUtils.toDate(Global.w_DriverInfo.getCsrq());
 	    int age=StringUtils.getAge(birthDay);
 	    if(age<60){
 	    	showShortToast("您未达到60岁，不能办理此业务");
 	    }else{
 			goToGDNL();
 	    }
     }
    void validity3(){
  	    Date birthDay=StringUtils.toDate(Global.w_DriverInfo.getCsrq());
  	    int age=StringUtils.getAge(birthDay);
  	    if(age<60){
  	    	showShortToast("您未达到60岁，不能办理此业务");
  	    }else{
  			goToSTZM();
  	    }
      }
    private void goToSTZM()
    {
			WangbanLicenseBusiness.flag=WangbanLicenseBusiness.LBUSINESS_STZM;
			Global.w_dl.setWuaClass(Wangban_DL_Business9_Step3Activity.class);
			Global.w_dl.setStep5cls(Wangban_DL_AuthCodeActivity_New.class);
			setDLBusinesstip("提交驾驶人身体条件证明",Wangban_DL_UserInfoActivity.class,R.raw.wangbanbusinesstip19,R.raw.wangbanbusinesstip20);
			UIHelper.startActivity(WangbanCarLienceActivity.this, Wangban_DL_Business2_Step1Activity.class, null);
    }
    /**
     * Requests the driver record for the logged-in user's licence and document numbers plus the
     * device MAC address; the result arrives in queryLienceResponseHandler, not as a return value.
     */
    private void loadDriverData()
	{
		WangbanWS ws=new WangbanWS(getApplicationContext());
		ws.getDriver(Global.w_user.getDrvLience(), Global.w_user.getDocNum(), SystemUtil.getMacAddress(this), queryLienceResponseHandler);
	}
    /**
     * Kept as a field so the same handler serves both the onCreate prefetch and the click-time
     * reload.
     */
    JsonHttpResponseHandler queryLienceResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response)
		{
			try
			{
				// On a non-success status Global.w_DriverInfo stays null, so the next tap on rows
				// 1, 2 or 7 starts another request.
				if(JsonUtil.GetJsonStatu(response))
				{
					WangbanDriverInfoMDL drvInfo=Json2EntitiesUtil.getWangbanLicenceInfo(response);
					Global.w_DriverInfo=drvInfo;
				}

			} catch (Exception e)
			{
				// Parse errors are only logged; the user sees no message and the stored record is
				// left as it was.
				Log.e("TrafficInfoActivity", "查询失败 " + e.toString());
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse)
		{
			DialogHelper.showTost(WangbanCarLienceActivity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart()
		{
			// Closed again in onFinish.
			DialogHelper.showProgressDialog(WangbanCarLienceActivity.this,
					"正在获取数据...");
		}

		@Override
		public void onFinish()
		{
			DialogHelper.closeProgressDialog();
		}
	};
	/**
	 * Converts two raw HTML resources into styled text with Html.fromHtml and stores them with the
	 * title and the target class in Global.w_dl.
	 */
	void setDLBusinesstip(String title,Class<?> cls,int r1,int r2)
	{
		InputStream inputStream1=getResources().openRawResource(r1);
		InputStream inputStream2=getResources().openRawResource(r2);
		CharSequence param1=Html.fromHtml(FileHelper.GetStringByStream(inputStream1));
		CharSequence param2=Html.fromHtml(FileHelper.GetStringByStream(inputStream2));
		Global.w_dl.setBTctivity(title, param1, param2, cls);
	}
	
	/**
	 * Same as setDLBusinesstip but with a third tip text.
	 */
	void setDLBusinesstip2(String title,Class<?> cls,int r1,int r2,int r3)
	{
		InputStream inputStream1=getResources().openRawResource(r1);
		InputStream inputStream2=getResources().openRawResource(r2);
		InputStream inputStream3=getResources().openRawResource(r3);
		CharSequence param1=Html.fromHtml(FileHelper.GetStringByStream(inputStream1));
		CharSequence param2=Html.fromHtml(FileHelper.GetStringByStream(inputStream2));
		CharSequence param3=Html.fromHtml(FileHelper.GetStringByStream(inputStream3));
		Global.w_dl.setBTctivity(title, param1, param2,param3, cls);
	}
	
	/**
	 * Three tip texts plus the type code ctype, passed last to setBTctivity.
	 */
	void setDLBusinesstip3(String ctype,String title,Class<?> cls,int r1,int r2,int r3)
	{
		InputStream inputStream1=getResources().openRawResource(r1);
		InputStream inputStream2=getResources().openRawResource(r2);
		InputStream inputStream3=getResources().openRawResource(r3);
		CharSequence param1=Html.fromHtml(FileHelper.GetStringByStream(inputStream1));
		CharSequence param2=Html.fromHtml(FileHelper.GetStringByStream(inputStream2));
		CharSequence param3=Html.fromHtml(FileHelper.GetStringByStream(inputStream3));
		Global.w_dl.setBTctivity(title, param1, param2,param3, cls,ctype);
	}
    void setCornerListData()
    {
    	// These keys must match the from array of the adapter below: name feeds tvContent and
    	// icname feeds imgIcon.
    	String icname ="ico";
		String name = "content";
		List<Map<String, Object>> dataSource = new ArrayList<Map<String, Object>>();
		// user type "2" gets no license items
		if (Global.w_user != null && Global.w_user.getUsertype() != null
				&& Global.w_user.getUsertype().equals("2"))
		{

		} 
		else {
			// Insertion order sets row positions 0 to 8, which the click switch relies on.
			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put(icname, R.drawable.driving0);
			map4.put(name, "补领机动车驾驶证");
			dataSource.add(map4);
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(icname, R.drawable.driving3);
			map.put(name, "有效期满换证");
			dataSource.add(map);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put(icname, R.drawable.motor1);
			map2.put(name, "达到规定年龄换证");
			dataSource.add(map2);
			
			Map<String, Object> map6 = new HashMap<String, Object>();
			map6.put(icname, R.drawable.driving10);
			map6.put(name, "自愿降低准驾车型换证");
			dataSource.add(map6);
			
			Map<String, Object> map7 = new HashMap<String, Object>();
			map7.put(icname, R.drawable.driving9);
			map7.put(name, "驾驶证转入换证");
			dataSource.add(map7);

			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put(icname, R.drawable.driving6);
			map3.put(name, "驾驶人信息发生变化换证");
			dataSource.add(map3);
			
			Map<String, Object> map5 = new HashMap<String, Object>();
			map5.put(icname, R.drawable.driving7);
			map5.put(name, "驾驶证损毁换证");
			dataSource.add(map5);
			
			Map<String, Object> map8 = new HashMap<String, Object>();
			map8.put(icname, R.drawable.driving8);
			map8.put(name, "提交驾驶人身体条件证明");
			dataSource.add(map8);
			
			Map<String, Object> map9 = new HashMap<String, Object>();
			map9.put(icname, R.drawable.driving2);
			map9.put(name, "变更机动车驾驶人联系方式");
			dataSource.add(map9);

		}
		SimpleAdapter adapter = new SimpleAdapter(WangbanCarLienceActivity.this,dataSource,R.layout.wangban_car_lience_item,new String[] { name,icname }, new int[] { R.id.tvContent,R.id.imgIcon });
		cLience.setAdapter(adapter);
    }
    @Override
	public void onBackPressed()
    {
        // super is not called, so this screen is not finished directly; CLEAR_TOP with SINGLE_TOP
        // brings an existing MainActivity to the front and finishes the activities above it, this
        // one included.
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}
}
