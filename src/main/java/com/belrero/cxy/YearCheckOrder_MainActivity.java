/*
 * Runs the vehicle annual-inspection booking form. init binds the views, fills the spinners and
 * fetches a captcha image. Choosing a car class runs one of four show methods, which set which
 * rows are visible and refill the lists behind the plate-kind, car-type and drive spinners. The
 * plate-kind spinner then picks one of four car-type lists, and parallel code arrays turn each
 * spinner position into the code sent on, so list order and array order must match. The next
 * button runs verify, then submit builds the request, copies the form into the shared static map
 * Global.yearcheckmap and, on a successful reply, opens the station-selection screen.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.FileHelper;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.cxy.webservice.YearCheckOrderWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class YearCheckOrder_MainActivity extends BaseActivity {

	/**
	 * Each row wraps one form field, so the show methods can hide a whole field for vehicle
	 * classes that don't use it; labels are toggled separately from their rows.
	 */
	LinearLayout plateTypeRow, carClassRow, carNumTypeRow,
			carTypeRow, drinkTypeRow, fuelTypeRow, driveRow,
			extraDetailRow, spareRow,yidinianRow;;
	TextView tvTip, plateTypeLabel, carClassLabel, carNumTypeLabel,
			carTypeLabel, drinkTypeLabel, fuelTypeLabel, driveLabel,
			extraDetailLabel,yidinianLabel;
	Spinner plateTypeSpinner, carClassSpinner, carNumTypeSpinner,
			carTypeSpinner, drinkTypeSpinner, fuelTypeSpinner;
	EditText etCarNum, etCreditNum, etEngineNum, etVeriCode, etyidinianshenhao;
	ImageView ivVericode;
	Button btnNext;
	ProgressBar progressBar;

	private ArrayAdapter<String> plateTypeAdapter, carClassAdapter,
			carNumTypeAdapter, carTypeAdapter, drinkTypeAdapter,
			fuelTypeAdapter;

	/**
	 * Indexed by carClassSpinner position in collectData, so the order must match
	 * R.array.yearcheckorder_carclass: position 1 gives "02".
	 */
	private String[] carClassCodes = { "01", "02", "03", "04" };
	/**
	 * Plate-kind codes for car class 0, indexed by carNumTypeSpinner position in submit and
	 * collectData; the five entries line up with R.array.yearcheckorder_carnumtype_1.
	 */
	private String[] carNumTypeCodesSmall = { "02", "04", "06", "16", "23" };
	/**
	 * Plate-kind codes for car class 1; the four entries line up with
	 * R.array.yearcheckorder_carnumtype_2, which showBigCar loads.
	 */
	private String[] carNumTypeCodesBig = { "01", "06", "16", "23" };
	/**
	 * Car-type codes A to D match car-type lists 1 to 4 in showCarType, and collectData indexes
	 * them by carTypeSpinner position.
	 */
	private String[] carTypeCodesA = { "01", "02", "03" };
	private String[] carTypeCodesB = { "01", "02" };
	private String[] carTypeCodesC = { "04", "05", "06", "07", "08", "09", "10" };
	private String[] carTypeCodesD = { "04", "05", "06", "07", "08", "10" };
	/**
	 * Drive codes per list: drinkTypeCodes for yearcheckorder_drive (class 0), drinkTypeCodesBig
	 * for drive_2 (class 1), drinkTypeCodesTruck for drive_3 (class 2).
	 */
	private String[] drinkTypeCodes = { "0", "1" };
	private String[] drinkTypeCodesBig = {"3","5","6" };
	private String[] drinkTypeCodesTruck = { "2", "4" };
	private String[] fuelTypeCodes = { "1", "2", "3" };

	/**
	 * These lists back their adapters directly, so they are cleared and refilled in place, never
	 * replaced, and notifyDataSetChanged makes the spinner redraw.
	 */
	private List<String> carTypeList;
	private List<String> carNumTypeList;
	private List<String> drinkTypeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up every view by id.
		setBaseContentLayout(R.layout.activity_yearcheckorder);
		init();
	}

	private void init() {
		setTitle("机动车年审预约");
		plateTypeRow = (LinearLayout) this.findViewById(R.id.ll1);
		carClassRow = (LinearLayout) this.findViewById(R.id.ll2);
		carNumTypeRow = (LinearLayout) this.findViewById(R.id.ll3);
		carTypeRow = (LinearLayout) this.findViewById(R.id.ll4);
		drinkTypeRow = (LinearLayout) this.findViewById(R.id.ll5);
		fuelTypeRow = (LinearLayout) this.findViewById(R.id.ll6);
		driveRow = (LinearLayout) this.findViewById(R.id.ll7);
		extraDetailRow = (LinearLayout) this.findViewById(R.id.ll8);
		spareRow = (LinearLayout) this.findViewById(R.id.ll9);
		yidinianRow =  (LinearLayout) this.findViewById(R.id.ll10);

		plateTypeLabel = (TextView) this.findViewById(R.id.tvsp1);
		carClassLabel = (TextView) this.findViewById(R.id.tvsp2);
		carNumTypeLabel = (TextView) this.findViewById(R.id.tvsp3);
		carTypeLabel = (TextView) this.findViewById(R.id.tvsp4);
		drinkTypeLabel = (TextView) this.findViewById(R.id.tvsp5);
		fuelTypeLabel = (TextView) this.findViewById(R.id.tvsp6);
		driveLabel = (TextView) this.findViewById(R.id.tvsp7);
		extraDetailLabel = (TextView) this.findViewById(R.id.tvsp8);
		yidinianLabel = (TextView) this.findViewById(R.id.tvsp9);
		tvTip = (TextView) findViewById(R.id.tvTip);

		// The tip is stored as raw HTML and rendered through Html.fromHtml so its markup shows as
		// styled text.
		InputStream is = this.getResources().openRawResource(
				R.raw.yearcheckorder_tip1);
		Spanned text = Html.fromHtml(FileHelper.GetStringByStream(is));
		tvTip.setText(text);

		plateTypeSpinner = (Spinner) findViewById(R.id.specarnum);
		plateTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.yearcheckorder_city));
		plateTypeSpinner.setAdapter(plateTypeAdapter);
		plateTypeSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 hides the yidinian row and any other province shows it;
						// verify and submit only require and send that number while the row is
						// visible.
						if (position == 0) {
							toggleYIDI(View.GONE);
						} else {
							toggleYIDI(View.VISIBLE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		carClassSpinner = (Spinner) findViewById(R.id.spcarclass);
		carClassAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.yearcheckorder_carclass));
		carClassSpinner.setAdapter(carClassAdapter);
		carClassSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions 0 to 3 map to small car, big car, trailer and chemical
						// vehicle, in the same order as carClassCodes. The spinner reports its
						// first selection once laid out, which runs showSmallCar and fills the
						// plate-kind list that starts empty.
						switch (position) {
						case 0:
							showSmallCar();
							break;
						case 1:
							showBigCar();
							break;
						case 2:
							showGuaiChe();
							break;
						case 3:
							showHuaXueChe();
							break;
						default:
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		carNumTypeSpinner = (Spinner) findViewById(R.id.spcarnumtype);
		carNumTypeList = new ArrayList<String>();
		carNumTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, carNumTypeList);
		carNumTypeSpinner.setAdapter(carNumTypeAdapter);
		carNumTypeSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Class 0 uses car-type list 1 for plate positions 0 and 2 and list 2
						// otherwise; every other class uses list 3 for positions 0 and 1 and list
						// 4 otherwise. For example, class 1 with position 2 gives list 4, which
						// collectData maps through carTypeCodesD.
						if (carClassSpinner.getSelectedItemPosition() == 0) {
							if (position == 0 || position == 2)
								showCarType(1);
							else
								showCarType(2);
						} else {
							if (position == 0 || position == 1)
								showCarType(3);
							else
								showCarType(4);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// The car-type and drive adapters start empty; the show methods and the plate-kind
		// listener fill them.
		carTypeList = new ArrayList<String>();
		carTypeSpinner = (Spinner) findViewById(R.id.spcartype);
		carTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, carTypeList);
		carTypeSpinner.setAdapter(carTypeAdapter);

		drinkTypeList = new ArrayList<String>();
		drinkTypeSpinner = (Spinner) findViewById(R.id.spdrinktype);
		drinkTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, drinkTypeList);
		drinkTypeSpinner.setAdapter(drinkTypeAdapter);

		fuelTypeSpinner = (Spinner) findViewById(R.id.spfueltype);
		fuelTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.yearcheckorder_fuel));
		fuelTypeSpinner.setAdapter(fuelTypeAdapter);

		etCarNum = (EditText) findViewById(R.id.etCarNum);
		etCreditNum = (EditText) findViewById(R.id.etCreditNum);
		etEngineNum = (EditText) findViewById(R.id.etEngineNum);
		etVeriCode = (EditText) findViewById(R.id.etVeriCode);
		etyidinianshenhao = (EditText)findViewById(R.id.etyidinianshenhao);
		
		etCarNum.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 // Runs on both gaining and losing focus. A number longer than one character that
				 // starts with A or O hides the yidinian row, so "A12345" hides it whatever
				 // province is chosen; the last event from this listener or the province spinner
				 // decides.
				 if( etCarNum.getText().toString().length()>1 && (etCarNum.getText().toString().substring(0, 1).equalsIgnoreCase("A")
						|| etCarNum.getText().toString().substring(0, 1).equalsIgnoreCase("O"))){
						toggleYIDI(View.GONE);
				 }else{
						toggleYIDI(View.VISIBLE);
				 }
			}});
		// AllCaps turns a typed lowercase o into O, so the case-sensitive O test in submit still
		// matches.
		etCarNum.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		ivVericode = (ImageView) findViewById(R.id.ivVericode);
		progressBar = (ProgressBar) findViewById(R.id.pb1);

		btnNext = (Button) findViewById(R.id.btnNext);

		// One listener serves both views and dispatches on the view id.
		ivVericode.setOnClickListener(clickListener);
		btnNext.setOnClickListener(clickListener);

		// A captcha is fetched as soon as the form opens, because submit sends the typed captcha
		// word.
		loadCaptchaImage();
	}

	/**
	 * 切换异地年审预约号输入行的显示状态
	 */
	private void toggleYIDI(int visibility){
		// The label and the row are separate views, so both must change together.
		yidinianLabel.setVisibility(visibility);
		yidinianRow.setVisibility(visibility);
	}
	
	private void showCarType(int carNumTypeIndex) {
		// Every caller passes 1 to 4, so typeStrings is always set before the loop.
		String[] typeStrings = null;
		// The list is refilled in place so carTypeAdapter, which holds this list, sees the new
		// entries.
		carTypeList.clear();
		if (carNumTypeIndex == 1)
			typeStrings = getResources().getStringArray(
					R.array.yearcheckorder_cartype_1);
		else if (carNumTypeIndex == 2)
			typeStrings = getResources().getStringArray(
					R.array.yearcheckorder_cartype_2);
		else if (carNumTypeIndex == 3) {
			typeStrings = getResources().getStringArray(
					R.array.yearcheckorder_cartype_3);
		} else if (carNumTypeIndex == 4) {
			typeStrings = getResources().getStringArray(
					R.array.yearcheckorder_cartype_4);
		}
		for (String typeString : typeStrings) {
			carTypeList.add(typeString);
		}
		carTypeAdapter.notifyDataSetChanged();
	}

	private void showSmallCar() {
		// The trailer and chemical layouts hide most rows, so this restores each one the small-car
		// form uses.
		carClassLabel.setVisibility(View.VISIBLE);
		carNumTypeRow.setVisibility(View.VISIBLE);
		carNumTypeLabel.setVisibility(View.VISIBLE);
		carTypeRow.setVisibility(View.VISIBLE);
		carTypeLabel.setVisibility(View.VISIBLE);
		drinkTypeRow.setVisibility(View.VISIBLE);
		drinkTypeLabel.setVisibility(View.VISIBLE);
		fuelTypeRow.setVisibility(View.VISIBLE);
		fuelTypeLabel.setVisibility(View.VISIBLE);
		driveRow.setVisibility(View.VISIBLE);
		driveLabel.setVisibility(View.VISIBLE);
		extraDetailRow.setVisibility(View.VISIBLE);
		String[] typeStrings = getResources().getStringArray(
				R.array.yearcheckorder_carnumtype_1);
		carNumTypeList.clear();
		for (String typeString : typeStrings) {
			carNumTypeList.add(typeString);
		}
		carNumTypeAdapter.notifyDataSetChanged();
		// This reads the position held before the refill and applies it to the new list: positions
		// 1 or 3 pick car-type list 2 and any other picks list 1, so position 3 gives list 2 and
		// carTypeCodesB.
		int carNumTypePosition = carNumTypeSpinner.getSelectedItemPosition();
		this.showCarType(carNumTypePosition == 1 || carNumTypePosition == 3 ? 2 : 1);
		// The small-car drive list has two entries, matching drinkTypeCodes.
		typeStrings = getResources().getStringArray(
				R.array.yearcheckorder_drive);
		drinkTypeList.clear();
		for (String typeString : typeStrings) {
			drinkTypeList.add(typeString);
		}
		drinkTypeAdapter.notifyDataSetChanged();
	}

	private void loadCaptchaImage() {
		// submit later sends this same device id as macaddress together with the typed captcha
		// word; the reply arrives in captchaHandler.
		String macAddress = SystemUtil.getDeviceId(this);
		WangbanWS ws = new WangbanWS(this);
		ws.fetchCaptchaImage(macAddress, "07", "0701", captchaHandler);
	}

	private void showBigCar() {
		carClassLabel.setVisibility(View.VISIBLE);
		carNumTypeRow.setVisibility(View.VISIBLE);
		carNumTypeLabel.setVisibility(View.VISIBLE);
		carTypeRow.setVisibility(View.VISIBLE);
		carTypeLabel.setVisibility(View.VISIBLE);
		drinkTypeRow.setVisibility(View.VISIBLE);
		drinkTypeLabel.setVisibility(View.VISIBLE);
		fuelTypeRow.setVisibility(View.VISIBLE);
		fuelTypeLabel.setVisibility(View.VISIBLE);
		driveRow.setVisibility(View.VISIBLE);
		driveLabel.setVisibility(View.VISIBLE);
		extraDetailRow.setVisibility(View.VISIBLE);
		// The big-car plate-kind list has four entries, matching carNumTypeCodesBig.
		String[] typeStrings = getResources().getStringArray(
				R.array.yearcheckorder_carnumtype_2);
		carNumTypeList.clear();
		for (String typeString : typeStrings) {
			carNumTypeList.add(typeString);
		}
		carNumTypeAdapter.notifyDataSetChanged();
		// Big cars pick car-type list 3 or 4 from the current plate-type position, as the listener
		// above does, because that listener may not fire when the position stays the same.
		int carNumTypePosition = carNumTypeSpinner.getSelectedItemPosition();
		this.showCarType(carNumTypePosition == 0 || carNumTypePosition == 1 ? 3 : 4);
		// The big-car drive list matches the three codes in drinkTypeCodesBig.
		typeStrings = getResources().getStringArray(
				R.array.yearcheckorder_drive_2);
		drinkTypeList.clear();
		for (String typeString : typeStrings) {
			drinkTypeList.add(typeString);
		}
		drinkTypeAdapter.notifyDataSetChanged();
	}

	@Override
	public void Back() {
		// Confirming returns to the menu list: CLEAR_TOP with SINGLE_TOP finishes the activities
		// above an existing menu-list instance and reuses it instead of creating a new one.
		// Cancelling only closes the dialog.
		DialogHelper.showComfrimDialog(this, "温馨提示",
				"是否要退出此业务?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 清空前面所用Activity
						Intent i = new Intent(YearCheckOrder_MainActivity.this,
								YearCheckOrder_MenuListActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(i);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	JsonHttpResponseHandler captchaHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// On a true status, "data" holds the image as Base64, decoded and sampled toward a
				// 70 by 30 size. Otherwise the server's msg is shown as a toast, and a
				// JSONException is only printed, so the old image stays.
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					String imgdata = jsonObject.getString("data");
					Bitmap bitmap = PhotoUtil.decodeSampledBitmapFromByte(
							Base64.decode(imgdata), 70, 30);
					ivVericode.setImageBitmap(bitmap);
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
			DialogHelper.showTost(YearCheckOrder_MainActivity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			// The image hides behind the progress bar while loading, and onFinish reverses this.
			progressBar.setVisibility(View.VISIBLE);
			ivVericode.setVisibility(View.GONE);
		}

		@Override
		public void onFinish() {
			progressBar.setVisibility(View.GONE);
			ivVericode.setVisibility(View.VISIBLE);
		}
	};

	private void showGuaiChe() {
		carClassLabel.setVisibility(View.VISIBLE);
		carNumTypeRow.setVisibility(View.VISIBLE);
		// The trailer layout hides most fields and keeps the plate-kind list from the previous
		// class. The drive list is filled with drive_3 even though its row is hidden, so
		// collectData reads whatever position that spinner holds.
		carNumTypeLabel.setVisibility(View.GONE);
		carTypeRow.setVisibility(View.GONE);
		carTypeLabel.setVisibility(View.GONE);
		drinkTypeRow.setVisibility(View.GONE);
		drinkTypeLabel.setVisibility(View.GONE);
		fuelTypeRow.setVisibility(View.GONE);
		fuelTypeLabel.setVisibility(View.VISIBLE);
		driveRow.setVisibility(View.VISIBLE);
		driveLabel.setVisibility(View.GONE);
		extraDetailRow.setVisibility(View.GONE);
		String[] typeStrings = getResources().getStringArray(
				R.array.yearcheckorder_drive_3);
		drinkTypeList.clear();
		for (String typeString : typeStrings) {
			drinkTypeList.add(typeString);
		}
		drinkTypeAdapter.notifyDataSetChanged();
	}

	private void showHuaXueChe() {
		// The chemical-vehicle layout leaves every list as it was, and collectData stores only the
		// engine number for this class.
		carClassLabel.setVisibility(View.VISIBLE);
		carNumTypeRow.setVisibility(View.VISIBLE);
		carNumTypeLabel.setVisibility(View.VISIBLE);
		carTypeRow.setVisibility(View.VISIBLE);
		carTypeLabel.setVisibility(View.GONE);
		drinkTypeRow.setVisibility(View.GONE);
		drinkTypeLabel.setVisibility(View.GONE);
		fuelTypeRow.setVisibility(View.GONE);
		fuelTypeLabel.setVisibility(View.GONE);
		driveRow.setVisibility(View.GONE);
		driveLabel.setVisibility(View.GONE);
		extraDetailRow.setVisibility(View.GONE);
	}

	private boolean verify() {
		// Every rule is checked, not just the first to fail, so several toasts can queue and the
		// result is false if any rule failed.
		boolean ret = true;
		if (etCarNum.getText().toString().equals("")) {
			this.showShortToast("车牌号码不能为空!");
			ret = false;
		}
		if (etCreditNum.getText().toString().equals("")) {
			this.showShortToast("机动车所有人身份证后四位/机构代码证前六位 不能为空!");
			ret = false;
		}
		// The engine number is required only for class 3.
		if (carClassSpinner.getSelectedItemPosition() == 3) {
			if (etEngineNum.getText().toString().equals("")) {
				this.showShortToast("发动机号后四位 不能为空!");
				ret = false;
			}
		}

		if (carClassSpinner.getSelectedItemPosition() == 0) {
			// For class 0, plate positions 1 and 3 allow at most five characters, so "A12345", six
			// characters, fails.
			if (carNumTypeSpinner.getSelectedItemPosition() == 1
					|| carNumTypeSpinner.getSelectedItemPosition() == 3) {
				if (etCarNum.getText().toString().length() > 5) {
					this.showShortToast("领字牌和学字牌的机动车车牌号码长度不能超过5位!");
					ret = false;
				}
			}
		}

		// For class 1 the same five-character limit applies only at plate position 2.
		if (carClassSpinner.getSelectedItemPosition() == 1) {
			if (carNumTypeSpinner.getSelectedItemPosition() == 2) {
				if (etCarNum.getText().toString().length() > 5) {
					this.showShortToast("学字牌的机动车车牌号码长度不能超过5位!");
					ret = false;
				}
			}
		}
		// The number is required only while its row is visible, as set by toggleYIDI.
		if(yidinianRow.getVisibility()==View.VISIBLE
				&& etyidinianshenhao.getText().toString().equals("")){
			this.showShortToast("异地年审预约号不能为空!");
			ret = false;
		}

		return ret;
	}

	private void submit() {
		if (verify()) {
			RequestParams params = new RequestParams();
			// The plate number is the province from the spinner followed by the typed text, so 粤
			// and "A12345" give "粤A12345".
			params.put(
					"hphm",
					plateTypeSpinner.getSelectedItem().toString()
							+ etCarNum.getText().toString());
			// The engine number is sent for every class except 2.
			if (carClassSpinner.getSelectedItemPosition() != 2)
				params.put("fdjh", etEngineNum.getText().toString());
			params.put("sfzmhm", etCreditNum.getText().toString());
			if(yidinianRow.getVisibility() ==  View.VISIBLE){
				params.put("ydnslsh", etyidinianshenhao.getText().toString());
			}
			// verify has already rejected an empty plate number, so substring(0, 1) always has a
			// character. A 粤 plate starting with O is sent as kind "23"; otherwise only classes 0
			// and 1 send a kind, through their code arrays.
			if (plateTypeSpinner.getSelectedItem().toString().equals("粤")
					&& etCarNum.getText().toString().substring(0, 1)
							.equals("O")) {
				params.put("hpzl", "23");
			} else {
				if (carClassSpinner.getSelectedItemPosition() == 0)
					params.put("hpzl", carNumTypeCodesSmall[carNumTypeSpinner
							.getSelectedItemPosition()]);
				else if (carClassSpinner.getSelectedItemPosition() == 1)
					params.put("hpzl", carNumTypeCodesBig[carNumTypeSpinner
							.getSelectedItemPosition()]);
			}
			params.put("macaddress", SystemUtil.getDeviceId(this));
			params.put("captchaword", etVeriCode.getText().toString());
			// The map is filled before the request goes out, so it holds the form even if the
			// server then rejects it.
			collectData();
			// The request runs asynchronously, and submitHandler handles the reply.
			YearCheckOrderWS ws = new YearCheckOrderWS(this);
			ws.checkVehInfo(params, submitHandler);
		}
	}

	private void collectData() {
		// The map is created once and reused. Entries are overwritten but never removed, so keys
		// this class doesn't write keep values from an earlier submit.
		if (Global.yearcheckmap == null)
			Global.yearcheckmap = new HashMap<String, String>();
		
		if (yidinianRow.getVisibility() ==  View.VISIBLE){
			Global.yearcheckmap.put("ydlsh", etyidinianshenhao.getText().toString());
		}
		
		Global.yearcheckmap.put(
				"hphm",
				plateTypeSpinner.getSelectedItem().toString()
						+ etCarNum.getText().toString());

		// Each plain key holds the code and the same key with a trailing underscore holds the
		// shown label: class position 1 stores "02" and that entry's text.
		Global.yearcheckmap.put("cllx",
				carClassCodes[carClassSpinner.getSelectedItemPosition()]);
		Global.yearcheckmap.put("cllx_", carClassSpinner.getSelectedItem()
				.toString());
		Global.yearcheckmap.put("creditNum", etCreditNum.getText().toString());
		if (carClassSpinner.getSelectedItemPosition() == 0) {
			Global.yearcheckmap.put("engine", etEngineNum.getText().toString());
			Global.yearcheckmap.put(
					"hpzl",
					carNumTypeCodesSmall[carNumTypeSpinner
							.getSelectedItemPosition()]);
			Global.yearcheckmap.put("hpzl_", carNumTypeSpinner
					.getSelectedItem().toString());
			// Plate positions 0 and 2 use carTypeCodesA and the rest carTypeCodesB, the same split
			// the plate-kind listener applies to car-type lists 1 and 2.
			if (carNumTypeSpinner.getSelectedItemPosition() == 0
					|| carNumTypeSpinner.getSelectedItemPosition() == 2)
				Global.yearcheckmap.put(
						"clxz",
						carTypeCodesA[carTypeSpinner.getSelectedItemPosition()]);
			else
				Global.yearcheckmap.put(
						"clxz",
						carTypeCodesB[carTypeSpinner.getSelectedItemPosition()]);
			Global.yearcheckmap.put("clxz_", carTypeSpinner.getSelectedItem()
					.toString());
			Global.yearcheckmap.put("qdlx",  
					drinkTypeCodes[drinkTypeSpinner.getSelectedItemPosition()]);
			Global.yearcheckmap.put("qdlx_", drinkTypeSpinner.getSelectedItem()
					.toString());
			Global.yearcheckmap.put("rylb",
					fuelTypeCodes[fuelTypeSpinner.getSelectedItemPosition()]);
			Global.yearcheckmap.put("rylb_", fuelTypeSpinner.getSelectedItem()
					.toString());
		} else if (carClassSpinner.getSelectedItemPosition() == 1) {
			Global.yearcheckmap.put("engine", etEngineNum.getText().toString());
			Global.yearcheckmap.put(
					"hpzl",
					carNumTypeCodesBig[carNumTypeSpinner
							.getSelectedItemPosition()]);
			Global.yearcheckmap.put("hpzl_", carNumTypeSpinner
					.getSelectedItem().toString());
			// For class 1, positions 0 and 1 use carTypeCodesC and the rest carTypeCodesD,
			// matching car-type lists 3 and 4.
			if (carNumTypeSpinner.getSelectedItemPosition() == 0
					|| carNumTypeSpinner.getSelectedItemPosition() == 1)
				Global.yearcheckmap.put(
						"clxz",
						carTypeCodesC[carTypeSpinner.getSelectedItemPosition()]);
			else
				Global.yearcheckmap.put(
						"clxz",
						carTypeCodesD[carTypeSpinner.getSelectedItemPosition()]);
			Global.yearcheckmap.put("clxz_", carTypeSpinner.getSelectedItem()
					.toString());
			Global.yearcheckmap.put(
					"qdlx",
					drinkTypeCodesBig[drinkTypeSpinner.getSelectedItemPosition()]);
			Global.yearcheckmap.put("qdlx_", drinkTypeSpinner.getSelectedItem()
					.toString());
			Global.yearcheckmap.put("rylb",
					fuelTypeCodes[fuelTypeSpinner.getSelectedItemPosition()]);
			Global.yearcheckmap.put("rylb_", fuelTypeSpinner.getSelectedItem()
					.toString());
		} else if (carClassSpinner.getSelectedItemPosition() == 2) {// 挂车
			// For trailers only the drive type is stored, coded from drinkTypeCodesTruck to match
			// drive_3.
			Global.yearcheckmap
					.put("qdlx",
							drinkTypeCodesTruck[drinkTypeSpinner
									.getSelectedItemPosition()]);
			Global.yearcheckmap.put("qdlx_", drinkTypeSpinner.getSelectedItem()
					.toString());
		} else if (carClassSpinner.getSelectedItemPosition() == 3) {// 化学车
			Global.yearcheckmap.put("engine", etEngineNum.getText().toString());
		}
		// Kept as submit() checks it: a 粤 plate starting with O is plate kind "23".
		if (plateTypeSpinner.getSelectedItem().toString().equals("粤")
				&& etCarNum.getText().toString().startsWith("O"))
			Global.yearcheckmap.put("hpzl", "23");

		// The captcha word is stored alongside the form data.
		Global.yearcheckmap.put("captchaword", etVeriCode.getText().toString());
	}
	
	JsonHttpResponseHandler submitHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// A true status opens the station-selection screen, while a false one shows the
				// server's msg and leaves the form open.
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					Intent i = new Intent(
							YearCheckOrder_MainActivity.this,
							YearCheckOrder_SelectStationActivity.class);
					startActivity(i);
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
			DialogHelper.showTost(YearCheckOrder_MainActivity.this, "网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}

		@Override
		public void onStart() {
			// The progress dialog stays up from the start of the request until onFinish closes it.
			DialogHelper.showProgressDialog(
					YearCheckOrder_MainActivity.this, "正在提交...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}
	};

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The captcha image reloads the captcha and the next button submits the form.
			switch (v.getId()) {
			case R.id.ivVericode:
				loadCaptchaImage();
				break;
			case R.id.btnNext:
				submit();
				break;
			}
		}
	};
}
