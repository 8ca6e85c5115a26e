/*
 * First step of booking a vehicle transfer registration: the screen collects the plate, the last
 * four engine-number characters, invoice code and number and a captcha, then checks them against a
 * web service. Choosing a business type in busClass sets the plate prefix rule, the input length
 * and `type`, which onClick reads when it validates. CheckVehInfoTask runs the check off the UI
 * thread and, on success, fills carRe and opens one of three next-step activities chosen by the
 * business code. The captcha image reloads on every resume and on each tap of the image, and carRe
 * is also replaced on each resume.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CarReConstants;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.CarRegisterMDL;
import com.belrero.cxy.model.CarRegisterOne;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.util.TextUtil;
import com.belrero.cxy.webservice.WangbanWS_;
import com.belrero.cxy.webservice.WangbanWsCr;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: 机动车转移登记 第1步
 * 
 */
public class CarRegisterOrderOneActivtiy extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "CarRegisterOrderOneActivtiy";
	private String title = "机动车转移登记预约";
	TextView tvA,tvNote;
	private Spinner busClass,numClass;
	Spinner spinnerPro;
	private EditText etHphm,etEngineNum,etInvoiceCode,etInvoiceNum,etVeriCode;
	private Button btnNext;
	private ImageView ivVericode;
	private ProgressBar pb1;
	/**
	 * Latest captcha task, kept so loadCaptchaImage can cancel one that is still running before
	 * starting another.
	 */
	CaptchaImageTask imageTask;
	private ArrayAdapter<String> busAdapter,numAdapter,proAdapter;
	/**
	 * Replaced with an empty instance in onResume, filled in CheckVehInfoTask.onPostExecute, then
	 * passed to the next step as a Serializable under PUT_CAR_DATA.
	 */
	private CarRegisterMDL carRe = new CarRegisterMDL();
	public static final String PUT_CAR_DATA="CarRegisterMDL";
	/**
	 * Full plate with its prefix, built in onClick before the check task starts and read again in
	 * onPostExecute, so it must be assigned before loadData runs.
	 */
	String hphm;
	/**
	 * Current vehicle-check task; loadData cancels a running one so only the newest request can
	 * open the next step.
	 */
	private CheckVehInfoTask infoTask;
	/**车辆长度是否合法  车牌6位为1 5为2**/
	int type =1;
	/**国产合资車**/
	public static final String GCHZC = "国产合资车";
	/**
	 * Stored as clcd when rb_gchzc is checked.
	 */
	public static final String GCHZC_CODE = "0";
	/**进口车**/
	public static final String JKC = "进口车";
	/**
	 * Stored as clcd whenever rb_gchzc is not checked.
	 */
	public static final String JKC_CODE = "1";
	private RadioButton rb_gchzc;
	private RadioButton rb_jkc;
	/**号牌种类   小型 大型 外籍 外籍 教练 教练**/
	public static String [] hpzlArr = {"02","01","06","06","16","16"};
	/**业务类型   辖区内转移 转移迁入 转移迁出 变更迁入 变更迁出**/
	public static final String[] ywlxArr = {"0151","0152","0153","0154","0155"};
	private ListView lv;
	private ThisAdapter adapter;
	private Dialog dialog;
	/**
	 * Rows of the note dialog, in the same order as busList, so tapping row i selects business
	 * type i.
	 */
	private String[] data = {
			"1. 辖区内转移\n即俗称的市内过户，粤A号牌车辆在广州市行政区域内过户后仍悬挂粤A号牌。",
			"2. 转移迁入\n非粤A号牌车辆在外地完成过户并提取了车辆档案后，转入广州，改为悬挂粤A号牌。",
			"3. 转移迁出\n粤A号牌车辆的车主将车卖往外地，转出广州，改为悬挂非粤A号牌。",
			"4. 变更迁入\n车主不变，车主将本人名下的非粤A号牌车辆转入广州，改为悬挂粤A号牌。",
			"5. 变更迁出\n车主不变，车主将本人名下的粤A号牌车辆转出广州，改为悬挂非粤A号牌。",
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_car_register_order_one);
		// init must run before showNoteDialog, because the dialog's item click writes to busClass.
		init();
		Log.i(TAG, "onCreate:"+Thread.currentThread().getId());
		showNoteDialog();
	}
	/**
	 * Shows the business-type help list in a dialog that outside touches cannot close; tapping a
	 * row sets busClass, which fires its selection listener, and then dismisses the dialog.
	 */
	private void showNoteDialog() {
		dialog = new Dialog(this,R.style.baseCustomDialog);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view = mInflater.inflate(R.layout.dialog_car_register, null);
		dialog.setContentView(view);
		lv = (ListView)view.findViewById(R.id.lv_car_register);
		adapter = new ThisAdapter();
		lv.setAdapter(adapter);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				busClass.setSelection(position);
				dialog.dismiss();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A fresh captcha is fetched every time the screen returns, and carRe is replaced so data
		// from an earlier attempt is not carried forward.
		loadCaptchaImage();
		carRe = new CarRegisterMDL();
		Log.e(TAG, "carRe:"+carRe.toString());
	}
	private void init() {
		setTitle(title);
		setTitleBackground(R.drawable.bg_basetop);
		tvA = (TextView) findViewById(R.id.tvA);
		spinnerPro = (Spinner) findViewById(R.id.spinner_pro);
		tvNote = (TextView) findViewById(R.id.tv_note);
		etHphm = (EditText) findViewById(R.id.etHphm);
		etHphm.addTextChangedListener(etHphmWatcher);
		etEngineNum = (EditText) findViewById(R.id.etEngineNum);
		etInvoiceCode = (EditText) findViewById(R.id.etInvoiceCode);
		etInvoiceNum = (EditText) findViewById(R.id.etInvoiceNum);
		etVeriCode = (EditText) findViewById(R.id.etVeriCode);
		rb_gchzc = (RadioButton)findViewById(R.id.rb_gchzc);
		rb_jkc = (RadioButton)findViewById(R.id.rb_jkc);
		busClass = (Spinner) findViewById(R.id.bus_class);
		numClass = (Spinner) findViewById(R.id.num_class);
		btnNext = (Button) findViewById(R.id.btnNext);
		pb1 = (ProgressBar) findViewById(R.id.pb1);
		ivVericode = (ImageView) findViewById(R.id.ivVericode);
		ivVericode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		findViewById(R.id.id_business_note).setOnClickListener(this);
		String note = tvNote.getText().toString().trim();
		// Passes the positions length-5 and length-1 of the trimmed note to addHyperlinks; for a
		// 20-character note these are 15 and 19.
		TextUtil.addHyperlinks(tvNote, note.length()-5, note.length()-1, onTvNoteClickListener);
		//业务类型选择
		final List<String> busList = new ArrayList<String>();
		busList.add("辖区内转移");
		busList.add("转移迁入");
		busList.add("转移迁出");
		busList.add("变更迁入");
		busList.add("变更迁出");
		busAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, busList);
        busAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        busClass.setAdapter(busAdapter);
        busClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String busType = busList.get(position);
				String s = CarReConstants.proArr[spinnerPro.getSelectedItemPosition()];
				// Types that keep a local plate show the fixed tvA prefix, force the province
				// spinner to item 0 and lock it, and allow 5 typed characters (type 2); the others
				// unlock the province choice and allow 6 (type 1).
				if("辖区内转移".equals(busType) || "转移迁出".equals(busType) || "变更迁出".equals(busType)){
					tvA.setVisibility(View.VISIBLE);
					spinnerPro.setSelection(0);
					spinnerPro.setEnabled(false);
					// setFilters replaces the whole filter array, so the previous length limit is
					// dropped when the type changes.
					etHphm.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
					type = 2;
				}else{
					tvA.setVisibility(View.GONE);
					spinnerPro.setEnabled(true);
					etHphm.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
					type = 1;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		//号牌种类
		List<String> numList = new ArrayList<String>();
		numList.add("小型汽车（小型客车）");
		numList.add("大型汽车（大型客车）");
		numList.add("外籍汽车（小型客车）");
		numList.add("外籍汽车（中型客车）");
		numList.add("教练汽车（小型客车）");
		numList.add("教练汽车（中型客车）");
		numAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, numList);
		numAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		numClass.setAdapter(numAdapter);
		
		//省份
		List<String> proList = Arrays.asList(CarReConstants.proArr);
		Log.i(TAG, "proList:"+proList.toString());
		proAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, proList);
		proAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPro.setAdapter(proAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivVericode:
			loadCaptchaImage();
			break;
		case R.id.btnNext:
			Log.i(TAG, "busClass.getSelectedItemPosition():"+busClass.getSelectedItemPosition());
			String ywlx=ywlxArr[busClass.getSelectedItemPosition()];
			String hpzl = hpzlArr[numClass.getSelectedItemPosition()];
			hphm = etHphm.getText().toString().trim();
			if(TextUtils.isEmpty(hphm)){
				etHphm.setError("请输入车牌号码");
				return;
			}else{
				// With tvA visible the prefix is "粤A", so typing "12345" yields "粤A12345";
				// otherwise the selected province entry is prepended instead.
				if(tvA.getVisibility() == View.VISIBLE){
					hphm = "粤A"+hphm;
				}else{
					String s = CarReConstants.proArr[spinnerPro.getSelectedItemPosition()];
					hphm = s+hphm;
				}
			}
			// Length is checked on the raw input without the prefix: type 1 needs exactly 6
			// characters, type 2 exactly 5.
			if(type == 1){
				if(etHphm.getText().toString().trim().length() != 6){
					showLongToast("车牌长度不正确");
					return;
				}
			}else{
				if(etHphm.getText().toString().trim().length() != 5){
					showLongToast("车牌长度不正确");
					return;
				}
			}
			// Upper-casing here covers the prefix as well as the typed part, which the text
			// watcher already upper-cased.
			hphm = hphm.toUpperCase();
			String fdjh = etEngineNum.getText().toString().trim();
			// Only exactly four characters pass; three or five characters are rejected the same
			// way as an empty field.
			if(TextUtils.isEmpty(fdjh) || (fdjh.length() != 4)){
				etEngineNum.setError("请输入发动机号后四位");
				return;
			}
			String fpdm = etInvoiceCode.getText().toString().trim();
			if(TextUtils.isEmpty(fpdm)){
				etInvoiceCode.setError("如无发票代码，请输入0");
				return;
			}
			String fphm = etInvoiceNum.getText().toString().trim();
			if(TextUtils.isEmpty(fphm)){
				etInvoiceNum.setError("如无发票号码，请输入0");
				return;
			}
			String captchaword=etVeriCode.getText().toString().trim();
			if(TextUtils.isEmpty(captchaword)){
				etVeriCode.setError("请输入验证码");
				return;
			}
			loadData(hpzl,hphm,fdjh,ywlx,captchaword);
			break;
		case R.id.id_business_note:
			openActivity(CarRigsterOrderBusinessNoteActivity.class);
			break;
		default:
			break;
		}
	}

	private void loadData(String hpzl, String hphm, String fdjh, String ywlx,
			String captchaword) {
		if(infoTask != null && infoTask.getStatus() == AsyncTask.Status.RUNNING){
			infoTask.cancel(true);
			infoTask = null;
		}
		infoTask = new CheckVehInfoTask();
		String macAddress = CommonMethod.getAppSysDeviceUID(this);
		// Array order must match fCheckVehInfo's parameters: device ID, plate type, plate, engine
		// digits, business code, captcha.
		infoTask.execute(new String[]{macAddress,hpzl,hphm,fdjh,ywlx,captchaword});
		Log.e(TAG, "macAddress:"+macAddress+"\t hpzl:"+hpzl+"\t hphm:"+hphm+"\t fdjh:"+fdjh+"\t ywlx:"+ywlx+"\t captchaword:"+captchaword);
	}

	private class CheckVehInfoTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new WangbanWsCr(CarRegisterOrderOneActivtiy.this).fCheckVehInfo(params[0],params[1],params[2],params[3],params[4],params[5]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(CarRegisterOrderOneActivtiy.this, "正在加载数据...");
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			DialogHelper.closeProgressDialog();
			Log.e(TAG, "result:"+result.toString());
			// On success, the other fields are read from the widgets now, at response time, rather
			// than from the values validated in onClick; only hphm comes from the click.
			if (JsonUtil.GetJsonStatu(result)) {
				CarRegisterOne carRegisterOne = JsonUtil.fromJson(result, CarRegisterOne.class);
				carRe.setJdcsyr(carRegisterOne.getJdcsyr());
				carRe.setYczsjhm(carRegisterOne.getYczsjhm());
				carRe.setYwlx(ywlxArr[busClass.getSelectedItemPosition()]);
				carRe.setHpzl(hpzlArr[numClass.getSelectedItemPosition()]);
				carRe.setHphm(hphm);
				carRe.setFdjh(etEngineNum.getText().toString().trim());
				carRe.setFpdm(etInvoiceCode.getText().toString().trim());
				carRe.setFphm(etInvoiceNum.getText().toString().trim());
				carRe.setCaptchaword(etVeriCode.getText().toString().trim());
				// clcd gets "0" for the first radio button and "1" in every other case, including
				// when neither is checked.
				if(rb_gchzc.isChecked()){
					carRe.setClcd(GCHZC_CODE);	
				}else{
					carRe.setClcd(JKC_CODE);
				}
				
				Bundle pBundle = new Bundle();
				pBundle.putSerializable(PUT_CAR_DATA, carRe);
				
				//变更迁入
				if(carRe.getYwlx().equals("0154")){
					openActivity(CarRegisterOrderTwo2Activtiy.class,pBundle);
				}else if(carRe.getYwlx().equals("0155")){//变更迁出
					openActivity(CarRegisterOrderTwo3Activtiy.class,pBundle);
				}else{
					openActivity(CarRegisterOrderTwoActivtiy.class,pBundle);
				}
				Log.e(TAG, carRegisterOne.toString());
			}else{
				// On failure the server's "msg" text is shown and the user stays on this step.
				CarRegisterOrderOneActivtiy.this.showLongToast(JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}
	}
	
	private void loadCaptchaImage() {
		if(imageTask != null && imageTask.getStatus() == AsyncTask.Status.RUNNING){
			imageTask.cancel(true);
			imageTask = null;
		}
		imageTask = new CaptchaImageTask();
		imageTask.execute(new String[]{"12","1001"});
	}
	
	private class CaptchaImageTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(String... params) {
			String macaddress = CommonMethod.getAppSysDeviceUID(CarRegisterOrderOneActivtiy.this);
			return new WangbanWS_(CarRegisterOrderOneActivtiy.this).getVerityImage(macaddress,params[0],params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The progress bar is hidden and the image shown whatever the outcome, so a failed
			// load leaves the previous image visible.
			pb1.setVisibility(View.GONE);
			ivVericode.setVisibility(View.VISIBLE);
			if (JsonUtil.GetJsonStatu(result)) {
				String imgdata;
				try {
					imgdata = result.getString("data");
					// The "data" field is Base64 image bytes, decoded and sampled for a 70×30
					// target before display.
					Bitmap bitmap = PhotoUtil.decodeSampledBitmapFromByte(Base64.decode(imgdata), 70, 30);
					ivVericode.setImageBitmap(bitmap);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb1.setVisibility(View.VISIBLE);
			ivVericode.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Upper-cases the plate while it is typed. The listener is removed before setText because
	 * setText would otherwise call onTextChanged again and recurse; it is re-added afterwards and
	 * the cursor is moved to the end of the text.
	 */
	TextWatcher etHphmWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			etHphm.removeTextChangedListener(this);
			etHphm.setText(s.toString().toUpperCase());
			etHphm.setSelection(s.toString().length());
			etHphm.addTextChangedListener(this);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		
		}
	};
	
	@Override
	public void Back() {
		// Back asks for confirmation instead of closing the screen directly.
		showBackDialog(this);
	}
	
	/**
	 * Static and takes only a Context, so it can run without an instance of this class. Confirming
	 * starts CarRegisterActivtiy with FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above
	 * it if it is already in the task; cancelling only closes the dialog.
	 */
	public static void showBackDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认退出此业务办理？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context,CarRegisterActivtiy.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	
	View.OnClickListener onTvNoteClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			openActivity(CarRigsterOrderBusinessNoteActivity.class);
		}
	};
	
	/**
	 * Feeds `data` to the note dialog's list; getView inflates a new row on every call and does
	 * not reuse convertView.
	 */
	class ThisAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return data.length;
		}
		@Override
		public Object getItem(int position) {
			return data[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(CarRegisterOrderOneActivtiy.this).inflate(R.layout.item_car_register, null);
			TextView tvChoose = (TextView) convertView.findViewById(R.id.tv_choose);
			tvChoose.setText(data[position]);
			return convertView;
		}
		
	}
	
}
