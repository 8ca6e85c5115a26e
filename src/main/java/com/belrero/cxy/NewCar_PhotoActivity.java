/*
 * Lets the user pick a photo from an image-providing app and displays it. On next, the photo is
 * stored as a Base64 string in the cached "newcardata" under s_xctyzp, and the personal info
 * screen opens. fileString holds the encoded photo: onActivityResult sets it, while next and
 * loadInput read it. The example link opens NewCar_ExampleActivity.
 */
package com.belrero.cxy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.ACache;
import com.belrero.util.FileUtils;
import com.belrero.util.ImageUtil;
import com.belrero.widget.image.BelreroImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCar_PhotoActivity extends BaseActivity {
	private LinearLayout llphoto;
	private BelreroImageView fourstatus;
	private TextView tvex;
	private Button wangban_pre, wangban_next;

	/**
	 * This request code is matched in onActivityResult to recognise the pick result.
	 */
	private final static int PHOTO_PICKED_WITH_DATA = 3021;
	private String fileString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_newcar_photo);
		init();
	}

	private void init() {
		setTitle("新车上牌预约");

		llphoto = (LinearLayout) findViewById(R.id.llphoto);
		fourstatus = (BelreroImageView) findViewById(R.id.fourstatus);
		fourstatus.setBaseScaleType(ImageView.ScaleType.FIT_XY);
		wangban_pre = (Button) findViewById(R.id.wangban_pre);
		wangban_next = (Button) findViewById(R.id.wangban_next);
		tvex = (TextView) findViewById(R.id.tvex);
		wangban_pre.setOnClickListener(clickListener);
		wangban_next.setOnClickListener(clickListener);
		llphoto.setOnClickListener(clickListener);
		tvex.setOnClickListener(clickListener);

		loadInput();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.wangban_pre) {
				onBackPressed();
			} else if (v.getId() == R.id.wangban_next) {
				next();
			} else if (v.getId() == R.id.llphoto) {
				doPickPhotoFromGallery();
			} else if (v.getId() == R.id.tvex) {
				openActivity(NewCar_ExampleActivity.class);
			}
		}
	};

	private void loadInput() {

		// The image is decoded with the same NO_WRAP flag used when encoding. Nothing is drawn
		// while fileString is null or empty.
		if (!TextUtils.isEmpty(fileString)) {
			byte[] bytes = Base64.decode(fileString, Base64.NO_WRAP);
			Bitmap bitmap = ImageUtil.byteToBitmap(bytes);
			fourstatus.getImageView().setImageBitmap(bitmap);
		}
	}

	private void next() {
		// Both null and an empty string block the step.
		if (TextUtils.isEmpty(fileString))
			showLongToast("请先上传照片");
		else {
			JSONObject obj = ACache.get(this).getAsJSONObject("newcardata");

			try {
				obj.put("s_xctyzp", fileString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ACache.get(this).put("newcardata", obj);
			openActivity(NewCar_PersenalInfoctivity.class);
		}
	}

	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相册", Toast.LENGTH_LONG).show();
		}
	}

	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", false);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {

		// resultCode is not checked; only a non-null returned intent is processed.
		if (requestCode == PHOTO_PICKED_WITH_DATA
				&& imageReturnedIntent != null) {
			Uri selectedImageUri = imageReturnedIntent.getData();
			String[] proj = { MediaStore.Images.Media.DATA };

			// Get the Cursor of the selected image
			Cursor cursor = managedQuery(selectedImageUri, proj, // Which columns
					// to return
					null, // WHERE clause; which rows to return (all rows)
					null, // WHERE clause selection arguments (none)
					null); // Order-by clause (ascending by name)
			// Each early return leaves the previous fileString and image unchanged.
			if (cursor == null)
				return;

			// Get the column index of MediaStore.Images.Media.DATA
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);

			// Move to first row in the cursor
			if (column_index < 0 || !cursor.moveToFirst())
				return;

			// Get the path
			String picturePath = cursor.getString(column_index);
			// A null path here means MediaStore has no file path for the chosen item, so the pick
			// is ignored.
			if (picturePath == null)
				return;

			long fileSize = FileUtils.getFileSize(picturePath);
			long fileMbSize = (long) (fileSize / 1048576.0);
			// The file is decoded, turned into bytes and Base64-encoded with NO_WRAP, which keeps
			// line breaks out of the JSON string.
			Bitmap myBitmap = ImageUtil.decodeFile(new File(picturePath));
			byte[] myBytes = ImageUtil.Bitmap2Bytes(myBitmap);
			String myString = Base64.encodeToString(myBytes, Base64.NO_WRAP);

			// A new pick replaces any earlier photo.
			fileString = myString;
			fourstatus.getImageView().setImageBitmap(myBitmap);
		}
	}

}
