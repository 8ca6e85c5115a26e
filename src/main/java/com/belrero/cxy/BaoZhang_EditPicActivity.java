/*
 * Shows one report picture with an editable description and hands the result back to the caller.
 * The picture comes from a file path in the "uri" extra or from Base64 JPEG data in the
 * "imgstring" extra. A non-empty imgstring switches the right button into delete mode. The right
 * button returns result code 1 with "des" and "img" extras, both empty in delete mode. onDestroy
 * recycles the bitmap.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.util.ImageUtil;
import com.belrero.util.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.jivesoftware.smack.util.Base64;

public class BaoZhang_EditPicActivity extends BaseActivity {

	ImageView imgPic;
	EditText etDes;
	String imgstring;
	/**
	 * Set from the file or from the Base64 data; when both extras are non-empty the decoded data
	 * wins. It is recycled in onDestroy.
	 */
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {

		setBaseContentLayout(R.layout.activity_baozhang_editpic);
		setTitle("图片详情");

		etDes = (EditText) findViewById(R.id.etDes);
		imgPic = (ImageView) findViewById(R.id.imgPic);

		setRightBtn("上传", R.drawable.btn_base_selector);

		String url = getIntent().getStringExtra("uri");
		String des = getIntent().getStringExtra("des");
		imgstring = getIntent().getStringExtra("imgstring");

		// The "uri", "imgstring" and "des" extras must all be present, because calling equals on a
		// missing one throws NullPointerException.
		if (!url.equals("")) {

			File flie = new File(url);
			bitmap = ImageUtil.decodeFile(flie);
			imgPic.setImageBitmap(bitmap);

		}

		if (!imgstring.equals("")) {

			setRightBtn("删除", R.drawable.btn_base_selector);
			byte[] b = Base64.decode(imgstring);
			bitmap = ImageUtil.decodeSampledBitmapFromByte(b, -1, -1);
			imgPic.setImageBitmap(bitmap);

		}

		if (!des.equals("")) {

			etDes.setText(des);
		}

	}

	@Override
	public void onRightClick(View v) {

		SystemUtil.closeSoftKeyboard(this, etDes);

		Intent intent = new Intent(this, BaoZhang_MainActivity.class);

		// The bitmap is encoded as JPEG at quality 90 before the branch, even in delete mode. It
		// therefore must be non-null, which means at least one image extra was given.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] b = baos.toByteArray();
		String dataString = Base64.encodeBytes(b);

		if (!imgstring.equals("")) {

			intent.putExtra("des", "");
			intent.putExtra("img", "");

		} else {
			intent.putExtra("des", etDes.getText().toString());
			intent.putExtra("img", dataString);
		}

		// The class set on the intent does not route a result; the data goes back to whichever
		// screen started this one, and that screen must check for code 1.
		setResult(1, intent);
		finish();
	}

	@Override
	protected void onDestroy() {

		if (bitmap != null && !bitmap.isRecycled()) {

			// The view is cleared first so it never draws the bitmap after recycle frees its
			// pixels.
			imgPic.setImageBitmap(null);

			bitmap.recycle();
		}

		super.onDestroy();
	}
}
