/*
 * Collects the new owner's details for a vehicle registration appointment and forwards the shared
 * CarRegisterMDL model to CarRegisterOrderThreeActivtiy. The model arrives in the intent extras,
 * and init reads it and wires the views. The ID type spinner writes a type code onto the model and
 * switches between a personal form and an organization-plus-agent form. On Next, onClick validates
 * whichever form is active, copies the fields into the model and opens the next screen. A second
 * path, loadData through CheckCarIndexTask, queries a check service in the background and, on a
 * good status, fills the model from the response before opening the same screen.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.app.Dialog;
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

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CarReConstants;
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

public class CarRegisterOrderTwo3Activtiy extends BaseActivity implements View.OnClickListener{
	public static final String TAG = "CarRegisterOrderTwoActivtiy";
	Button btnBack;
	Button btnNext;
	CarRegisterMDL carRe;
	CheckCarIndexTask carIndexTask;
	/**
	 * Placeholder only; init replaces it with the business type's name plus "预约".
	 */
	String title = "辖区内转移";
	
	Spinner spZjlx;
	private LinearLayout llId;//人
	private LinearLayout ll8;//省市
	private LinearLayout llOrg;//机构

	private View llAgent;//机构表单
	private View ll4; //人民表单

	private EditText etAgentId; //代办人身份证
	private EditText etAgentName; //代办人姓名
	private EditText etAgentPhone; //代办人手机
	private EditText etOrg1; //组织机构代码1
	private EditText etOrg2; //组织机构代码2

	private TextView tvProCit;
	private EditText etName;
	private EditText etId;
	private EditText etPhone;
	private EditText etAddress;
	
	/**
	 * Set in onClick before the model is filled: either the personal ID number or the two
	 * organization code parts joined together.
	 */
	private String idCardOrg; //证明号码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_car_register_order_two3);
		
		init();

		// Must run after init, because carRe is only read from the extras there; earlier it would
		// still be null.
		if ("0155".equals(carRe.getYwlx())) {
			showDialog(DIALOG_BGQC);
		}
	}

	/**
	 * Dialog id for the managed showDialog/onCreateDialog pair, used for the emissions notice.
	 */
	private static final int DIALOG_BGQC = 0;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if(id == DIALOG_BGQC)
		{
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setTitle("环保标准提示");
			build.setMessage("在将机动车迁出广州前，请您详细了解拟迁入地目前正在执行的国家机动车污染物排放标准以及对转入车辆的其他要求，务必确保您要迁出的机动车符合当地的规定。以任何形式迁入、回迁广州的中小客车必须具有有效的指标证明文件。");
			// Not cancelable, so the user has to tap the button, which has no listener and simply
			// dismisses.
			build.setCancelable(false);
			build.setPositiveButton("确定", null);
			dialog = build.create();

		}else{
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	public void Back() {
		// Back is routed to the static showBackDialog of CarRegisterOrderOneActivtiy instead of
		// closing this screen directly.
		CarRegisterOrderOneActivtiy.showBackDialog(this);
	}
	
	private void init() {
		setTitleBackground(R.drawable.bg_basetop);
		// Requires extras holding the model under "CarRegisterMDL"; missing extras throw here.
		// This same object is mutated and passed on to the next screen.
		carRe = (CarRegisterMDL) getIntent().getExtras().getSerializable("CarRegisterMDL");
		title = CarReConstants.getYwValue(carRe.getYwlx()) + "预约";
		setTitle(title);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnNext = (Button) findViewById(R.id.btnNext);
		ll8 = (LinearLayout) findViewById(R.id.ll8);
		tvProCit = (TextView) findViewById(R.id.tvProCit);
		
		etName = (EditText) findViewById(R.id.etName);
		etId = (EditText) findViewById(R.id.etId);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etAddress = (EditText) findViewById(R.id.etAddress);
		
		llAgent = findViewById(R.id.ll_agent);
		ll4  = findViewById(R.id.ll4);

		etAgentName = (EditText) findViewById(R.id.et_agent_name);
		etAgentId = (EditText) findViewById(R.id.et_agent_id);
		etAgentPhone= (EditText) findViewById(R.id.et_agent_phone);
		
		llId = (LinearLayout) findViewById(R.id.ll3);
		llOrg = (LinearLayout) findViewById(R.id.ll_org);
		
		etOrg1 = (EditText) findViewById(R.id.et_org_1);
		etOrg2 = (EditText) findViewById(R.id.et_org_2);

		if("0155".equals(carRe.getYwlx())) {
			etAddress.setHint("请填写迁入地身份证/居住证地址");
		}
		
		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		ll8.setVisibility(View.VISIBLE);
		ll8.setOnClickListener(this);
		
		spZjlx = (Spinner) findViewById(R.id.spZjlx);
		// Must follow the findViewById calls above, since the selection listener toggles ll4,
		// llAgent, llOrg and llId.
		initSpinner();
	}

	private ArrayAdapter<String> spAdapter;
	/**
	 * Parallel to the spinner labels by index, for example position 1 (组织机构代码证书) maps to "B". Both
	 * lists must keep the same order and length, or a wrong code is stored or the lookup goes out
	 * of bounds.
	 */
	String spArr[] = {"A","B","C","D","E","F","G","J","K","L","M"};
	private void initSpinner()
	{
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
		
		spAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				spList);
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spZjlx.setAdapter(spAdapter);
		
		spZjlx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The Spinner reports its initial position 0 after layout, so by default the model
				// gets "A" and the personal form is shown.
				carRe.setIdNameType(spArr[position]);
				// Code "B" (organization) hides the personal rows and shows the organization code
				// and agent rows; every other code does the reverse.
				if("B".equals(spArr[position]))
				{
					ll4.setVisibility(View.GONE);
					llAgent.setVisibility(View.VISIBLE);
					llOrg.setVisibility(View.VISIBLE);
					llId.setVisibility(View.GONE);
				}else {
					ll4.setVisibility(View.VISIBLE);
					llAgent.setVisibility(View.GONE);
					llId.setVisibility(View.VISIBLE);
					llOrg.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				return;
			}
		});
		
	}
	
	private void loadData(String zbbh,String xczsfzmhm,String xczsfzmmc,String macaddress){

		// A still-running earlier request is cancelled, so only the latest result drives
		// navigation.
		if (carIndexTask != null
				&& carIndexTask.getStatus() == AsyncTask.Status.RUNNING) {
			carIndexTask.cancel(true);
			carIndexTask = null;
		}
		
		carIndexTask = new CheckCarIndexTask();
		// Argument order must match the params[0..3] indices read in doInBackground.
		carIndexTask.execute(zbbh,xczsfzmhm,xczsfzmmc,macaddress);
	}
	
	class CheckCarIndexTask extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
	        // Closed before the status check, so the progress dialog goes away on both success and
	        // failure.
	        DialogHelper.closeProgressDialog();
			if(JsonUtil.GetJsonStatu(result))
			{
				try {
					// Throws JSONException when "data" or any expected key is missing; the catch
					// below turns that into a parse-error toast.
					CarRegisterTwo registerTwo = parseCRTwo(result);
					Log.e(TAG, "registerTwo:" + registerTwo.toString());
					
					{
						// Merges form values and idCardOrg, which onClick sets, with the name,
						// date and reason returned by the service.
						carRe.setXczsfzmmc(spArr[spZjlx.getSelectedItemPosition()]);
						carRe.setXczsfzmhm(idCardOrg);
						carRe.setXczsjhm(etPhone.getText().toString().trim());
						carRe.setXczzsdz(etAddress.getText().toString().trim());
						
						carRe.setXczxm(registerTwo.getXm());
						carRe.setZbgqrq(registerTwo.getZbgqrq());
						carRe.setTsyy(registerTwo.getTsyy());
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("CarRegisterMDL", carRe);
						openActivity(CarRegisterOrderThreeActivtiy.class, bundle);
					}
					Log.e(TAG, "result:" + result);
				}catch(Exception e)
				{
					showShortToast("参数解析错误");
				}
			}else {
				// On a failed status, the server's "msg" text is shown instead.
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(CarRegisterOrderTwo3Activtiy.this, "正在加载数据...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			WangbanWsCr server = new WangbanWsCr(CarRegisterOrderTwo3Activtiy.this);
			// Runs off the UI thread because it makes the service call; the JSON result goes to
			// onPostExecute.
			return server.checkCarIndex(params[0], params[1], params[2], params[3]);
		}
		
	}
	
	/**
	 * Reads eight string fields from the nested "data" object; getString fails on any absent key
	 * instead of returning a default.
	 */
	private static CarRegisterTwo parseCRTwo(JSONObject jsonObject) throws JSONException
	{
		CarRegisterTwo carRegisterTwo = new CarRegisterTwo();
		jsonObject = jsonObject.getJSONObject("data");
		carRegisterTwo.setSfgq(jsonObject.getString("SFGQ"));
		carRegisterTwo.setZbh(jsonObject.getString("ZBH"));
		carRegisterTwo.setTsyy(jsonObject.getString("TSYY"));
		carRegisterTwo.setSfzmhm(jsonObject.getString("SFZMHM"));
		carRegisterTwo.setSfzmmc(jsonObject.getString("SFZMMC"));
		carRegisterTwo.setZbzt(jsonObject.getString("ZBZT"));
		carRegisterTwo.setZbgqrq(jsonObject.getString("ZBGQRQ"));
		carRegisterTwo.setXm(jsonObject.getString("XM"));
		return carRegisterTwo;
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnNext:
		{	
			// The checks run in order, and the first failure shows its message and returns, so at
			// most one error appears per tap.
			String proCit = tvProCit.getText().toString().trim();
			if(TextUtils.isEmpty(proCit))
			{
				showLongToast("请选择地区");
				return;
			}

			String name = etName.getText().toString().trim();
	    	if(TextUtils.isEmpty(name))
	    	{
	    		etName.setError("请填写新车主姓名");
	    		return;
	    	}

			String id;
			// Uses the type code the spinner stored, which matches the form currently visible.
			if("B".equals(carRe.getIdNameType()))
			{
				String org1 = etOrg1.getText().toString().trim();
		    	if(TextUtils.isEmpty(org1))
		    	{
		    		showLongToast("请填写组织机构代码");
		    		return;
		    	}

				String org2 = etOrg2.getText().toString().trim();
		    	if(TextUtils.isEmpty(org2))
		    	{
		    		showLongToast("请填写组织机构代码");
		    		return;
		    	}

				// The organization code is the two fields concatenated, for example "12345678" +
				// "9" gives "123456789".
				id = org1 + org2;

				String agentName = etAgentName.getText().toString().trim();
		    	if(TextUtils.isEmpty(agentName))
		    	{
		    		etAgentName.setError("请填写新车主代理人姓名");
		    		return;
		    	}

				String agentId = etAgentId.getText().toString().trim();
		    	if(TextUtils.isEmpty(agentId))
		    	{
		    		etAgentId.setError("请填写新车主代理人身份证号码");
		    		return;
		    	}
				if(!TextUtil.isIdOk(this, agentId))
				{
					etAgentId.setError(getResources().getString(R.string.id_err));
					return;
				}
				

				if(!TextUtil.isIdOk(this, agentId))
				{
					etAgentId.setError(getResources().getString(R.string.id_err));
					return;
				}

				String agentPhone = etAgentPhone.getText().toString().trim();
		    	if(TextUtils.isEmpty(agentPhone))
		    	{
		    		etAgentPhone.setError("请填写新车主代理人手机号码");
		    		return;
		    	}

		    	// On an invalid number this returns without setting a message here; any feedback
		    	// is left to isPhone.
		    	if(!CarRegisterOrderTwoActivtiy.isPhone(this, agentPhone))
		    		return;

				// Agent details are written to the model only in the organization branch.
				carRe.setWtrxm(agentName);
				carRe.setWtrsfzmhm(agentId);
				carRe.setWtrsjhm(agentPhone);
			}else{
				id = etId.getText().toString().trim();
		    	if(TextUtils.isEmpty(id))
		    	{
		    		etId.setError("请填写新车主的证件号码");
		    		return;
		    	}

				String phone = etPhone.getText().toString().trim();
		    	if(TextUtils.isEmpty(phone))
		    	{
		    		etPhone.setError("请填写新车主的手机号码");
		    		return;
		    	}

		    	// The personal branch checks the phone format before the ID format, so a bad phone
		    	// is reported first.
		    	if(!CarRegisterOrderTwoActivtiy.isPhone(this, phone))
		    		return;
				if(!TextUtil.isIdOk(this, id))
				{
					etId.setError(getResources().getString(R.string.id_err));
					return;
				}
			}

			idCardOrg = id;
			String address = etAddress.getText().toString().trim();
			// An empty address always blocks submission, but the field error is set only for
			// business type 0155.
			if(TextUtils.isEmpty(address))
			{
				if("0155".equals(carRe.getYwlx())){
					etAddress.setError("请填写迁入地身份证/居住证地址");
				}
				return;
			}
			
			// Spinner position again indexes spArr for the type code; zcss takes the province/city
			// label chosen through the area dialog.
			carRe.setXczsfzmmc(spArr[spZjlx.getSelectedItemPosition()]);
			carRe.setXczsfzmhm(idCardOrg);
			carRe.setXczsjhm(etPhone.getText().toString().trim());
			carRe.setXczzsdz(etAddress.getText().toString().trim());
			carRe.setZcss(tvProCit.getText().toString().trim());
			
			carRe.setXczxm(name);
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("CarRegisterMDL", carRe);
			openActivity(CarRegisterOrderThreeActivtiy.class, bundle);
			
			break;
		}
		case R.id.ll8:
		{
			showAreaSelectDialog();
			break;
		}
		default:
			break;
		}
		
	}
	
	private void showAreaSelectDialog()
	{
		final AreaSelectDialog areaDialog = new AreaSelectDialog(this,R.style.baseCustomDialog, false);
		
		areaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// An empty province means nothing was picked, so the label keeps its previous
				// value.
				if(!TextUtils.isEmpty(areaDialog.province))
				{

					Log.i(TAG, "areaDialog.province + areaDialog.city---"
							+ areaDialog.province + areaDialog.city);

					String province = areaDialog.province;
					String city = areaDialog.city;
					
					if(!TextUtils.isEmpty(province)){
						// A province ending in 市 is a municipality and shown alone; otherwise
						// province and city are joined, for example 广东省 + 广州市 gives 广东省广州市.
						if("市".equals(province.substring(province.length() - 1)))//municipality
						{
							tvProCit.setText(province);
						}else {
							tvProCit.setText(province + city);
						}
					}
				}
			}
		});
		
		Window win = areaDialog.getWindow() ;
        int width = DensityHelper.getScreenWidth(this);
        int height = DensityHelper.getScreenHeight(this);

        // Fresh layout params replace the dialog window's attributes: x 0, full screen width, and
        // y equal to the screen height minus the window's current height attribute.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = 0;
        params.y = height - areaDialog.getWindow().getAttributes().height;
        params.width = width;
        win.setAttributes(params);
        
        areaDialog.show();
		
	}
}
