/*
 * Takes the photo step of the booking flow. Tapping the placeholder or the image starts the
 * camera, which writes to a timestamped file under DCIM/Camera on external storage. When the
 * camera returns, onActivityResult promotes that pending file to mCurrentPhotoFile and shows a
 * decoded preview. Next goes on only after a bitmap exists: it stores the photo path in carRe and
 * opens CarRegisterOrderFiveActivtiy.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CarReConstants;
import com.belrero.cxy.model.CarRegisterMDL;
import com.belrero.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CarRegisterOrderFourActivtiy extends BaseActivity implements
		View.OnClickListener {
	// 返回按钮
	Button btnBack;
	Button btnNext;
	CarRegisterMDL carRe;
	ImageView imgPic;

	View vNoPic;
	String title = "辖区内转移";

	private static final int DIALOG_PIC = 0x000;

	private final static int CAMERA_REQUEST_CODE = 1;

	/**
	 * A non-null bitmap is what lets Next proceed, and mCurrentPhotoFile is set in the same step.
	 */
	Bitmap mCamerBitmap = null;

	/**
	 * Path of the accepted photo, copied into carRe as imgDir on Next.
	 */
	private File mCurrentPhotoFile;

	// File handed to the camera; it becomes mCurrentPhotoFile once the camera returns a photo.
	private File mPendingPhotoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_car_register_order_four);
		init();
	}

	private void init() {
		setTitleBackground(R.drawable.bg_basetop);
		carRe = (CarRegisterMDL) getIntent().getExtras().get("CarRegisterMDL");
		title = CarReConstants.getYwValue(carRe.getYwlx())
				+ "预约";
		setTitle(title);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnNext = (Button) findViewById(R.id.btnNext);
		vNoPic = findViewById(R.id.llayout_no_pic);
		imgPic = (ImageView) findViewById(R.id.img_pic);
		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		vNoPic.setOnClickListener(this);
		imgPic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnNext:
			if (mCamerBitmap != null) {
				carRe.setImgDir(mCurrentPhotoFile.getAbsolutePath());
				Bundle bundle = new Bundle();
				bundle.putSerializable("CarRegisterMDL", carRe);
				openActivity(CarRegisterOrderFiveActivtiy.class, bundle);
			} else {
				showLongToast("请先拍照");
			}
			break;
		case R.id.img_pic:
			doTakePhoto();
			break;
		case R.id.llayout_no_pic:
			doTakePhoto();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed capture changes nothing, so any earlier photo and its preview stay
		// in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				// The camera writes into mPendingPhotoFile through EXTRA_OUTPUT, so the returned
				// intent is not read.
				if (mPendingPhotoFile != null) {
					mCurrentPhotoFile = mPendingPhotoFile;
					// The preview is decoded from the file the camera wrote, not from the result
					// intent.
					mCamerBitmap = ImageUtil.decodeFile(mCurrentPhotoFile);
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					mCamerBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bao);
					// The placeholder is swapped for the image view, which stays tappable so the
					// user can retake the photo.
					vNoPic.setVisibility(View.GONE);
					imgPic.setVisibility(View.VISIBLE);
					imgPic.setImageBitmap(mCamerBitmap);
					imgPic.setBackgroundResource(R.drawable.bg_camcer);
				} else {
					Toast.makeText(this, "file == null", Toast.LENGTH_LONG)
							.show();
				}
				break;
			default:
				break;
			}
		}
	}

	private void doTakePhoto() {
		//创建照片的存储目录 
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File PHOTO_DIR = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/DCIM/Camera");
			// The directory is created on first use; mkdirs also creates any missing parent
			// folders.
			if (!PHOTO_DIR.exists()) {
				PHOTO_DIR.mkdirs();
			}
			mPendingPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			// Names have one-second resolution. If a file with that name already exists, for
			// example after two taps within the same second, no camera is launched.
			if (!mPendingPhotoFile.exists()) {
				try {
					mPendingPhotoFile.createNewFile();
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(mPendingPhotoFile));
					// Asks the camera not to return a bitmap in the intent, since the photo goes
					// to EXTRA_OUTPUT.
					intent.putExtra("return-data", false);
					startActivityForResult(intent, CAMERA_REQUEST_CODE);
				} catch (IOException e) {
					e.printStackTrace();
					// A failure to create the file is reported with the same SD card message as
					// missing storage.
					showLongToast("请先插入SDCard");
				}
			}
		}else {
			showLongToast("请先插入SDCard");
		}

	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public void Back() {
		// Back opens the shared confirmation dialog from the first step instead of closing this
		// screen directly.
		CarRegisterOrderOneActivtiy.showBackDialog(this);
	}

}
