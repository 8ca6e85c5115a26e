/*
 * Runs the second step of the booking, which collects the new owner's data: quota number, name, id
 * type and number (or organisation code plus agent details), phone and address. Each spinner
 * choice writes its letter code into the shared booking model and switches which input groups are
 * shown. onClick checks the fields in order and stops at the first failure. It then starts
 * CheckCarIndexTask, which sends quota number, id, id-type code and device UID to checkCarIndex.
 * If the server accepts, its "data" object is parsed, form values plus the expiry date and tip are
 * copied into the model, and the model is passed to step three. For business type "0154", a
 * non-cancelable notice dialog appears on create and the address hint changes.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CarReConstants;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.CarRegisterMDL;
import com.belrero.cxy.model.CarRegisterTwo;
import com.belrero.cxy.util.TextUtil;
import com.belrero.cxy.webservice.WangbanWsCr;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆注册预约第2步 填写新注主信息界面
 * @see android.app.Activity
 */
public class CarRegisterOrderTwo2Activtiy extends BaseActivity implements View.OnClickListener{
	public static final String TAG="CarRegisterOrderTwoActivtiy";
	Button btnBack,btnNext;
	CheckCarIndexTask carIndexTask;
	CarRegisterMDL carRe;
	String title="辖区内转移";
	Spinner spZjlx;
	/**
	 * Letter codes parallel to the labels added in initSpinner, matched by index: 0 "A" is 居民身份证,
	 * 1 "B" is 组织机构代码证书, and so on to 10 "M". Both lists must keep the same order and length
	 * because spinner positions index this array directly.
	 */
	String[] spArr={"A","B","C","D","E","F","G","J","K","L","M"};
	private ArrayAdapter<String> spAdapter;
	private EditText etName,etZbhm,etId,etPhone,etOrg1,etOrg2;
	private EditText etAgentName, etAgentId, etAgentPhone;
	private EditText etAddress;
	/**
	 * Holds the id checked in onClick (org1+org2 for type "B") so onPostExecute can store it once
	 * the server replies.
	 */
	private String idCardOrg;
	private LinearLayout llId, llOrg;
	private View ll4;
	private static final int DIALOG_BGQR = 0;
	private View llAgent;
	/**
	 * Static and overwritten in every init, so it holds the business code of the most recently
	 * initialised instance.
	 */
	public static String BUSINESS_TYPE = ""; //ywCode
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_car_register_order_two2);
		init();
		
		//弹出环保标准弹框
		if ("0154".equals(carRe.getYwlx())) {
			// Managed-dialog call: the first showDialog for this id builds the dialog through
			// onCreateDialog, which reads carRe, so init must already have run.
			showDialog(DIALOG_BGQR);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_BGQR:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("环保标准提示");
	        builder.setMessage("广州市目前对外地转入的机动车执行第四阶段国家机动车污染物排放标准（即国Ⅳ标准），请确保您的机动车符合相关规定，不符合要求的机动车将不予受理。");
	        // Back cannot dismiss the notice; the positive button with a null listener just closes
	        // it.
	        builder.setCancelable(false);
	        builder.setPositiveButton("确定", null);
	        dialog = builder.create();
			break;
		default:
			// Ids other than DIALOG_BGQR are handled by the base class.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	public void Back() {
		CarRegisterOrderOneActivtiy.showBackDialog(this);
	}
	
	private void init() {
		setTitleBackground(R.drawable.bg_basetop);
		carRe=(CarRegisterMDL) getIntent().getExtras().getSerializable("CarRegisterMDL");
		title=CarReConstants.getYwValue(carRe.getYwlx())+"预约";
		setTitle(title);
		BUSINESS_TYPE = carRe.getYwlx();
		
		btnBack=(Button) findViewById(R.id.btnBack);
		btnNext=(Button) findViewById(R.id.btnNext);
		etName=(EditText) findViewById(R.id.etName);
		etZbhm=(EditText) findViewById(R.id.etZbhm);
		etId=(EditText) findViewById(R.id.etId);
		etPhone=(EditText) findViewById(R.id.etPhone);
		etAddress=(EditText) findViewById(R.id.etAddress);
		llAgent = findViewById(R.id.ll_agent);
		ll4 = findViewById(R.id.ll4);
		etAgentName = (EditText) findViewById(R.id.et_agent_name);
		etAgentId = (EditText) findViewById(R.id.et_agent_id);
		etAgentPhone = (EditText) findViewById(R.id.et_agent_phone);
		llId = (LinearLayout) findViewById(R.id.ll3);
		llOrg = (LinearLayout) findViewById(R.id.ll_org);
		etOrg1 = (EditText) findViewById(R.id.et_org_1);
		etOrg2 = (EditText) findViewById(R.id.et_org_2);
		
		if ("0154".equals(carRe.getYwlx())) {
			etAddress.setHint("请填写广州市身份证/居住证地址");
		}
		
		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		// The spinner listener uses ll4, llAgent, llOrg and llId, so those views are looked up
		// before initSpinner attaches it.
		spZjlx=(Spinner) findViewById(R.id.spZjlx);
		initSpinner();
	}

	private void initSpinner() {
		List<String> spList=new ArrayList<String>();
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
		spAdapter = new ArrayAdapter<String>(CarRegisterOrderTwo2Activtiy.this,android.R.layout.simple_spinner_item, spList);
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spZjlx.setAdapter(spAdapter);
		
		spZjlx.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: position 1 stores "B" as the model's id type, which step three also
				// reads to choose the prefilled phone.
				carRe.setIdNameType(spArr[position]);
				
				// Type "B" hides the individual id and phone groups (ll3, ll4) and shows the agent
				// and organisation-code groups; every other type does the reverse. onClick
				// branches on the same code, so visible fields and validated fields match.
				if ("B".equals(spArr[position])) {
					ll4.setVisibility(View.GONE);
					llAgent.setVisibility(View.VISIBLE);
					llOrg.setVisibility(View.VISIBLE);
					llId.setVisibility(View.GONE);
				} else {
					ll4.setVisibility(View.VISIBLE);
					llAgent.setVisibility(View.GONE);
					llId.setVisibility(View.VISIBLE);
					llOrg.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	/**加载数据*/
	private void loadData(String zbbh, String id,String zjlx,String macaddress){
		// A running check is cancelled before a new one starts. The arguments are read by
		// doInBackground at indexes 0 to 3 in this same order.
		if(carIndexTask!=null&&carIndexTask.getStatus()==AsyncTask.Status.RUNNING){
			carIndexTask.cancel(true);
			carIndexTask=null;
		}
		carIndexTask=new CheckCarIndexTask();
		carIndexTask.execute(zbbh,id,zjlx,macaddress);
	}
	

	//解析新注主信息
	private static CarRegisterTwo parseCRTwo(JSONObject jo) throws JSONException{
		CarRegisterTwo item=new CarRegisterTwo();
		// The fields sit in the nested "data" object. getString throws JSONException when any of
		// the eight keys is missing, and the caller's catch turns that into a toast.
		jo=jo.getJSONObject("data");
		item.setSfgq(jo.getString("SFGQ"));
		item.setZbh(jo.getString("ZBH"));
		item.setTsyy(jo.getString("TSYY"));
		item.setSfzmhm(jo.getString("SFZMHM"));
		item.setSfzmmc(jo.getString("SFZMMC"));
		item.setZbzt(jo.getString("ZBZT"));
		item.setZbgqrq(jo.getString("ZBGQRQ"));
		item.setXm(jo.getString("XM"));
		return item;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnNext:
			// Checks run in order: quota number, name, type-specific fields, address. The first
			// failure ends the click.
			String zbhm=etZbhm.getText().toString().trim();
			if(TextUtils.isEmpty(zbhm)){
				etZbhm.setError("请填写中小客车指标号码");
				return;
			}
			
			String name=etName.getText().toString().trim();
			if(TextUtils.isEmpty(name)){
				etName.setError("请填写新车主姓名");
				return;
			}
			
			String id  = "";
			if ("B".equals(carRe.getIdNameType())) {
				String org1 = etOrg1.getText().toString().trim();
				if (TextUtils.isEmpty(org1)) {
					showLongToast("请填写组织机构代码");
					return;
				}
				String org2 = etOrg2.getText().toString().trim();
				if (TextUtils.isEmpty(org2)) {
					showLongToast("请填写组织机构代码");
					return;
				}
				// The organisation code is sent as the two parts joined, e.g. "12345678" + "9"
				// gives "123456789".
				id = org1 + org2;
				
				String agentName = etAgentName.getText().toString().trim();
				if(TextUtils.isEmpty(agentName)){
					etAgentName.setError("请填写新车主代理人姓名");
					return;
				}
				String agentId=etAgentId.getText().toString().trim();
				if(TextUtils.isEmpty(agentId)){
					etAgentId.setError("请填写新车主代理人身份证号码");
					return;
				}
				if(!TextUtil.isIdOk(this, agentId)){
					etAgentId.setError(getResources().getString(R.string.id_err));
					return;
				}
				String agentPhone=etAgentPhone.getText().toString().trim();
				if(TextUtils.isEmpty(agentPhone)){
					etAgentPhone.setError("请填写新车主代理人手机号码");
					return;
				}
				// When isPhone returns false the click simply ends; this method adds no message of
				// its own.
				if(!CarRegisterOrderTwoActivtiy.isPhone(this, agentPhone)){
					return;
				}
				// Agent details go into the model right away, before the server check, and stay
				// there even if the check later fails.
				carRe.setWtrxm(agentName);
				carRe.setWtrsfzmhm(agentId);
				carRe.setWtrsjhm(agentPhone);
			} else {
				id=etId.getText().toString().trim();
				if(TextUtils.isEmpty(id)){
					etId.setError("请填写新车主的证件号码");
					return;
				}
				
				String phone=etPhone.getText().toString().trim();
				if(TextUtils.isEmpty(phone)){
					etPhone.setError("请填写新车主的手机号码");
					return;
				}
				// In this branch the phone format is checked before the id format.
				if(!CarRegisterOrderTwoActivtiy.isPhone(this, phone)){
					return;
				}
				
				if(!TextUtil.isIdOk(this, id)){
					etId.setError(getResources().getString(R.string.id_err));
					return;
				}
			}
			idCardOrg=id;
			
			String address=etAddress.getText().toString().trim();
			// An empty address always stops the click, but only business type "0154" gets a field
			// error.
			if(TextUtils.isEmpty(address)){
				if ("0154".equals(carRe.getYwlx())) {
					etAddress.setError("请填写广州市身份证/居住证地址");
				}
				return;
			}
			
			String macAddress=CommonMethod.getAppSysDeviceUID(CarRegisterOrderTwo2Activtiy.this);
			// The id-type code sent is the letter at the spinner's current position.
			loadData(zbhm, id, spArr[spZjlx.getSelectedItemPosition()], macAddress);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 校验中小客车指标是否可用
	 *	@param zbh 指标号
	 *	@param sfzmhm 身份证明号码
	 *	@param sfzmmc 身份证明名称
	 */
	class CheckCarIndexTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if(JsonUtil.GetJsonStatu(result)){
				try{
					CarRegisterTwo registerTwo=parseCRTwo(result);
					Log.e(TAG, "registerTwo:"+registerTwo.toString());
					
					// The form values are read again from the fields when the response arrives,
					// not taken from the click.
					carRe.setZbbh(etZbhm.getText().toString().trim());
					carRe.setXczsfzmmc(spArr[spZjlx.getSelectedItemPosition()]);
					carRe.setXczsfzmhm(idCardOrg);
					carRe.setXczsjhm(etPhone.getText().toString().trim());
					carRe.setXczzsdz(etAddress.getText().toString().trim());
					carRe.setXczxm(etName.getText().toString().trim());
					// Only the expiry date and the tip are kept from the parsed reply; the other
					// parsed fields are only logged.
					carRe.setZbgqrq(registerTwo.getZbgqrq());//截止日期
					carRe.setTsyy(registerTwo.getTsyy());//提示
					
					Bundle b=new Bundle();
					b.putSerializable("CarRegisterMDL", carRe);
					openActivity(CarRegisterOrderThreeActivtiy.class, b);
					
					Log.e(TAG, "result:"+result);
				}catch(Exception e){
					showShortToast("参数解析错误");
				}
				
			}else{
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(CarRegisterOrderTwo2Activtiy.this, "正在加载数据...");
		}

		@Override
		protected JSONObject doInBackground(String... param) {
			WangbanWsCr wangbanWs = new WangbanWsCr(CarRegisterOrderTwo2Activtiy.this);
			JSONObject result = wangbanWs.checkCarIndex(param[0], param[1], param[2], param[3]);
			return result;
		}
	}
	
}
