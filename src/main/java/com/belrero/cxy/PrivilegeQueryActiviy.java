/*
 * Lets the user pick a plate type and a handling status from list dialogs, type a plate number,
 * and query traffic violations through WangbanWS. The picked codes live in cartypeString and clbj,
 * and the submit click reads them only after vierfy passes. The JSON reply goes to
 * queryVehicleResponseHandler. On success it stores the parsed list in Global.illegalInfoList,
 * stamps each entry with the full plate, sets Global.source and opens IllegalQueryStep3Activiy
 * with the plate in a map. When the reply's status is not successful, it shows the server's msg
 * instead.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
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

public class PrivilegeQueryActiviy extends BaseActivity {

	TextView tvhpzl, tvlikes, tvclzt;
	EditText tccphm;
	String hphm = "";
	/**
	 * Plate-type code sent with the query; "02" pairs with the 小型汽车 label that init shows, which
	 * is index 1 in startSelect.
	 */
	String cartypeString = "02";
	/**
	 * Handling-status code; "2" pairs with the 全部 label that init shows, which selectType also
	 * sets for index 2.
	 */
	String clbj = "2";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.privilegequery);
		init();
	}

	private void init() {
		this.setTitle("交通违法查询");
		tvhpzl = (TextView) findViewById(R.id.tvhpzl);
		tvlikes = (TextView) findViewById(R.id.tvlikes);
		tvclzt = (TextView) findViewById(R.id.tvclzt);
		tvhpzl.setText("小型汽车");
		tvclzt.setText("全部");
		tvlikes.setText(Html.fromHtml("<font color='black'>号牌号码：</font><font color='#0099FF'>(样例：粤A123B4)"));
		tccphm = (EditText) findViewById(R.id.tvcphm);

		((Button) findViewById(R.id.btnsubmit))
				.setOnClickListener(clickListener);
		((LinearLayout) findViewById(R.id.wangbanllayout2))// 选择号牌种类
				.setOnClickListener(clickListener);
		((LinearLayout) findViewById(R.id.wangbanllayout3))// 选择处理状态
				.setOnClickListener(clickListener);
		
		// Input is forced to upper case and capped at 6 characters; 粤 is never typed but is
		// prefixed when the request is built, so a 6-character entry becomes a 7-character plate.
		tccphm.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(6) });
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wangbanllayout2:
				startSelect();
				break;
			case R.id.btnsubmit:
				// Only a plate of 5 or 6 characters gets past this check to the service call.
				if (vierfy()) {
					WangbanWS ws = new WangbanWS(getApplicationContext());
					// Arguments are the type code, the plate with 粤 prepended, the device MAC
					// address, a fixed "2", the status code and the handler that receives the
					// reply.
					ws.getVioSurveilSpecial(
							cartypeString,
							"粤" + tccphm.getText().toString(),
							SystemUtil.getMacAddress(getApplicationContext()),
							"2", clbj, queryVehicleResponseHandler);
				}
				break;
			case R.id.wangbanllayout3:
				selectType();
			default:
				break;
			}
		}
	};
	/**
	 * onStart shows a progress dialog before the request and onFinish closes it, so the dialog
	 * spans the whole request.
	 */
	JsonHttpResponseHandler queryVehicleResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			try {
				JSONObject json = new JSONObject(content);
				if (JsonUtil.GetJsonStatu(json)) {
					Global.illegalInfoList = Json2EntitiesUtil.getWeifaInfo(
							json);
					for (WangbanIllegalInfoMDL weifa : Global.illegalInfoList) {
						// The plate is read again from the input when the reply arrives and copied
						// into every parsed entry; the same string goes into the map for the next
						// screen under the key hphm.
						weifa.setHphm("粤"
								+ ((EditText) findViewById(R.id.tvcphm))
										.getText().toString());
					}
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("hphm", "粤"+ ((EditText) findViewById(R.id.tvcphm))
							.getText().toString());
					// Records this screen as the origin in shared global state before the next
					// screen starts.
					Global.source = "PrivilegeQuery";
					UIHelper.startActivity(PrivilegeQueryActiviy.this,
							IllegalQueryStep3Activiy.class,map);
				} else {
					DialogHelper.showTost(getApplicationContext(),
							JsonUtil.GetString(json, "msg"));
				}
			} catch (JSONException e) {
				// A malformed reply is only logged: no toast is shown and no screen opens.
				e.printStackTrace();
			}
		}

		// Any network failure shows a timeout toast before the base handling runs.
		public void onFailure(Throwable error, JSONObject json) {
			DialogHelper.showTost(PrivilegeQueryActiviy.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(error, json);
		}

		public void onStart() {
			DialogHelper.showProgressDialog(PrivilegeQueryActiviy.this,
					"查询中...");
		};

		public void onFinish() {
			DialogHelper.closeProgressDialog();
		};
	};

	/**
	 * Returns true only when a type code is set and the plate text has at least 5 characters; each
	 * failing check shows its own toast and returns false.
	 */
	boolean vierfy() {
		boolean v = false;
		if (cartypeString.equalsIgnoreCase("")) {
			DialogHelper.showTost(getApplicationContext(), "请选择号牌种类");
		} else if (tccphm.getText().toString().length() < 5) {
			DialogHelper.showTost(getApplicationContext(), "车牌号为空或填写的位数不对");
		} else {
			v = true;
		}
		return v;
	}

	void startSelect() {

		Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String[] choices;
		// Labels are listed in the same order as the code mapping in the click handler below;
		// inserting or moving one shifts the code of every label after it.
		choices = new String[] { "大型汽车", "小型汽车", "使馆汽车", "领馆汽车", "境外汽车", "外籍汽车",
				"普通摩托车", "轻便摩托车", "使馆摩托车", "领馆摩托车", "境外摩托车", "外籍摩托车", "低速车",
				"拖拉机", "挂车", "教练汽车", "教练摩托车", "试验汽车", "试验摩托车", "临时入境汽车",
				"临时入境摩托车", "临时行驶车", "警用汽车", "警用摩托", "原农机号牌", "香港入出境车",
				"澳门入出境车", "武警号牌", "军队号牌", "其他号牌" };
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext)
				.setTitle("请选择");
		// -1 opens the list with nothing checked, so the current choice is not highlighted.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Indexes 0 to 26 map to the index plus one, zero-padded; for example,
						// index 5 (外籍汽车) gives "06". The last three indexes jump to "31", "32" and
						// "99", and any other index keeps the previous code.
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
						default:
							break;
						}
						// The label comes from the same array as the mapping, so the shown text
						// matches the chosen code.
						tvhpzl.setText(choices[which]);
						dialog.dismiss();
					}

				});
		String condition = "取消";
		// Cancelling only dismisses the dialog, so the previously chosen code and label stay in
		// place.
		builder.setNegativeButton(condition, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	void selectType() {
		Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String[] choices;
		choices = new String[] { "未处理", "已处理", "全部" };
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext)
				.setTitle("请选择");
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The status code is the index as a string: 未处理 gives "0", 已处理 gives "1"
						// and 全部 gives "2".
						switch (which) {
						case 0:
							clbj = "0";
							break;
						case 1:
							clbj = "1";
							break;
						case 2:
							clbj = "2";
							break;
						default:
							break;
						}
						tvclzt.setText(choices[which]);
						dialog.dismiss();
					}

				});
		String condition = "取消";
		builder.setNegativeButton(condition, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
