/*
 * Lets a user report a fault with an address, a description, an optional sequence number, the
 * current Baidu location and up to three annotated photos, then posts it through UserUpLoadWS_New
 * on a background task. Each photo comes from the camera or the gallery, passes through
 * BaoZhang_EditPicActivity, and returns as a Base64 string with a note. The string is stored in
 * one of three slot fields, chosen by imgIndex. Login state is read from the default
 * SharedPreferences on every resume and after the login screen returns with request 3000. Photo
 * actions need a login, and inner users also get a gallery choice and a list button. isUpLoading
 * is set for the life of UpLoadTask and makes the back key ask before leaving.
 */
package com.belrero.cxy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.webservice.UserUpLoadWS_New;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.ImageUtil;
import com.belrero.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONObject;

public class BaoZhang_MainActivity extends BaseActivity {
	RadioGroup rbgBaoZhang;
	EditText etUserName, etAddr, etTlightSeq, etBaoZhangDescription;
	Button btnBaoZhangCall, btnBaoZhangSend;
	TextView tvTlightSeq;
	ImageView img1, img2, img3;
	/**
	 * Cached copy of the "isLogin" preference, refreshed by setUserName on each resume and by the
	 * 3000 result, and checked before any photo or profile action.
	 */
	boolean isLogin = false;
	private SharedPreferences sp;
	/**
	 * Latitude and longitude as decimal strings from the last fix. They stay null until a non-null
	 * fix arrives and are sent as they are with the upload.
	 */
	private String lat, lon;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	ProgressBar pb1;
	/**
	 * Request codes for the gallery and camera intents. The annotation screen uses 100 and 102 and
	 * login uses 3000, so every code must stay distinct for onActivityResult to route results.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Camera folder on primary external storage. doTakePhoto creates it if it is missing.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
	private File mCurrentPhotoFile;
	/**
	 * Base64 images returned by the annotation screen for slots 1 to 3. Null or empty means the
	 * slot has no photo, which gotoPhoto, verify and the upload task all test.
	 */
	private String dataString1, dataString2, dataString3;
	// 图片批注
	private String imgdes1, imgdes2, imgdes3;
	private int imgIndex = 1; // 记录按了那个添加照片

	boolean isUpLoading = false; // 判断是否有离开页面是否提醒
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_baozhang_main);
		init();
	}

	/**
	 * Binds views and listeners, sizes the thumbnails and starts location. The name field is
	 * filled later by setUserName in onResume, which always follows onCreate.
	 */
	private void init() {
		setTitle("一键报障");
		mLocClient = new LocationClient(this);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		rbgBaoZhang = (RadioGroup) findViewById(R.id.rbgBaoZhang);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etAddr = (EditText) findViewById(R.id.etAddr);
		etTlightSeq = (EditText) findViewById(R.id.etTlightSeq);
		etBaoZhangDescription = (EditText) findViewById(R.id.etBaoZhangDescription);
		btnBaoZhangCall = (Button) findViewById(R.id.btnBaoZhangCall);
		btnBaoZhangSend = (Button) findViewById(R.id.btnBaoZhangSend);
		tvTlightSeq = (TextView) findViewById(R.id.tvTlightSeq);
		img1 = (ImageView) findViewById(R.id.imgBaoZhang1);
		img2 = (ImageView) findViewById(R.id.imgBaoZhang2);
		img3 = (ImageView) findViewById(R.id.imgBaoZhang3);
		pb1 = (ProgressBar) findViewById(R.id.pb1);

		etUserName.setOnClickListener(clickListener);
		btnBaoZhangCall.setOnClickListener(clickListener);
		btnBaoZhangSend.setOnClickListener(clickListener);
		img1.setOnClickListener(clickListener);
		img2.setOnClickListener(clickListener);
		img3.setOnClickListener(clickListener);

		// The sequence label and field show only while the first radio button is checked. The
		// upload reads the field's text in either case.
		rbgBaoZhang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.BaoZhangrb1) {
					tvTlightSeq.setVisibility(View.VISIBLE);
					etTlightSeq.setVisibility(View.VISIBLE);
				} else {
					tvTlightSeq.setVisibility(View.GONE);
					etTlightSeq.setVisibility(View.GONE);
				}
			}
		});

		AjustSize();
		startLocation();
	}
	
	/**
	 * The right title button appears only for a logged-in inner user. Passing null and 0 hides it,
	 * so a logoff removes it on the next resume.
	 */
	private void showBtnRight(){
		boolean isLogin = sp.getBoolean("isLogin", false);
		boolean isInnerUser = sp.getBoolean("isInnerUser", false);
		if(isLogin && isInnerUser){
			setRightBtn("报障列表", R.drawable.btn_base_selector);
		}else{
			setRightBtn(null,0);
		}
	}
	
	@Override
	public void onRightClick(View v) {
		openActivity(BaoZhang_ListActivity.class);
	}

	/**
	 * Location is set up only while the address field is empty. With a 1000 ms scan span the
	 * client keeps reporting, and each fix overwrites lat and lon in bd09ll coordinates.
	 */
	private void startLocation() {
		if (etAddr.getText().toString().equals("")) {
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setAddrType("all");
			option.setCoorType("bd09ll");
			option.setScanSpan(1000);
			option.setPoiExtraInfo(true);
			mLocClient.setLocOption(option);
			mLocClient.registerLocationListener(myListener);
			mLocClient.start();
			// An explicit request is made only once the client reports that it has started.
			if (mLocClient.isStarted()) {
				mLocClient.requestLocation();
			}
		}
	}

	/**
	 * Routes every tap. The thumbnails pass their slot number to gotoPhoto, send uploads only
	 * after verify passes, and the name field leads to login or logoff depending on isLogin.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imgBaoZhang1) {
				gotoPhoto(1);
			} else if (v.getId() == R.id.imgBaoZhang2) {
				gotoPhoto(2);
			} else if (v.getId() == R.id.imgBaoZhang3) {
				gotoPhoto(3);
			} else if (v.getId() == R.id.btnBaoZhangCall) {
				CommonMethod.CallPhone(BaoZhang_MainActivity.this, "02000000000");
			} else if (v.getId() == R.id.btnBaoZhangSend) {
				if (verify()) {
					new UpLoadTask().execute("");
				}
			} else if (v.getId() == R.id.etUserName) {
				if (!isLogin) {
					toLogin();
				} else {
					openActivity(LogOffActivity.class);
				}
			}
		}

	};
	
	/**
	 * Checks the address, then the description, then for at least one photo slot, in that order.
	 * It stops at the first failure with its own toast, so one tap shows only one message. Text
	 * that is blank after trimming counts as empty.
	 */
	private boolean verify() {
		boolean ret = true;
		if (etAddr.getText().toString().trim().equals("")) {
			showShortToast("请填写地址！");
			ret = false;
		} else if (etBaoZhangDescription.getText().toString().trim().equals("")) {
			showShortToast("请填写故障描述！");
			ret = false;
		} else if ((dataString1 == null || dataString1.trim().equals(""))
				&& (dataString2 == null || dataString2.trim().equals(""))
				&& (dataString3 == null || dataString3.trim().equals(""))) {
			showShortToast("请至少拍一张照片！");
			ret = false;
		}
		return ret;
	}

	/**
	 * Resets the form after a successful upload: slots, notes, text fields and thumbnails are
	 * emptied and the camera placeholder background is restored. lat and lon keep their last
	 * values.
	 */
	private void clear() {
		dataString1 = "";
		dataString2 = "";
		dataString3 = "";
		imgdes1 = "";
		imgdes2 = "";
		imgdes3 = "";
		etBaoZhangDescription.setText("");
		etTlightSeq.setText("");
		etAddr.setText("");
		img1.setImageBitmap(null);
		img2.setImageBitmap(null);
		img3.setImageBitmap(null);
		img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_paizhao_selector));
		img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_paizhao_selector));
		img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_paizhao_selector));
	}

	/**
	 * 已有照片时编辑批注，否则拍照或选取照片
	 */
	void gotoPhoto(int index) {
		// The slot is stored before any branch because the annotation result carries no slot, and
		// onActivityResult uses imgIndex to decide where the image goes.
		imgIndex = index;
		if (!isLogin) {
			toLogin();
		} else {
			// 已有照片 编辑批注
			if (index == 1 && (dataString1 != null && !dataString1.equals(""))) {
				// A filled slot reopens the annotation screen with its Base64 image and note and
				// an empty uri, under request 100.
				Intent intent = new Intent(BaoZhang_MainActivity.this, BaoZhang_EditPicActivity.class);
				intent.putExtra("des", imgdes1);
				intent.putExtra("uri", "");
				intent.putExtra("imgstring", dataString1);
				startActivityForResult(intent, 100);
			} else if (index == 2 && (dataString2 != null && !dataString2.equals(""))) {
				Intent intent = new Intent(BaoZhang_MainActivity.this, BaoZhang_EditPicActivity.class);
				intent.putExtra("des", imgdes2);
				intent.putExtra("uri", "");
				intent.putExtra("imgstring", dataString2);
				startActivityForResult(intent, 100);
			} else if (index == 3 && (dataString3 != null && !dataString3.equals(""))) {
				Intent intent = new Intent(BaoZhang_MainActivity.this, BaoZhang_EditPicActivity.class);
				intent.putExtra("des", imgdes3);
				intent.putExtra("uri", "");
				intent.putExtra("imgstring",dataString3);
				startActivityForResult(intent, 100);
			} else {
				// An empty slot starts a new photo. Users who are not inner users go straight to
				// the camera, while inner users choose between camera and gallery.
				boolean isInnerUser = sp.getBoolean("isInnerUser", false);
				if(isLogin && !isInnerUser){
					doTakePhoto();
				}else if(isLogin && isInnerUser){
					doPickPhotoAction();
				}
			}

		}
	}

	

	/**
	 * Confirming opens the login screen under request 3000, and its result refreshes the login
	 * state here. Cancel does nothing.
	 */
	private void toLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(BaoZhang_MainActivity.this).setTitle("请先登录")
				.setMessage("现在去登录！");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivityForResult(new Intent(BaoZhang_MainActivity.this, UserLoginActivity.class), 3000);
			}
		});
		builder.show();
	}

	/**
	 * Makes the three thumbnails and the send button equal squares, each a quarter of the width
	 * left after a 50 dp margin. Example: a 1080 px screen at density 3 gives 1080 − 150 = 930, so
	 * each side is 930 / 4 = 232 px. The send button's size is later reused as the decode target
	 * for thumbnails.
	 */
	void AjustSize() {
		int w = DensityHelper.getScreenWidth(this);
		w -= DensityHelper.dip2px(this, 50.0F);

		RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) img1.getLayoutParams();
		RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) img2.getLayoutParams();
		RelativeLayout.LayoutParams lParams3 = (RelativeLayout.LayoutParams) img3.getLayoutParams();
		RelativeLayout.LayoutParams lParams4 = (RelativeLayout.LayoutParams) btnBaoZhangSend.getLayoutParams();
		lParams1.width = w / 4;
		lParams1.height = w / 4;
		lParams2.width = w / 4;
		lParams2.height = w / 4;
		lParams3.width = w / 4;
		lParams3.height = w / 4;
		lParams4.width = w / 4;
		lParams4.height = w / 4;
	}

	/**
	 * Reloads isLogin from preferences and shows either the saved user name or a prompt to log in.
	 */
	void setUserName() {
		isLogin = sp.getBoolean("isLogin", false);
		if (isLogin) {
			String username1 = sp.getString("userName", "");
			etUserName.setText(username1);
		} else {
			etUserName.setText("未登录，点击登录");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The login state and the list button are reread on every resume, so a login or logoff made
		// in another activity shows up here.
		setUserName();
		showBtnRight();
		// The client is stopped in onPause and restarted here, so fixes arrive only while the
		// activity is in the foreground.
		if (mLocClient != null)
			mLocClient.start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mLocClient != null)
			mLocClient.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocClient != null)
			mLocClient.stop();
	}

	/**
	 * Offers camera or gallery in a list, and a choice dismisses the dialog at once. The camera
	 * branch first checks for mounted external storage; the direct call from gotoPhoto makes no
	 * such check.
	 */
	private void doPickPhotoAction() {
		final ContextThemeWrapper dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices = new String[2];
		choices[0] = "直接拍照"; 
		choices[1] = "从相册中选择";
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1, choices);
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选择");
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					if (isHasSdcard()) {
						doTakePhoto();
					} else {
						showShortToast("没有SD卡");
					}
					break;
				case 1:
					doPickPhotoFromGallery();
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Ensures the folder exists and creates an empty target file before the camera starts. A
	 * failed createNewFile is only logged, and the camera is launched anyway; a missing camera app
	 * gives a toast.
	 */
	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			if (!mCurrentPhotoFile.exists()) {
				try {
					mCurrentPhotoFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "无法启用拍照功能", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * True only when the external storage state is MEDIA_MOUNTED. Read-only or absent storage
	 * returns false.
	 */
	public static boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * EXTRA_OUTPUT points at mCurrentPhotoFile, so the camera writes the full image to that file
	 * rather than returning it in the result.
	 */
	public Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		intent.putExtra("return-data", false);
		return intent;
	}

	/**
	 * 用当前时间给取得的图片命名
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// Names are IMG_ plus a timestamp down to the second and .png, so two shots taken within
		// the same second get the same file name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		return dateFormat.format(date) + ".png";
	}

	/**
	 * 从相册中取图片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相册", Toast.LENGTH_LONG).show();
		}
	}

	public Intent getPhotoPickIntent() {
		Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent2.setType("image/*");
		intent2.putExtra("return-data", false);
		return intent2;
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Camera and gallery results both lead to the annotation screen. That screen's own result,
		// under 100 or 102, lands in the slot named by imgIndex.
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			// Any result other than RESULT_CANCELED is accepted. The annotation screen then gets
			// the file path under request 102.
			if (resultCode != RESULT_CANCELED) {
				if(mCurrentPhotoFile != null){
					if (mCurrentPhotoFile.exists()) {
						Intent intent = new Intent(BaoZhang_MainActivity.this, BaoZhang_EditPicActivity.class);
						intent.putExtra("des", "");
						intent.putExtra("uri", mCurrentPhotoFile.getPath());
						intent.putExtra("imgstring", "");
						startActivityForResult(intent, 102);
					}
				}
			}

			break;
		case PHOTO_PICKED_WITH_DATA:
			if (data != null) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// The picked URI is queried for the MediaStore DATA column to get a file path. A
				// null or empty cursor, or a null or empty path, shows a retry toast instead of
				// opening the annotation screen.
				Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
				if (actualimagecursor == null || !actualimagecursor.moveToFirst()) {
					showShortToast("拍照失败，请重试!");
					break;
				}
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String img_path = actualimagecursor.getString(actual_image_column_index);
				if(img_path!=null && !img_path.equals("")){
				
					Intent intent = new Intent(BaoZhang_MainActivity.this, BaoZhang_EditPicActivity.class);
					intent.putExtra("des", "");
					intent.putExtra("uri", img_path);
					intent.putExtra("imgstring", "");
					startActivityForResult(intent, 100);
				}else{
					showShortToast("拍照失败，请重试!");
				}
			}
			break;
		case 100:
		case 102:
			// 批注返回
			if (data != null) {
				// The annotation screen returns the edited image as Base64 under "img" and its
				// note under "des". A null image leaves the thumbnail unchanged but still sets the
				// slot field to null.
				if(imgIndex == 1){
					dataString1 = data.getStringExtra("img");
					imgdes1 = data.getStringExtra("des");
					if (dataString1 != null) {
						byte[] img = Base64.decode(dataString1);
						RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) btnBaoZhangSend.getLayoutParams();
						// The bytes are decoded at about the send button's size, the same square
						// AjustSize set. If decoding gives no bitmap, the placeholder background
						// is restored.
						Bitmap bitmap = ImageUtil.decodeSampledBitmapFromByte(img, lParams.width, lParams.height);
						if(bitmap == null ){
							img1.setImageBitmap(null);
							img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_paizhao_selector));
						}else{
							img1.setImageBitmap(bitmap);
						}
					}
				}else if(imgIndex == 2){
					dataString2 = data.getStringExtra("img");
					imgdes2 = data.getStringExtra("des");
					if (dataString2 != null) {
						byte[] img = Base64.decode(dataString2);
						RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) btnBaoZhangSend.getLayoutParams();
						Bitmap bitmap = ImageUtil.decodeSampledBitmapFromByte(img, lParams.width, lParams.height);
						if(bitmap == null ){
							img2.setImageBitmap(null);
							img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_paizhao_selector));
						}else{
							img2.setImageBitmap(bitmap);
						}
					}
				}else{
					// Any imgIndex other than 1 or 2 fills slot 3.
					dataString3 = data.getStringExtra("img");
					imgdes3 = data.getStringExtra("des");
					if (dataString3 != null) {
						byte[] img = Base64.decode(dataString3);
						RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) btnBaoZhangSend.getLayoutParams();
						Bitmap bitmap = ImageUtil.decodeSampledBitmapFromByte(img, lParams.width, lParams.height);
						if(bitmap == null ){
							img3.setImageBitmap(null);
							img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_paizhao_selector));
						}else{
							img3.setImageBitmap(bitmap);
						}
					}
				}
				
			}
			break;
		// Login returns with request code 3000. Login state, name and the list button are
		// refreshed here.
		case 3000:
			// Runs whatever the login result was. The name field gets the stored user name
			// directly, and setUserName in the following onResume shows the login prompt again if
			// the user is still logged out.
			isLogin = sp.getBoolean("isLogin", false);
			String username = sp.getString("userName", "");
			etUserName.setText(username);
			showBtnRight();
			break;
		}
	}

	/**
	 * Removes every whitespace character, not only leading or trailing ones, because the \s*
	 * alternative matches any run of it. Example: "No. 5  Road\n" becomes "No.5Road". A null input
	 * gives an empty string.
	 */
	private String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 上传
	 */
	class UpLoadTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// Collects the form on the background thread. The checked radio button picks one of
			// two subtype codes, and the inner-user flag picks the report source.
			String totaldeviceid = CommonMethod.getAppSysDeviceUID(BaoZhang_MainActivity.this);
			String eventsubtype;
			if (rbgBaoZhang.getCheckedRadioButtonId() == R.id.BaoZhangrb1)
				eventsubtype = "311";
			else
				eventsubtype = "312";
			String addr = replaceBlank(etAddr.getText().toString());
			boolean isInnerUser = sp.getBoolean("isInnerUser", false);
			String remark = replaceBlank(etBaoZhangDescription.getText().toString());
			String reportsource;
			if (isInnerUser)
				reportsource = "1";
			else
				reportsource = "0";
			// The value stored under "OID" is sent as the user name argument.
			String username = sp.getString("OID", "");
			String code;
			if (rbgBaoZhang.getCheckedRadioButtonId() == R.id.BaoZhangrb1)
				code = replaceBlank(etTlightSeq.getText().toString());
			else
				code = replaceBlank(etTlightSeq.getText().toString());
			String occplace = addr;
			// Moves photos so that slot 1 is filled. If slot 1 is empty, slot 2 moves into it when
			// present, otherwise slot 3 does. Example: photos only in slots 2 and 3 are sent as 1
			// and 3, and a photo only in slot 3 is sent as 1. The activity's own fields are
			// changed in place.
			if(dataString1 == null || dataString1.equals("")){
				if(dataString2 != null && !dataString2.equals("")){
					imgdes1 = imgdes2;
					dataString1 = dataString2;
					dataString2 = null;
					imgdes2 = null;
				}else{
					dataString1 = dataString3;
					dataString3 = null;
					imgdes1 = imgdes3;
					imgdes3 = null;
				}
			}
			return new UserUpLoadWS_New(BaoZhang_MainActivity.this).uploadDeviceError(username, totaldeviceid,
					eventsubtype, occplace, lon, lat, code, dataString1,dataString2,dataString3,imgdes1,imgdes2,imgdes3, reportsource, "", remark);
		}

		@Override
		protected void onPreExecute() {
			// Shows a progress dialog, disables send so a second upload cannot start, and sets
			// isUpLoading so the back key asks first.
			DialogHelper.showIOSProgressDialog("正在上传...", BaoZhang_MainActivity.this);
			btnBaoZhangSend.setEnabled(false);
			isUpLoading = true;
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Undoes onPreExecute's state whatever the outcome. On success the form is cleared;
			// otherwise the server's "msg" is shown and the form is kept for another try.
			DialogHelper.closeIOSProgressDialog();
			btnBaoZhangSend.setEnabled(true);
			isUpLoading = false;
			if (JsonUtil.GetJsonStatu(result)) {
				showShortToast("上传成功!");
				clear();
			} else {
				showShortToast(JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Receives fixes from the location client. The progress bar is hidden on the first callback
	 * even if the location is null, and a null location leaves lat and lon unchanged.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			pb1.setVisibility(View.GONE);
			if (location == null)
				return;
			lat = location.getLatitude() + "";
			lon = location.getLongitude() + "";
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The prompt appears only while an upload runs (isUpLoading). The key
			// event is then consumed; otherwise it is passed on to the base class.
			if (isUpLoading) {
				showLogoutAlert(2, "退出将会取消当前的报障操作，是否进行操作？");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Confirmation dialog used by the back key. The first listener dismisses the dialog and
	 * finishes the activity, and the second only dismisses it.
	 */
	public void showLogoutAlert(int what, String msg) {
		DialogHelper.showComfrimDialog(BaoZhang_MainActivity.this, "提示", msg, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

}
