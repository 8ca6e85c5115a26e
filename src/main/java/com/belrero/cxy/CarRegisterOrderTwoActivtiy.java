/*
 * Collects the new owner's details on the second step of a vehicle booking, checks them, and
 * passes the shared CarRegisterMDL on to CarRegisterOrderThreeActivtiy. onCreate loads the model
 * from the intent, copies its ywlx into BUSINESS_TYPE, and for "0152" or "0153" shows a one-button
 * environmental-standard notice. The ID-type spinner switches between a personal-ID form and an
 * organisation-code form with agent fields, and stores the chosen code on the model. On Next,
 * onClick checks the fields. For "0153" it fills the model and moves on at once. For other types
 * it runs CheckCarIndexTask against WangbanWsCr.checkCarIndex and moves on only when the response
 * status passes and its data parses.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CarReConstants;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.dialog.AreaSelectDialog;
import com.belrero.cxy.model.CarRegisterMDL;
import com.belrero.cxy.model.CarRegisterTwo;
import com.belrero.cxy.util.TextUtil;
import com.belrero.cxy.webservice.WangbanWsCr;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆预约登记（第二页，发起预约申请和转移入）
 */
public class CarRegisterOrderTwoActivtiy extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Ids passed to showDialog in onCreate and matched in onCreateDialog, so the two values must
	 * differ.
	 */
	private static final int	DIALOG_ZYQC					= 1;														// 迁出提示
	private static final int	DIALOG_ZYQR					= 2;														// 迁入提示
	public static final String	TAG							= "CarRegisterOrderTwoActivtiy";
	/**
	 * Set from carRe.getYwlx() in init and read by the branches in init and onClick. Being static,
	 * it holds the value from whichever instance last ran init.
	 */
	public static String		BUSINESS_TYPE				= "";
	String						title						= "辖区内转移";

	private EditText			etZbhm, etName, etId, etPhone, etOldName, etOldPhone, etAddress;
	private TextView			tvProCit;
	Button						btnBack, btnNext;
	/**
	 * ID-type codes indexed by spinner position. initSpinner adds 11 labels and this array holds
	 * 11 codes in the same order, so position 1 (组织机构代码证书) maps to "B", which equals ID_NAME_ORG.
	 * A label added without a matching code here would make spArr[position] throw.
	 */
	String[]					spArr						= { "A", "B", "C", "D",
			"E", "F", "G", "J", "K", "L", "M"						};
	CarRegisterMDL				carRe;
	Spinner						spZjlx;

	private ArrayAdapter<String>	spAdapter;
	private LinearLayout		llId, ll1, ll8,ll9;

	CheckCarIndexTask			carIndexTask;
	private View line9;
	private LinearLayout llOrg;
	private EditText etOrg1;
	private EditText etOrg2;
	/**
	 * Selecting this code switches the form to organisation mode and makes onClick use the agent
	 * checks.
	 */
	public static final String ID_NAME_ORG = "B";
	private View llAgent;
	private View ll4;
	private EditText etAgentName;
	private EditText etAgentId;
	private EditText etAgentPhone;
	/**
	 * The certificate number accepted in onClick: the personal ID, or the two organisation-code
	 * parts joined. Both the direct path and onPostExecute copy it into carRe as xczsfzmhm.
	 */
	private String idCardOrg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.activity_car_register_order_two);
		init();
		// init must run first because it loads carRe from the intent. The managed-dialog call
		// makes onCreateDialog build the notice.
		if ("0153".equals(carRe.getYwlx())) {
			showDialog(DIALOG_ZYQC);
		} else if ("0152".equals(carRe.getYwlx())) {
			showDialog(DIALOG_ZYQR);
		}
	}

	/**
	 * Builds notices that cannot be cancelled and have one confirm button with no listener, so
	 * pressing it only dismisses. Any other id goes to the base implementation.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_ZYQR:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建AlertDialog.Builder对象
			builder.setTitle("环保标准提示");
			builder.setMessage("广州市目前对外地转入的机动车执行第四阶段国家机动车污染物排放标准（即国Ⅳ标准），请确保您的机动车符合相关规定，不符合要求的机动车将不予受理。");
			builder.setCancelable(false);
			builder.setPositiveButton("确定", null);
			dialog = builder.create();
			break;
		case DIALOG_ZYQC:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle("环保标准提示");
			builder2.setMessage("在将机动车迁出广州前，请您详细了解拟迁入地目前正在执行的国家机动车污染物排放标准以及对转入车辆的其他要求，务必确保您要迁出的机动车符合当地的规定。以任何形式迁入、回迁广州的中小客车必须具有有效的指标证明文件。");
			builder2.setCancelable(false);
			builder2.setPositiveButton("确定", null);
			dialog = builder2.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void Back() {
		// Delegates to the first page's static dialog helper, while btnBack in onClick simply
		// calls finish.
		CarRegisterOrderOneActivtiy.showBackDialog(this);
	}

	private void init() {
		setTitleBackground(R.drawable.bg_basetop);
		// The extras and the "CarRegisterMDL" entry are required; without them this line or the
		// following getYwlx call throws.
		carRe = (CarRegisterMDL) getIntent().getExtras().getSerializable(
				"CarRegisterMDL");
		title = CarReConstants.getYwValue(carRe.getYwlx()) + "预约";
		setTitle(title);
		BUSINESS_TYPE = carRe.getYwlx();
		btnBack = (Button) findViewById(R.id.btnBack);
		btnNext = (Button) findViewById(R.id.btnNext);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll8 = (LinearLayout) findViewById(R.id.ll8);
		ll9 = (LinearLayout) findViewById(R.id.ll9);
		llId = (LinearLayout) findViewById(R.id.ll3);
		//组织机构资料
		llOrg = (LinearLayout) findViewById(R.id.ll_org);
		etOrg1 = (EditText) findViewById(R.id.et_org_1);
		etOrg2 = (EditText) findViewById(R.id.et_org_2);
		line9 = findViewById(R.id.line9);
		
		tvProCit = (TextView) findViewById(R.id.tvProCit);
		etName = (EditText) findViewById(R.id.etName);
		etZbhm = (EditText) findViewById(R.id.etZbhm);//等于指标编号
		etId = (EditText) findViewById(R.id.etId);//等于xczsfzmhm
		etPhone = (EditText) findViewById(R.id.etPhone);//等于xczsjhm
		etAddress = (EditText) findViewById(R.id.etAddress);//等于xczzsdz
		
		llAgent = findViewById(R.id.ll_agent);
		ll4 = findViewById(R.id.ll4);
		etAgentName = (EditText) findViewById(R.id.et_agent_name);
		etAgentId = (EditText) findViewById(R.id.et_agent_id);
		etAgentPhone = (EditText) findViewById(R.id.et_agent_phone);
		// Only these three codes get a specific address hint; any other code keeps the layout's
		// hint.
		if ("0151".equals(BUSINESS_TYPE))
			etAddress.setHint("请填写身份证/居住证上的地址");
		else if ("0152".equals(BUSINESS_TYPE))
			etAddress.setHint("请填写新车主身份证/居住证地址");
		else if ("0153".equals(BUSINESS_TYPE))
			etAddress.setHint("请填写新车主身份证/居住证地址");
		
		etOldName = (EditText) findViewById(R.id.etOldName);
		etOldPhone = (EditText) findViewById(R.id.etOldPhone);
		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		//辖区内转移的情况
		if (BUSINESS_TYPE.equals("0153")) {
			ll1.setVisibility(View.GONE);
			ll8.setVisibility(View.VISIBLE);
			ll9.setVisibility(View.VISIBLE);
			line9.setVisibility(View.VISIBLE);
			ll8.setOnClickListener(this);
		}
		spZjlx = (Spinner) findViewById(R.id.spZjlx);
		initSpinner();
		// Pre-fills the old owner's name and phone when the model already carries them.
		if (!TextUtils.isEmpty(carRe.getJdcsyr())) {
			// 车辆所有人
			etOldName.setText(carRe.getJdcsyr());
		}
		if (!TextUtils.isEmpty(carRe.getYczsjhm())) {
			etOldPhone.setText(carRe.getYczsjhm());
		}
	}

	private void initSpinner() {
		List<String> spList = new ArrayList<String>();
		spList.add("居民身份证");
		spList.add("组织机构代码证书");
		spList.add("军官证");
		spList.add("士兵证");
		spList.add("军官离退休证");
		spList.add("境外人员身份证明");
		spList.add("外交人员身份证明");
		spList.add("单位注销证明");
		spList.add("居住暂住证明");
		spList.add("驻华机构证明");
		spList.add("临时居民身份证");
		spAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spList);
		spAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spZjlx.setAdapter(spAdapter);
		// The code stored by this listener is the only source onClick uses to choose a certificate
		// branch.
		spZjlx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				carRe.setIdNameType(spArr[position]);
				// Organisation mode hides ll4 and llId and shows the organisation and agent rows.
				// The else branch sets all four the other way, so each change leaves exactly one
				// of the two forms visible.
				if (ID_NAME_ORG.equals(spArr[position])) {
					//是组织机构代码
					ll4.setVisibility(View.GONE);
					llAgent.setVisibility(View.VISIBLE);
					llOrg.setVisibility(View.VISIBLE);
					llId.setVisibility(View.GONE);
				}else{
					//其他证件类型
					ll4.setVisibility(View.VISIBLE);
					llAgent.setVisibility(View.GONE);
					llId.setVisibility(View.VISIBLE);
					llOrg.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void loadData(String zbbh, String xczsfzmhm, String xczsfzmmc,
			String macaddress) {
		// Only a running task is cancelled; a pending or finished one is just replaced. With
		// cancel(true), AsyncTask skips onPostExecute, so the old request cannot open the next
		// page.
		if (carIndexTask != null
				&& carIndexTask.getStatus() == AsyncTask.Status.RUNNING) {
			carIndexTask.cancel(true);// 如果AsyncTask正在执行，则取消执行
			carIndexTask = null;
		}
		carIndexTask = new CheckCarIndexTask();
		// The argument order must match params[0..3] as doInBackground passes them to
		// checkCarIndex.
		carIndexTask.execute(zbbh, xczsfzmhm, xczsfzmmc, macaddress);
	}

	class CheckCarIndexTask extends AsyncTask<String, Void, JSONObject> {
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the network call and closed first thing in
			// onPostExecute.
			DialogHelper.showProgressDialog(CarRegisterOrderTwoActivtiy.this,
					"正在加载数据...");
		}

		protected JSONObject doInBackground(String... params) {
			// Runs off the UI thread, so only the network call belongs here, not view access.
			JSONObject result = new WangbanWsCr(
					CarRegisterOrderTwoActivtiy.this).checkCarIndex(params[0],
					params[1], params[2], params[3]);
			return result;
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// GetJsonStatu decides success. On failure the server's "msg" is shown in a long toast
			// and the user stays on this page.
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					// parseCRTwo throws if "data" or any of its eight keys is missing. The catch
					// turns that, or any other exception in this block, into a toast, and the next
					// page is not opened.
					CarRegisterTwo registerTwo = parseCRTwo(result);
					Log.e(TAG, "registerTwo:" + registerTwo.toString());
					// Fields are read again from the views when the result arrives, so edits made
					// while the task ran are what gets saved. The new owner's name comes from the
					// server's XM.
					carRe.setZbbh(etZbhm.getText().toString().trim());
					carRe.setXczsfzmmc(spArr[spZjlx.getSelectedItemPosition()]);
					carRe.setXczsfzmhm(idCardOrg);
					carRe.setXczsjhm(etPhone.getText().toString().trim());
					carRe.setXczzsdz(etAddress.getText().toString().trim());

					carRe.setYczxm(etOldName.getText().toString().trim());
					carRe.setYczsjhm(etOldPhone.getText().toString().trim());
					carRe.setXczxm(registerTwo.getXm());// 新车主姓名
					carRe.setZbgqrq(registerTwo.getZbgqrq());// 有效截止日期
					carRe.setTsyy(registerTwo.getTsyy());// 提示原因
					Bundle bundle = new Bundle();
					bundle.putSerializable("CarRegisterMDL", carRe);
					openActivity(CarRegisterOrderThreeActivtiy.class, bundle);
					Log.e(TAG, "result:" + result);
				} catch (Exception e) {
					showShortToast("参数解析错误");
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

	/**
	 * 验证指标可能状态
	 */
	private static CarRegisterTwo parseCRTwo(JSONObject obj)
			throws JSONException {
		// getString requires every key from SFGQ to XM to be present, and it converts non-string
		// values to text.
		CarRegisterTwo carRegisterTwo = new CarRegisterTwo();
		JSONObject jsonData = obj.getJSONObject("data");
		carRegisterTwo.setSfgq(jsonData.getString("SFGQ"));// 是否已过期
		carRegisterTwo.setZbh(jsonData.getString("ZBH"));// 指标号
		carRegisterTwo.setTsyy(jsonData.getString("TSYY"));// 提示原因
		carRegisterTwo.setSfzmhm(jsonData.getString("SFZMHM"));// 身份证号码
		carRegisterTwo.setSfzmmc(jsonData.getString("SFZMMC"));// 证件名称
		carRegisterTwo.setZbzt(jsonData.getString("ZBZT"));// 指标状态
		carRegisterTwo.setZbgqrq(jsonData.getString("ZBGQRQ"));// 到期日期
		carRegisterTwo.setXm(jsonData.getString("XM"));// 姓名
		return carRegisterTwo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnNext:
			String zbhm, xm, xczsfzmhm, xczsjhm, wtrxm, wtrsfzmhm, wtrsjhm, xczzsdz;

			// Only one of these is filled: "0153" fills xm and leaves zbhm empty, and other types
			// do the reverse.
			zbhm = "";
			xm = "";
			// Checks run in order: area and name, or index number; then certificate; then address.
			// The first failure sets an error or shows a toast and returns, so only one message
			// appears at a time.
			if (BUSINESS_TYPE.equals("0153")) {
				String tv = tvProCit.getText().toString().trim();
				if (TextUtils.isEmpty(tv)) {
					showLongToast("请选择地区");
					return;
				}
				xm = etName.getText().toString().trim();
				if (TextUtils.isEmpty(xm)) {
					etName.setError("请填写新车主姓名");
					return;
				}
			} else {
				zbhm = etZbhm.getText().toString().trim();
				if (TextUtils.isEmpty(zbhm)) {
					etZbhm.setError("请填写中小客车指标号码");
					return;
				}
			}

			// Reads the code stored by the spinner listener rather than querying the spinner.
			if (ID_NAME_ORG.equals(carRe.getIdNameType())) {
				//组织机构证
				String org_1 = etOrg1.getText().toString().trim();
				if (TextUtils.isEmpty(org_1)) {
					showLongToast("请填写组织机构代码");
					return;
				}
				String org_2 = etOrg2.getText().toString().trim();
				if (TextUtils.isEmpty(org_2)) {
					showLongToast("请填写组织机构代码");
					return;
				}
				// The parts are joined with no separator, e.g. "12345678" and "9" give
				// "123456789". Each part is checked only for being non-empty.
				xczsfzmhm = org_1 + org_2;
				
				wtrxm = etAgentName.getText().toString().trim();
				if (TextUtils.isEmpty(wtrxm)) {
					etAgentName.setError("请填写新车主代理人姓名");
					return;
				}
				wtrsfzmhm = etAgentId.getText().toString().trim();
				if (TextUtils.isEmpty(wtrsfzmhm)) {
					etAgentId.setError("请填写新车主代理人身份证号码");
					return;
				}
				// The agent's ID format is checked only after the empty check passes.
				if (!TextUtil.isIdOk(CarRegisterOrderTwoActivtiy.this,
						wtrsfzmhm)) {
					etAgentId.setError(getResources().getString(R.string.id_err));
					return;
				}
				
				wtrsjhm = etAgentPhone.getText().toString().trim();
				if (TextUtils.isEmpty(wtrsjhm)) {
					etAgentPhone.setError("请填写新车主代理人手机号码");
					return;
				}
				// isPhone shows its own toast on failure, so the caller only returns.
				if (!isPhone(this, wtrsjhm))
					return;
				
				carRe.setWtrxm(wtrxm);
				carRe.setWtrsfzmhm(wtrsfzmhm);
				carRe.setWtrsjhm(wtrsjhm);
			}else{
				xczsfzmhm = etId.getText().toString().trim();
				if (TextUtils.isEmpty(xczsfzmhm)) {
					etId.setError("请填写新车主的证件号码");
					return;
				}
				
				xczsjhm = etPhone.getText().toString().trim();
				if (TextUtils.isEmpty(xczsjhm)) {
					etPhone.setError("请填写新车主的手机号码");
					return;
				}
				// The phone is checked before the ID format, so an ID format error is reported
				// only once the phone passes.
				if (!isPhone(this, xczsjhm))
					return;
				if (!TextUtil.isIdOk(CarRegisterOrderTwoActivtiy.this,
						xczsfzmhm)) {
					etId.setError(getResources().getString(R.string.id_err));
					return;
				}
			}
			// Both branches have assigned xczsfzmhm by this point. The task's result handler reads
			// it from this field.
			idCardOrg = xczsfzmhm;

			xczzsdz = etAddress.getText().toString().trim();
			if (TextUtils.isEmpty(xczzsdz)) {
				// A type other than these three still stops on an empty address but gets no error
				// mark.
				if ("0151".equals(BUSINESS_TYPE)) {
					etAddress.setError("请填写身份证/居住证上的地址");
				} else if ("0152".equals(BUSINESS_TYPE)) {
					etAddress.setError("请填写新车主身份证/居住证地址");
				}else if ("0153".equals(BUSINESS_TYPE)) {
					etAddress.setError("请填写新车主身份证/居住证地址");
				}
				return;
			}

			// For this type the model is filled and the next page opens with no server check. zcss
			// comes from the chosen area, and etZbhm's text is stored even though it was not
			// checked here.
			if (BUSINESS_TYPE.equals("0153")) {
				carRe.setZbbh(etZbhm.getText().toString().trim());
				carRe.setXczsfzmmc(spArr[spZjlx.getSelectedItemPosition()]);
				carRe.setXczsfzmhm(idCardOrg);
				carRe.setXczsjhm(etPhone.getText().toString().trim());
				carRe.setXczzsdz(etAddress.getText().toString().trim());
				carRe.setYczxm(etOldName.getText().toString().trim());
				carRe.setYczsjhm(etOldPhone.getText().toString().trim());
				carRe.setZcss(tvProCit.getText().toString().trim());
				carRe.setXczxm(xm);
				Bundle bundle = new Bundle();
				bundle.putSerializable("CarRegisterMDL", carRe);
				openActivity(CarRegisterOrderThreeActivtiy.class, bundle);
			} else {
				// 需要在此判断指标是否可用。不可用时提示不执行下一步；
				String macAddress = CommonMethod
						.getAppSysDeviceUID(CarRegisterOrderTwoActivtiy.this);
				// The certificate type sent is the code at the spinner's current position.
				loadData(zbhm, xczsfzmhm, spArr[spZjlx.getSelectedItemPosition()],
						macAddress);
			}
			break;
		case R.id.ll8:
			showAreaSelectDialog();
			break;
		}
	}

	/**
	 * Accepts any non-empty 11-character string and does not check that the characters are digits;
	 * a 10-digit input shows the toast and returns false.
	 */
	public static boolean isPhone(Context context, String phone) {
		boolean flag = false;
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(context, "请输入正确手机号码", Toast.LENGTH_LONG).show();
		} else if (phone.length() != 11) {
			Toast.makeText(context, "请输入正确手机号码", Toast.LENGTH_LONG).show();
		} else {
			flag = true;
		}
		return flag;
	}

	private void showAreaSelectDialog() {
		final AreaSelectDialog areaDialog = new AreaSelectDialog(this,
				R.style.baseCustomDialog, false);
		areaDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// An empty province means nothing was chosen, so tvProCit keeps its
						// previous text.
						if (!TextUtils.isEmpty(areaDialog.province)) {
							Log.i(TAG,
									"areaDialog.province + areaDialog.city---"
											+ areaDialog.province
											+ areaDialog.city);
							String pro = areaDialog.province;
							String cit = areaDialog.city;
							// A province ending in 市 is shown alone. Otherwise the city is
							// appended, e.g. "广东省" + "广州市" gives "广东省广州市", while "北京市" stays
							// "北京市".
							if (!TextUtils.isEmpty(pro))
								if ("市".equals(pro.substring(pro.length() - 1)))
									tvProCit.setText(pro);
								else
									tvProCit.setText(pro + cit);
						}
					}
				});
		Window win = areaDialog.getWindow();
		int width = DensityHelper.getScreenWidth(this);
		int height = DensityHelper.getScreenHeight(this);
		// New LayoutParams replace the window's attributes as a whole. x 0 with full screen width,
		// and y set to the screen height minus the window's current height attribute, place the
		// dialog across the screen.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = height - areaDialog.getWindow().getAttributes().height;
		params.width = width;
		win.setAttributes(params);
		areaDialog.show();
	}
}
