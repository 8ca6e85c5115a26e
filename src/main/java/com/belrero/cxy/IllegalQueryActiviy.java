/*
 * Shows the traffic-violation service menu and routes each entry to its next screen. Before
 * opening a screen, the two fine and query entries write a "start" flag into Global.illegalMap and
 * load a title, a target page class and two raw HTML tip resources into Global.w_dl. The next
 * screen reads those globals, so they must be set before it starts. The licence-violation entry
 * reuses Global.w_DriverInfo when it is set and otherwise fetches it, then opens the record query.
 * Pressing back returns to MainActivity.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanDriverInfoMDL;
import com.belrero.cxy.util.FileHelper;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.io.InputStream;

import org.json.JSONObject;

public class IllegalQueryActiviy extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegalquery);
		init();
	}
	

	void init() {
		// Only a user whose getIsvip() equals "yes", ignoring case, gets a listener on the
		// privilege entry and sees it with its divider line; for anyone else both stay hidden.
		if(Global.w_user.getIsvip().equalsIgnoreCase("yes"))
		{
			findViewById(R.id.wangbanllayout22).setOnClickListener(clickListener);
			findViewById(R.id.wangbanllayout22).setVisibility(View.VISIBLE);
			findViewById(R.id.tvline1).setVisibility(View.VISIBLE);
		}else
		{
			findViewById(R.id.wangbanllayout22).setVisibility(View.GONE);
			findViewById(R.id.tvline1).setVisibility(View.GONE);
		}
		
		findViewById(R.id.wangbanllayout2).setOnClickListener(clickListener);
		findViewById(R.id.wangbanllayout4).setOnClickListener(clickListener);
		findViewById(R.id.wangbanllayout5).setOnClickListener(clickListener);
		
		tvtip1=(TextView) findViewById(R.id.tvtip1);
		tvtip2=(TextView) findViewById(R.id.tvtip2);
		tvtip3=(TextView) findViewById(R.id.tvtip3);
		tvtip4=(TextView) findViewById(R.id.tvtip4);
		
		// Html.fromHtml turns the font tags into colour spans, so each tip shows black text with
		// the key phrases in blue.
		Spanned s1 = Html.fromHtml("<font color='black'>1、可查询</font><font color='#0099FF'> 广州市籍机动车在全国(除港澳台)</font><font color='black'>及</font><font color='#0099FF'> 全国(除港澳台)机动车在广州市</font><font color='black'>的交通违法记录。</font>");
		Spanned s2 = Html.fromHtml("<font color='black'>2、可确认</font><font color='#0099FF'> 广州市籍机动车在广州市、外省</font><font color='black'>及</font><font color='#0099FF'> 广东省籍机动车在广州市</font><font color='black'>的交通违法记录。</font>");
		Spanned s3 = Html.fromHtml("<font color='black'>3、本查询结果</font><font color='#0099FF'> 可能存在延迟 </font><font color='black'>仅供参考，具体以公安交警部门的书面通知或窗口的查询结果为准。</font>");
		Spanned s4 = Html.fromHtml("<font color='black'>4、如您对违法事实有异议，请前往</font><font color='#0099FF'> 广州市交警支队机动大队违法处理中心 </font><font color='black'>窗口办理。</font>");

		
		tvtip1.setText(s1);
		tvtip2.setText(s2);
		tvtip3.setText(s3);
		tvtip4.setText(s4);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wangbanllayout2://交通违法确认及缴纳罚款
				
				//设置页面说明资料
				Global.illegalMap.put("start", "1");
				// Both this entry and the query entry below open the same
				// IllegalQueryStep1Activiy. They differ only in the "start" value ("1" here, "2"
				// there) and in the page class stored through setDLBusinesstip, so these writes
				// must come before startActivity.
				setDLBusinesstip("交通违法确认及缴纳罚款", 
						IllegalQueryStep2Activiy.class,R.raw.wangbanbusinesstip22, 
						R.raw.wangbanbusinesstip14);
				
				UIHelper.startActivity(IllegalQueryActiviy.this, IllegalQueryStep1Activiy.class, null);
		
				break;
				
			case R.id.wangbanllayout22:
				
				privilegeQuery();
		
				break;
				
			case R.id.wangbanllayout4://交通违法查询
				//设置页面说明资料
				Global.illegalMap.put("start", "2");
				setDLBusinesstip("交通违法查询", 
						IllegalQueryOtherCarActiviy.class,R.raw.wangbanbusinesstip22, 
						R.raw.wangbanbusinesstip14);
				UIHelper.startActivity(IllegalQueryActiviy.this, IllegalQueryStep1Activiy.class, null);
			
				break;
			case R.id.wangbanllayout5://驾驶证交通违法查询
				
				illegalQuery();
				
				break;
			}
		}
	};

	void privilegeQuery()
	{
		
		Intent intent =new Intent(IllegalQueryActiviy.this,PrivilegeQueryActiviy.class);
		startActivity(intent);
	}
	
	void illegalQuery()
	{
		// The driver record is fetched at most once per cached value. When Global.w_DriverInfo is
		// already set, the request is skipped and the query screen opens at once.
		WangbanWS ws=new WangbanWS(getApplicationContext());
		if(Global.w_DriverInfo==null)
		{
			// The request uses the user's licence number, document number and the device MAC
			// address; queryLienceResponseHandler caches the result and navigates.
			ws.getDriver(Global.w_user.getDrvLience(), Global.w_user.getDocNum(),SystemUtil.getMacAddress(IllegalQueryActiviy.this), queryLienceResponseHandler);
		}else{
			gotoQueryActivity();	
		}
	}
	
	void gotoQueryActivity()
	{
		UIHelper.startActivity(IllegalQueryActiviy.this,
				IllegalRecordQueryActivity.class, null);
	}
	
	JsonHttpResponseHandler queryLienceResponseHandler=new JsonHttpResponseHandler(){
		 
		
		@Override
		public void onSuccess(JSONObject response) {
			try {
				// Navigation only happens when the status check passes. Any exception in parsing
				// is swallowed, so a bad reply shows no message and leaves the user on this
				// screen.
				if (JsonUtil.GetJsonStatu(response)) {
					WangbanDriverInfoMDL drvInfo = Json2EntitiesUtil
							.getWangbanLicenceInfo(response);
					Global.w_DriverInfo=drvInfo;
					gotoQueryActivity();
				} 
			} catch (Exception e) {

			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			// Network failures only show a timeout toast; Global.w_DriverInfo stays null, so the
			// next tap retries the request.
			DialogHelper.showTost(IllegalQueryActiviy.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}
		
		@Override
		public void onStart() {
			// The progress dialog opened here is closed in onFinish, which pairs it for both
			// success and failure.
			DialogHelper.showProgressDialog(IllegalQueryActiviy.this, "正在获取数据...");
		}
		
		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};
	
	
	/**
	 * 初始化交通说明资料
	 * 
	 * @param title
	 * @param page
	 * @param yellow
	 * @param gree
	 */
	void setDLBusinesstip(String title,Class<?> page, 
			int yellow, int gree) {
		 // Reads both raw resources into strings through FileHelper and parses them as HTML. The
		 // first resource goes to setBTctivity as the second argument and the second resource as
		 // the third, so the order of the two ids matters.
		 InputStream yellow_stream = getResources().openRawResource(yellow);
		 InputStream gree_stream = getResources().openRawResource(gree);
		 
		 String res2=FileHelper.GetStringByStream(yellow_stream);
		 String res3=FileHelper.GetStringByStream(gree_stream);
		Spanned str2 = Html.fromHtml(res2);
		Spanned str3 =Html.fromHtml(res3);
 
		 Global.w_dl.setBTctivity(title,str2,str3, page);
	}

	@Override
	public void onBackPressed() {
		// SINGLE_TOP plus CLEAR_TOP brings an existing MainActivity to the front and finishes the
		// activities above it in the task, instead of stacking a new copy. super.onBackPressed is
		// not called.
		Intent intent=new Intent();
		intent.setClass(IllegalQueryActiviy.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Bound in init and filled with the four coloured tips.
	 */
	TextView tvtip1;
	TextView tvtip2;
	TextView tvtip3;
	TextView tvtip4;
}
