/*
 * Shows one selected traffic violation for the plate passed in the intent and lets the user submit
 * its fine payment through the web service. init reads the confirmation code and plate from the
 * intent and starts the bank account request. When a car position is stored in Global.illegalMap,
 * it also starts a vehicle request. The account reply drives loadData, which picks the violation
 * from Global.illegalInfoList and fills the payment rows. The radio tabs call transferMode to
 * switch between the text view and the payment list, which also decides what the bottom button
 * does. A successful payment, or the button in mode 0, clears Global.illegalMap and goes to the
 * home tab.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.adapter.WangbanInfoAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanIllegalInfoMDL;
import com.belrero.cxy.model.WangbanVehicleInfoMDL;
import com.belrero.cxy.model.WangbanVehicleMDL;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.cxy.widget.CornerListView;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IllegalQueryStep7Activiy extends BaseActivity {
	private RadioGroup radioGroup;
	private Button btnnext;
	private TextView tripinfo;
	private ScrollView scrollView;
	private CornerListView lvResult;
	private WangbanInfoAdapter adapter;
	/**
	 * Confirmation code from the "code" extra; shown at the top and also used as the content of
	 * the first payment row.
	 */
	private String validCode;
	/**
	 * Supplies the plate type sent with the payment. It is filled at once in init or later by the
	 * vehicle reply, so it can still be null when the button is tapped.
	 */
	private WangbanVehicleInfoMDL carInfo;
	/**
	 * The violation being paid. It is set only in loadData, so only after the bank account reply
	 * arrives, and it supplies every payment field except the plate type and the user's own data.
	 */
	private WangbanIllegalInfoMDL drvInfo;
	/**
	 * Rows backing adapter; loadData only appends to it.
	 */
	private List<Map<String, String>> userinfoList = new ArrayList<Map<String, String>>();
	WangbanWS ws;
	EditText etEditText;
	List<Map<String, String>> list;
	// 0 违章信息 1 缴纳验证 2缴费完成
	private int mode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.confirmillegal);
		init();
	}

	private void init() {
		ws = new WangbanWS(getApplicationContext());
		btnnext = (Button) findViewById(R.id.btnnext);
		btnnext.setOnClickListener(clickListener);
		tripinfo = (TextView) findViewById(R.id.tripinfo);
		// 上端按钮区域
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioGroup.setOnCheckedChangeListener(listener);
		lvResult = (CornerListView) findViewById(R.id.cLinfo);
		scrollView = (ScrollView) findViewById(R.id.lltextcontent);
		Intent intent = this.getIntent();
		validCode = intent.getStringExtra("code");
		String hphm = intent.getStringExtra("hphm");
		TextView tvcode = (TextView) findViewById(R.id.tvconfirmcode);
		tvcode.setText(validCode);
		this.setTitle(hphm);
		// The from/to arrays bind each row's "title" and "content" keys to tvTitle and tvContent,
		// so rows built in loadData must use these keys.
		adapter = new WangbanInfoAdapter(this, userinfoList,
				R.layout.wangban_info_itemwithpic, new String[] { "title",
						"content" }, new int[] { R.id.tvTitle, R.id.tvContent });
		lvResult.setAdapter(adapter);
		// 获取车辆信息
		// Only Step2 (the user's own cars) stores "carposition"; another car's query keeps the
		// plate type it asked with, which is all the payment reads from carInfo.
		String carposition = JsonUtil.GetString(Global.illegalMap, "carposition");
		if (carposition.equals("")) {
			carInfo = new WangbanVehicleInfoMDL();
			carInfo.setHpzl(JsonUtil.GetString(Global.illegalMap, "hpzl"));
		} else {
		// Example: a stored carposition of "1" parses to 1 and selects the second car of
		// Global.w_user.getCars() for the vehicle request.
		int position = Integer.parseInt(carposition);
		WangbanVehicleMDL car = Global.w_user.getCars().get(position);
		// The reply replaces carInfo asynchronously. Until it arrives carInfo stays null, and the
		// payment button is refused in any mode other than 0.
		ws.getVehicle(Global.w_user.getUserid(), car.getHpType(),
				car.getHphm(), SystemUtil.getMacAddress(this),
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						carInfo = Json2EntitiesUtil.getWangbanVehicleInfo(response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						DialogHelper.showTost(IllegalQueryStep7Activiy.this,
								"网络请求超时，请检查网络是否正常");
						super.onFailure(e, errorResponse);
					}

					@Override
					public void onStart() {
						DialogHelper.showProgressDialog(
								IllegalQueryStep7Activiy.this, "正在获取数据...");
					}

					@Override
					public void onFinish() {
						DialogHelper.closeProgressDialog();
					}
				});
		}
		// 获取银行账户信息
		ws.getUserBankAccount(Global.w_user.getUserid(),
				SystemUtil.getMacAddress(this), new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						DialogHelper.showProgressDialog(
								IllegalQueryStep7Activiy.this, "正在加载数据。。。");
						super.onStart();
					}

					@Override
					public void onFinish() {
						DialogHelper.closeProgressDialog();
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							// Only a success status goes on, and loadData takes the first account
							// in the reply. An empty account list makes list.get(0) throw, and so
							// does a non-numeric "position" inside loadData. Both land in the
							// catch below, so no rows are built and drvInfo stays null.
							if (JsonUtil.GetJsonStatu(jsonObject)) {
								List<Map<String, String>> list = Json2EntitiesUtil
										.getBankAccount(jsonObject);
								loadData(list.get(0));
							}

						} catch (Exception ex) {
							Log.e("WangbanSettingActivity", "查询失败 "
									+ ex.toString());
							return;
						}
					}

					@Override
					public void onFailure(Throwable e, String content) {
						DialogHelper.closeProgressDialog();
						super.onFailure(e, content);
					}
				});
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rbtab3:
				transferMode(1);
				break;
			case R.id.btnnext:
				// In mode 0 the button only leaves the screen, so the null check applies only when
				// a payment would be sent, since complete() dereferences both fields.
				if (mode != 0 && (drvInfo == null || carInfo == null)) {
					DialogHelper.showTost(IllegalQueryStep7Activiy.this,
							"网络请求超时，请检查网络是否正常");
					break;
				}
				complete();
				// Disabled after a tap, so further taps are ignored. A failed submission enables
				// it again.
				btnnext.setEnabled(false);
				break;
			default:
				break;
			}
		}
	};

	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// rbtab1 selects mode 0 (text view) and rbtab3 selects mode 1 (payment list); any
			// other id leaves the mode unchanged.
			switch (checkedId) {
			// 第一个单选钮
			case R.id.rbtab1:
				transferMode(0);
				break;
			// 第三个单选钮
			case R.id.rbtab3:
				transferMode(1);
				break;
			}
		}
	};

	/**
	 * 切换当前化模式
	 */
	private void transferMode(int mode) {
		// Mode 0 shows the scrolling text and turns the button into a return button. Mode 1 shows
		// the payment list with a confirm button. Any other value also hides the tabs and retitles
		// the screen. The mode is stored last, and the click handler reads it to choose between
		// leaving and paying.
		if (mode == 0) {
			radioGroup.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
			lvResult.setVisibility(View.GONE);
			btnnext.setText("返回");
		} else if (mode == 1) {
			radioGroup.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			lvResult.setVisibility(View.VISIBLE);
			btnnext.setText("确认缴款");
		} else {
			this.setTitle("缴纳罚款");
			radioGroup.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			lvResult.setVisibility(View.VISIBLE);
			tripinfo.setText("请检查以下缴款信息");
			btnnext.setText("确认缴款");
		}
		this.mode = mode;
	}

	/**
	 * 注销
	 */
	void logout() {
		// Clearing Global.illegalMap first drops this query's stored "position" and "carposition".
		// SINGLE_TOP with CLEAR_TOP brings an existing home tab screen to the front and closes the
		// screens stacked above it in the task, this one included.
		clearData();
		Intent intent = new Intent();
		intent.setClass(this, WangbanHomeTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/*
	 * 清理相关数据
	 */
	void clearData() {
		Global.illegalMap.clear();
	}

	/**
	 * 功能：完成操作
	 */
	private void complete() {

		// Mode 0 only navigates away. Any other mode sends the payment built from drvInfo's
		// getters, the plate type from carInfo, and the user's id, full name and licence from
		// Global.w_user.
		if (mode == 0) {
			logout();
		} else {
			WangbanWS ws = new WangbanWS(getApplicationContext());
			ws.submitViolationPayment(Global.w_user.getUserid(),
					drvInfo.getHphm(), carInfo.getHpzl(), drvInfo.getXh(),
					drvInfo.getJdsbh(), Global.w_user.getFullname(), Global.w_user.getDrvLience(),
					drvInfo.getClsj(), drvInfo.getMoney(),
					SystemUtil.getMacAddress(this),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							try {

								// The button is enabled again only by the non-success status
								// branch and the failure callbacks below. A JSONException here is
								// printed and leaves it disabled.
								JSONObject jsonObject = new JSONObject(response);
								// A non-success status shows a message and enables the button
								// again. Only success leaves through logout().
								if (JsonUtil.GetJsonStatu(jsonObject)) {
									DialogHelper.showTost(
											IllegalQueryStep7Activiy.this, "提交成功");
									logout();
								} else {
									DialogHelper.showTost(
											IllegalQueryStep7Activiy.this, "提交失败，请重新尝试");
									btnnext.setEnabled(true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							// Both failure overloads enable the button again, but only this
							// JSONObject one shows the network toast.
							DialogHelper.showTost(
									IllegalQueryStep7Activiy.this,
									"网络请求超时，请检查网络是否正常");
							btnnext.setEnabled(true);
							super.onFailure(e, errorResponse);
						}

						@Override
						public void onFailure(Throwable e, String content) {
							btnnext.setEnabled(true);
							super.onFailure(e, content);
						}

						@Override
						public void onStart() {
							DialogHelper.showProgressDialog(
									IllegalQueryStep7Activiy.this,
									"正在提交数据...");
						}

						@Override
						public void onFinish() {
							DialogHelper.closeProgressDialog();
						}
					});
		}
	}

	/**
	 * 加载相应的数据
	 */
	void loadData(Map<String, String> map) {
		if (Global.illegalInfoList != null) {
			// 选中的是第几笔交易
			int position = Integer.parseInt(JsonUtil.GetString(
					Global.illegalMap, "position"));
			// The index comes from the "position" string in Global.illegalMap; for example "2"
			// with three stored records picks the third. An index at or past the list size builds
			// no rows and leaves drvInfo null, so payment stays refused.
			if (Global.illegalInfoList.size() > position) {
				drvInfo = Global.illegalInfoList.get(position);
				if (drvInfo != null) {
					// Five rows in display order: decision number, amount, bank name, account
					// holder and account number. The amount row carries an extra "color" key
					// beside title and content for the adapter.
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("title", "决定书编号");
					hashMap.put("content", validCode);
					userinfoList.add(hashMap);

					hashMap = new HashMap<String, String>();
					hashMap.put("title", "扣款金额");
					hashMap.put("color", "r");
					// Example: a money value of 150 gives the content "150元".
					hashMap.put("content", drvInfo.getMoney() + "元");
					userinfoList.add(hashMap);

					hashMap = new HashMap<String, String>();
					hashMap.put("title", "银行名称");
					hashMap.put("content",
							JsonUtil.GetString(map, "BANKNAME"));
					userinfoList.add(hashMap);

					hashMap = new HashMap<String, String>();
					hashMap.put("title", "银行户名");
					// The holder shown is the logged-in user's full name, not a value from the
					// bank reply.
					hashMap.put("content", Global.w_user.getFullname());
					userinfoList.add(hashMap);

					hashMap = new HashMap<String, String>();
					hashMap.put("title", "银行账号");
					hashMap.put("content", JsonUtil.GetString(map,
							"BANKACCOUNT"));
					userinfoList.add(hashMap);

				}
				// Runs only when the index is in range. Rows are appended, so a second call would
				// add five more.
				adapter.notifyDataSetChanged();

			}
		}
	}
}
