/*
 * Lets a user without an account query traffic violations for one vehicle. onCreate builds the
 * form and requests a captcha image at once; getcodeHandler decodes it from Base64 into
 * imgVericode, and tapping the image fetches a new one. Two pickers set the plate-type code and
 * the province prefix. On submit, vierfy checks the field lengths before the query is sent.
 * queryVehicleResponseHandler then stores the parsed records in Global.illegalInfoList, tags each
 * with the full plate, sets Global.source and opens IllegalQueryStep3Activiy.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanIllegalInfoMDL;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.HashMap;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class AnonymousQueryActiviy extends BaseActivity {
	ProgressBar pbimg;
	ImageView imgVericode;

	EditText tccphm;
	EditText dtengine;
	EditText etVericode;
	EditText dtcode;
	TextView tvAQtip1;
	TextView tvAQtip2;
	TextView tvAQtip3;
	TextView tvhpzl;
	TextView tvCarEx;
	/**
	 * Holds the most recent captcha image; it is replaced on each successful fetch and recycled in
	 * onDestroy.
	 */
	Bitmap bitmap;
	String hphm = "";
	/**
	 * Plate-type code sent with the query; "02" matches index 1 of the type picker, the same type
	 * whose label init shows.
	 */
	String cartypeString = "02";

	/**
	 * One listener serves the type row, the province label, the captcha image and the submit
	 * button, and dispatches on the view id.
	 */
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
			case R.id.imgVericode:
				loadData();
				break;
			case R.id.btnsubmit:
				if (vierfy()) {
					WangbanWS ws = new WangbanWS(getApplicationContext());

					// The plate sent is the province prefix plus the trimmed plate field, e.g. "粤"
					// + "A12345" gives "粤A12345". The identification code and engine number are
					// sent untrimmed.
					ws.getOthersVehicleViolationListCaptchaword(cartypeString,
							tvCarEx.getText().toString().trim()+tccphm.getText().toString().trim(), SystemUtil.getMacAddress(AnonymousQueryActiviy.this), dtcode
									.getText().toString(), dtengine.getText()
									.toString(), etVericode.getText()
									.toString(), queryVehicleResponseHandler);
				}
			default:
				break;
			}

		}
	};
	/**
	 * Progress dialog opens in onStart and closes in onFinish. On success the status flag picks
	 * between showing results and toasting the server's "msg".
	 */
	JsonHttpResponseHandler queryVehicleResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {

			try {
				JSONObject jsonObject = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					Global.illegalInfoList = Json2EntitiesUtil
							.getWeifaInfo(jsonObject);
					
					// Each parsed record gets the plate built from tvCarEx and the plate field
					// (the same view as tccphm) without trimming, unlike the value sent in the
					// request.
					for (WangbanIllegalInfoMDL obj : Global.illegalInfoList) {
						
							obj.setHphm(tvCarEx.getText().toString()+ ((EditText) findViewById(R.id.tvcphm)).getText()
								.toString());
					}
					HashMap<String, String> map = new HashMap<String, String>();
					// The same untrimmed plate string goes to the next screen as the "hphm" extra.
					map.put("hphm", tvCarEx.getText().toString()+((EditText) findViewById(R.id.tvcphm))
							.getText().toString());
					Global.source="AnonymousQuery";// 查询返回标志
					UIHelper.startActivity(AnonymousQueryActiviy.this,
							IllegalQueryStep3Activiy.class, map);
				} else {
					DialogHelper.showTost(getApplicationContext(),
							JsonUtil.GetString(jsonObject, "msg"));
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			// Any failure, whatever its cause, shows the same timeout text.
			DialogHelper.showTost(AnonymousQueryActiviy.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(AnonymousQueryActiviy.this,
					"查询中...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};
	JsonHttpResponseHandler getcodeHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {

			try {
				JSONObject jsonObject = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					// The "data" field carries the captcha image as Base64. It is decoded to bytes
					// and turned into a bitmap by PhotoUtil with the arguments 70 and 30.
					String imgdata = jsonObject.getString("data");
					byte[] bitmapArray;
					bitmapArray = Base64.decode(imgdata);
					bitmap = PhotoUtil.decodeSampledBitmapFromByte(bitmapArray,
							70, 30);
					imgVericode.setImageBitmap(bitmap);

				} else {
					DialogHelper.showTost(getApplicationContext(),
							JsonUtil.GetString(jsonObject, "msg"));
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(AnonymousQueryActiviy.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			// While a captcha loads the spinner replaces the image; onFinish swaps them back.
			pbimg.setVisibility(View.VISIBLE);
			imgVericode.setVisibility(View.GONE);

		}

		@Override
		public void onFinish() {
			pbimg.setVisibility(View.GONE);
			imgVericode.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.anonymousquery);
		init();
		// Must follow init, because getcodeHandler uses pbimg and imgVericode, which init assigns.
		loadData();
	}

	private void init() {
		setTitle("机动车违法查询");
		tvCarEx = (TextView) findViewById(R.id.tvCarEx);
		tvhpzl = (TextView) findViewById(R.id.tvhpzl);
		tvAQtip1 = (TextView) findViewById(R.id.tvAQtip1);
		tvAQtip2 = (TextView) findViewById(R.id.tvAQtip2);
		tvAQtip3 = (TextView) findViewById(R.id.tvAQtip3);
		pbimg = (ProgressBar) findViewById(R.id.pbimg);
		imgVericode = (ImageView) findViewById(R.id.imgVericode);
		imgVericode.setOnClickListener(clickListener);
		tvCarEx.setOnClickListener(clickListener);

		// Initial label matches the default cartypeString "02", so the screen and the sent code
		// agree before any choice is made.
		tvhpzl.setText("小型汽车");
		tvAQtip1
				.setText(Html
						.fromHtml("<font color='black'>1、提供非注册公众用户查询机动车交通违法，可查询</font><font color='#0099FF'> 全国（除港澳台）机动车在广州市 </font><font color='black'>的交通违法。</font>"));
		tvAQtip2
				.setText(Html
						.fromHtml("<font color='black'>2、查询结果</font><font color='#0099FF'> 不包含现场执法 </font><font color='black'>的交通违法记录。</font>"));
		tvAQtip3
				.setText(Html
						.fromHtml("<font color='black'>3、本查询结果</font><font color='#0099FF'> 可能存在延迟 </font><font color='black'>仅供参考，具体以公安交警部门书面通知或窗口的查询结果为准。</font>"));
		tccphm = (EditText) findViewById(R.id.tvcphm);
		dtengine = (EditText) findViewById(R.id.tvengine);
		etVericode = (EditText) findViewById(R.id.etVericode);
		dtcode = (EditText) findViewById(R.id.tvcpcode);

		Button sbtn = (Button) findViewById(R.id.btnsubmit);
		sbtn.setOnClickListener(clickListener);

		LinearLayout wangbanllayout2 = (LinearLayout) findViewById(R.id.wangbanllayout2);
		wangbanllayout2.setOnClickListener(clickListener);

		// Plate input is forced to upper case and capped at 6 characters. With vierfy's minimum of
		// 5, only 5 or 6 characters pass.
		tccphm.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(6) });

	}

	void loadData() {
		WangbanWS ws = new WangbanWS(getApplicationContext());
		// Each call asks for a fresh captcha keyed by the device id and two fixed codes; the
		// result arrives in getcodeHandler.
		ws.fetchCaptchaImage(SystemUtil.getDeviceId(this), "07", "0701",
				getcodeHandler);
	}

	/**
	 * Checks run in order and only the first failure is toasted. Lengths are untrimmed, so spaces
	 * count. Minimums are plate 5, engine 4 and identification code 6, e.g. engine "123" fails and
	 * returns false.
	 */
	boolean vierfy() {
		boolean vierfy = false;
		if (cartypeString.equalsIgnoreCase("")) {
			DialogHelper.showTost(getApplicationContext(), "请选择号牌种类");
		} else if (tccphm.getText().toString().length() < 5) {
			DialogHelper.showTost(getApplicationContext(), "车牌号为空或填写的位数不对");
		} else if (dtengine.getText().toString().length() < 4) {
			DialogHelper.showTost(getApplicationContext(), "发动机号为空或填写的不是后四位");
		} else if (dtcode.getText().toString().length() < 6) {
			DialogHelper.showTost(getApplicationContext(), "车辆识别码为空或填写的不是后四位");
		} else {
			vierfy = true;
		}
		return vierfy;

	}

	void startSelect2() {

		// Wraps this activity in the light theme so the dialog and its list items use it.
		final Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String cancel = "取消";
		final String[] choices = { "粤", "鄂", "豫", "皖", "赣", "冀", "鲁", "浙", "苏",
				"湘", "闽", "蒙", "京", "辽", "渝", "沪", "陕", "川", "黑", "晋", "桂",
				"吉", "宁", "贵", "琼", "甘", "青", "津", "云", "藏", "新" };
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);

		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选择");
		// The index -1 leaves no item preselected. Picking a province sets tvCarEx, which becomes
		// the plate prefix in both the request and the stored records.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes choices directly, since the adapter shows the same array.
						tvCarEx.setText(choices[which]);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	void startSelect() {
		final Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String cancel = "取消";
		// The list has 30 entries, and their positions drive the switch below, so inserting or
		// reordering entries changes the codes sent.
		final String[] choices = { "大型汽车", "小型汽车", "使馆汽车", "领馆汽车", "境外汽车",
				"外籍汽车", "普通摩托车", "轻便摩托车", "使馆摩托车", "领馆摩托车", "境外摩托车",
				"外籍摩托车", "低速车", "拖拉机", "挂车", "教练汽车", "教练摩托车", "试验汽车",
				"试验摩托车", "临时入境汽车", "临时入境摩托车", "临时行驶车", "警用汽车", "警用摩托",
				"原农机号牌", "香港入出境车", "澳门入出境车", "武警号牌", "军队号牌", "其他号牌" };

		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);

		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选择");
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Indices 0–26 map to "01"–"27" (index plus one, zero-padded), while 27,
						// 28 and 29 map to "31", "32" and "99". For example, 挂车 at index 14 sends
						// "15".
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
						// Label and code are set from the same index, which keeps them in step.
						tvhpzl.setText(choices[which]);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		// Recycles the captcha bitmap only if one exists and was not already recycled, before the
		// base class tears down.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

}
