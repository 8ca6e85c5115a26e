/*
 * Collects another vehicle's plate type, province prefix, plate number, engine digits and
 * identification code, then queries its violations. Two dialogs fill the plate type and prefix:
 * the type dialog sets both a display label and the code in cartypeString, and the prefix dialog
 * sets tvCarEx. On submit, vierfy gates the request to WangbanWS. A successful reply is stored in
 * Global.illegalInfoList, each record is stamped with the full plate, and IllegalQueryStep3Activiy
 * opens.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanIllegalInfoMDL;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IllegalQueryOtherCarActiviy extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.illegalqueryothercar);
		init();
	}

	private void init() {
		// The title comes from Global.w_dl, which the menu screen filled through setDLBusinesstip
		// before starting this flow.
		setTitle(Global.w_dl.getWbt_title());
		tvhpzl = (TextView) findViewById(R.id.tvhpzl);
		tvCarEx = (TextView) findViewById(R.id.tvCarEx);
		tvCarEx.setOnClickListener(clickListener);
		tvTrip = (TextView) findViewById(R.id.tvTip1);
		Spanned s1=Html.fromHtml("<font color='black'>号牌号码：</font><font color='#0099FF'>(样例：粤A123B4)");
		tvTrip.setText(s1);//提示
		// This default label matches the default code "02" in cartypeString, which is what picking
		// index 1 in startSelect produces.
		tvhpzl.setText("小型汽车");
		tccphm = (EditText) findViewById(R.id.tvcphm);
		dtengine = (EditText) findViewById(R.id.tvengine);
		dtcode = (EditText) findViewById(R.id.tvcpcode);
		((Button) findViewById(R.id.btnsubmit)).setOnClickListener(clickListener);
		((LinearLayout) findViewById(R.id.wangbanllayout2)).setOnClickListener(clickListener);
		// AllCaps runs before LengthFilter, so typed letters are upper-cased and the number is
		// capped at 6 characters. The province prefix is kept separately in tvCarEx and prepended
		// at query time, e.g. "粤" + "A123B4".
		tccphm.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(6)}); //限制小写为大写，6位
		
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.wangbanllayout2:
				
				startSelect();
				break;
			case R.id.tvCarEx:
				startSelect2();
				break;
			case R.id.btnsubmit:
				if (vierfy()) {
					 WangbanWS ws=new WangbanWS(getApplicationContext());
					 // The arguments go in this order: identification code, plate type code, full
					 // plate (prefix plus number), MAC address, then engine digits.
					 ws.getVehicleViolationList(dtcode.getText().toString(), cartypeString,  tvCarEx.getText().toString()+tccphm.getText().toString(), SystemUtil.getMacAddress(IllegalQueryOtherCarActiviy.this),dtengine.getText().toString(), queryVehicleResponseHandler);

				}
				break;
			}

		}
	};

	/**
	 * Checks run in order and only the first failing check shows a toast. A request needs a
	 * non-empty type code, a plate of at least 5 characters, at least 4 engine characters and at
	 * least 6 identification characters.
	 */
	boolean vierfy() {
		boolean isVerfy = false;

		if (cartypeString.equalsIgnoreCase("")) {
			DialogHelper.showTost(getApplicationContext(), "请选择号牌种类");
		} else if (tccphm.getText().toString().length()<5) {
			DialogHelper.showTost(getApplicationContext(), "车牌号为空或填写的位数不对");
		} else if (dtengine.getText().toString().length()<4) {
			DialogHelper.showTost(getApplicationContext(), "发动机号为空或填写的不是后四位");
		} else if (dtcode.getText().toString().length()<6) {
			DialogHelper.showTost(getApplicationContext(), "车辆识别码为空或填写的不是后四位");
		} else {
			isVerfy = true;
		}

		return isVerfy;
	}
	
	void startSelect() {
		Context dialogContext = new ContextThemeWrapper(IllegalQueryOtherCarActiviy.this, android.R.style.Theme_Light);
		String cancel = "取消";
		// Positions 0 to 26 map to two-digit codes equal to index + 1 ("挂车" at 14 gives "15").
		// Position 27 gives "31", 28 gives "32" and 29 gives "99", so the array order must stay
		// aligned with the switch below.
		final String[] choices = { "大型汽车", "小型汽车", "使馆汽车", "领馆汽车", "境外汽车",
				"外籍汽车", "普通摩托车", "轻便摩托车", "使馆摩托车", "领馆摩托车", "境外摩托车", "外籍摩托车",
				 "低速车",  "拖拉机",  "挂车",
				 "教练汽车", "教练摩托车", "试验汽车", "试验摩托车",
				 "临时入境汽车", "临时入境摩托车", "临时行驶车", "警用汽车", "警用摩托",
				 "原农机号牌",  "香港入出境车", "澳门入出境车", "武警号牌",
				"军队号牌", "其他号牌" };
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder ab = new AlertDialog.Builder(dialogContext);
		ab.setTitle("请选择");
		// Passing -1 preselects nothing. A tap sets both the code and the visible label from the
		// same index, then closes the dialog.
		ab.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							cartypeString = "01";
							break;
						case 1:
							cartypeString = "02";
							break;
						case 2:
							cartypeString = "03";
							break;
						case 3:
							cartypeString = "04";
							break;
						case 4:
							cartypeString = "05";
							break;
						case 5:
							cartypeString = "06";
							break;
						case 6:
							cartypeString = "07";
							break;
						case 7:
							cartypeString = "08";
							break;
						case 8:
							cartypeString = "09";
							break;
						case 9:
							cartypeString = "10";
							break;
						case 10:
							cartypeString = "11";
							break;
						case 11:
							cartypeString = "12";
							break;
						case 12:
							cartypeString = "13";
							break;
						case 13:
							cartypeString = "14";
							break;
						case 14:
							cartypeString = "15";
							break;
						case 15:
							cartypeString = "16";
							break;
						case 16:
							cartypeString = "17";
							break;
						case 17:
							cartypeString = "18";
							break;
						case 18:
							cartypeString = "19";
							break;
						case 19:
							cartypeString = "20";
							break;
						case 20:
							cartypeString = "21";
							break;
						case 21:
							cartypeString = "22";
							break;
						case 22:
							cartypeString = "23";
							break;
						case 23:
							cartypeString = "24";
							break;
						case 24:
							cartypeString = "25";
							break;
						case 25:
							cartypeString = "26";
							break;
						case 26:
							cartypeString = "27";
							break;
						case 27:
							cartypeString = "31";
							break;
						case 28:
							cartypeString = "32";
							break;
						case 29:
							cartypeString = "99";
							break;
						}
						tvhpzl.setText(choices[which]);
						dialog.dismiss();
					}
				});
		// Cancelling leaves the previous code and label untouched.
		ab.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		ab.create().show();
	}

	void startSelect2() {

		Context dialogContext = new ContextThemeWrapper(IllegalQueryOtherCarActiviy.this, android.R.style.Theme_Light);
		String cancel = "取消";
		// The chosen abbreviation only goes into tvCarEx; it becomes the plate prefix when the
		// request and results are built.
		final String[] choices = { "粤", "鄂", "豫", "皖", "赣", "冀", "鲁", "浙",
				"苏", "湘", "闽", "蒙", "京", "辽", "渝", "沪", "陕", "川", "黑",
				"晋", "桂", "吉", "宁", "贵", "琼", "甘", "青", "津", "云", "藏",
				"新"};
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder ab = new AlertDialog.Builder(dialogContext);
		ab.setTitle("请选择");
		ab.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tvCarEx.setText(choices[which]);
						dialog.dismiss();
					}
				});
		ab.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		ab.create().show();
	}

	TextView tvhpzl;
	TextView tvCarEx;
	TextView tvTrip;

	EditText tccphm;
	EditText dtengine;
	EditText dtcode;
	String hphm = "";
	/**
	 * Starts at "02" so a user who never opens the type dialog still passes the empty check in
	 * vierfy.
	 */
	String cartypeString = "02";

	JsonHttpResponseHandler queryVehicleResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(String responseText) {
			try {
				// This overload receives the raw text and parses it itself; a JSONException is
				// only printed, with no toast and no navigation.
				JSONObject response = new JSONObject(responseText);
				if (JsonUtil.GetJsonStatu(response)) {
					Global.illegalInfoList = Json2EntitiesUtil.getWeifaInfo(response);
					// The plate type code is saved for later screens in the flow.
					Global.illegalMap.put("hpzl", cartypeString);
					// Every returned record gets the full plate. It is read from the views when
					// the reply arrives, so edits made during the request would be used.
					for (WangbanIllegalInfoMDL r : Global.illegalInfoList) {
						r.setHphm(tvCarEx.getText().toString()
								+ ((EditText) findViewById(R.id.tvcphm))
										.getText().toString());
					}

					// The full plate is handed to IllegalQueryStep3Activiy under the key "hphm".
					HashMap<String, String> intents=new HashMap<String, String>();
					intents.put("hphm", tvCarEx.getText().toString()
							+ ((EditText) findViewById(R.id.tvcphm)).getText().toString());
					UIHelper.startActivity(IllegalQueryOtherCarActiviy.this,
							IllegalQueryStep3Activiy.class, intents);
				} else {
					// When the status check fails, the server's "msg" field is shown instead.
					DialogHelper.showTost(getApplicationContext(), JsonUtil.GetString(response, "msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			// Failures show only a timeout toast, and the form keeps its input for another try.
			DialogHelper.showTost(IllegalQueryOtherCarActiviy.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}
		
		@Override
		public void onStart() {
			// The progress dialog opened here is closed in onFinish.
			DialogHelper.showProgressDialog(IllegalQueryOtherCarActiviy.this, "查询车辆信息...");
		}
		
		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};
}
