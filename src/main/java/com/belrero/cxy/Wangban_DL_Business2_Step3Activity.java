/*
 * Collects a receipt number, a driver photo and a pickup method for an expiry renewal step,
 * keeping each value in `Global.w_Wangban_dlMap`. `setData` refills the fields from that map on
 * create, and `save` writes them back before each navigation, so values persist across screens.
 * The photo comes from the gallery through `onActivityResult`, which shows it and stores its
 * Base64 form and path. The pickup method is chosen on `Wangban_DL_GetWayActivity` and read back
 * from the map when that screen returns. Next validates, saves, then builds summary rows and hands
 * them to `Wangban_DL_ViewInfoActivity` through a static field before starting it.
 */
package com.belrero.cxy;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.Base64;

public class Wangban_DL_Business2_Step3Activity extends BaseActivity
{
	EditText et;
	TextView tvGetWay;
	DatePickerDialog dPickerDialog;

	ImageView wangban_dlpic;
	boolean isSelectPic = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.wangban_dl_business2_step3);
		init();
		setData();
	}

	private void setData()
	{

		// These keys are the same ones written by `save` and `onActivityResult`. An empty value
		// leaves the field as the layout set it.
		String receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "receiptnum");
		String base64image = JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image");
		String receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");

		if (!receiptnum.equals(""))
		{
			et.setText(receiptnum);
		}
		if (!base64image.equals(""))
		{
			try
			{
				byte[] bitmapArray;
				// A decode failure is caught and printed, leaving the image view unchanged.
				bitmapArray = Base64.decode(base64image);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
				wangban_dlpic.setImageBitmap(bitmap);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (!receivetype.equals(""))
		{
			// "1" shows postal delivery; any other non-empty value shows pickup at the vehicle
			// office. This is the reverse of the mapping in `save`.
			if (receivetype.equals("1"))
			{
				tvGetWay.setText("邮政送达");
			}
			else
			{
				tvGetWay.setText("到车管所领取");
			}
		}

	}

	@Override
	public void Back()
	{
		DialogHelper.showComfrimDialog(this, "", "确认退出此业务办理？", "确认", "取消", okClickListener, null);
	}

	DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			UIHelper.startActivity(Wangban_DL_Business2_Step3Activity.this, WangbanHomeTabActivity.class, null);
		}
	};

	private void init()
	{
		setTitle("有效期满换证");
		et = (EditText) findViewById(R.id.wangban_dl_dt1);
		tvGetWay = (TextView) findViewById(R.id.wangban_dl_tv1);
		wangban_dlpic = (ImageView) findViewById(R.id.wangban_dlpic);
		TextView tv4 = (TextView) findViewById(R.id.wangban_dl_tv4);
		tv4.setOnClickListener(clickListener);
		TextView tv5 = (TextView) findViewById(R.id.wangban_dl_tv5);
		tv5.setOnClickListener(clickListener);
		LinearLayout llayout1 = (LinearLayout) findViewById(R.id.wangbanllayout1);
		llayout1.setOnClickListener(clickListener);
		LinearLayout llayout2 = (LinearLayout) findViewById(R.id.wangbanllayout2);
		llayout2.setOnClickListener(clickListener);
		LinearLayout llayout4 = (LinearLayout) findViewById(R.id.wangbanllayout4);
		llayout4.setOnClickListener(clickListener);
		Button btnNext = (Button) findViewById(R.id.wangban_next);
		btnNext.setOnClickListener(clickListener);
		Button btnPre = (Button) findViewById(R.id.wangban_pre);
		btnPre.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.wangban_pre:
					// Saving before going back keeps the entered values in the map for when the
					// user returns.
					save();
					onBackPressed();
					break;
				case R.id.wangban_next:
					// Values are saved and the summary built only after validation passes.
					if (verification())
					{
						save();
						collectData();
					}
					break;
				case R.id.wangbanllayout1:
					break;
					// 添加图片
					case R.id.wangbanllayout2:
							PhotoUtil.getPhotoFromAlum(Wangban_DL_Business2_Step3Activity.this,
									Wangban_DL_Business2_Step3Activity.ALUM_REQUEST_CODE);
						break;
						// 添加领取方式
						case R.id.wangbanllayout4:
							// Saving first puts the current receipt number in the map before the
							// pickup screen opens.
							save();
							UIHelper.startActivity(Wangban_DL_Business2_Step3Activity.this,
									Wangban_DL_GetWayActivity.class, 1);
							break;
					case R.id.wangban_dl_tv4:
						UIHelper.startActivity(Wangban_DL_Business2_Step3Activity.this, WangbanExample4Activity.class,
								null);
						break;
					case R.id.wangban_dl_tv5:
						UIHelper.startActivity(Wangban_DL_Business2_Step3Activity.this, WangbanExample3Activity.class,
								null);
						break;
			}
		}
	};

	private void save()
	{
		Global.w_Wangban_dlMap.put("receiptnum", et.getText().toString());
		// The pickup label is turned back into a code: the postal-delivery text gives "1",
		// anything else gives "0".
		Global.w_Wangban_dlMap.put("receivetype", tvGetWay.getText().toString()
				.equalsIgnoreCase("邮政送达") ? "1" : "0");
		// Address and zip fall back to the user's contact address and zip whenever `Global.w_dl`
		// has none. `collectData` uses the same fallback.
		Global.w_Wangban_dlMap.put("receiveaddress", Global.w_dl.getAddress()==null?Global.w_user.getContactaddress():Global.w_dl.getAddress());
		Global.w_Wangban_dlMap.put("receivezip", Global.w_dl.getZip()==null?Global.w_user.getContactzip():Global.w_dl.getZip());
	}
	private void collectData()
	{
		// 收集用户信息
		List<Map<String, String>> userinfoList = new ArrayList<Map<String, String>>();
		// Rows are built only when both `w_user` and `w_DriverInfo` are set; otherwise an empty
		// list is handed on.
		if (Global.w_user != null && Global.w_DriverInfo != null)
		{
			Map<String, String> data = new HashMap<String, String>();
			data.put("title", "姓名");
			data.put("content", Global.w_user.getFullname());
			userinfoList.add(data);
			Map<String, String> data1 = new HashMap<String, String>();
			data1.put("title", "状态");
			data1.put("content", Global.w_DriverInfo.getStatus());
			userinfoList.add(data1);
			Map<String, String> data2 = new HashMap<String, String>();
			data2.put("title", "档案编号");
			data2.put("content", Global.w_DriverInfo.getDabh());
			userinfoList.add(data2);

			Map<String, String> data3 = new HashMap<String, String>();
			data3.put("title", "驾驶证编号");
			data3.put("content", Global.w_DriverInfo.getLience());
			userinfoList.add(data3);
			Map<String, String> data4 = new HashMap<String, String>();
			data4.put("title", "回执编号");
			data4.put("content", et.getText().toString());
			userinfoList.add(data4);

			Map<String, String> data5 = new HashMap<String, String>();
			data5.put("title", "驾驶人照片");
			data5.put("content", JsonUtil.GetString(Global.w_Wangban_dlMap, "base64imageUri"));
			// This is the only row flagged with "pic", and its content is the picked image's path
			// rather than text.
			data5.put("pic", "1");
			userinfoList.add(data5);
			Map<String, String> data7 = new HashMap<String, String>();
			data7.put("title", "领取方式");
			data7.put("content", tvGetWay.getText().toString());
			userinfoList.add(data7);
			Map<String, String> data8 = new HashMap<String, String>();
			data8.put("title", "收件人联系电话");
			data8.put("content", Global.w_user.getRegmobile());
			userinfoList.add(data8);
			Map<String, String> data9 = new HashMap<String, String>();
			data9.put("title", "收件人地址");
			data9.put("content", Global.w_dl.getAddress()==null?Global.w_user.getContactaddress():Global.w_dl.getAddress());
			userinfoList.add(data9);
			Map<String, String> data10 = new HashMap<String, String>();
			data10.put("title", "收件人邮编");
			data10.put("content", Global.w_dl.getZip()==null?Global.w_user.getContactzip():Global.w_dl.getZip());
			userinfoList.add(data10);
		}
		// The static field must be set before the activity starts, since that is how the rows
		// reach the summary screen.
		Wangban_DL_ViewInfoActivity.userinfoList = userinfoList;
		UIHelper.startActivity(Wangban_DL_Business2_Step3Activity.this,Wangban_DL_ViewInfoActivity.class, null);

	}
	/**
	 * Checks run in order and only the first failure is shown. The photo check reads `base64image`
	 * from the map, so a photo restored from an earlier visit also passes.
	 */
	private boolean verification()
	{
		// 检查输入合法性
		if (et.getText().length() == 0)
		{
			DialogHelper.showDialog(this, "请填写回执编码");
			return false;
		}
		// 检查输入合法性
		if (JsonUtil.GetString(Global.w_Wangban_dlMap, "base64image").length() <= 0)
		{
			DialogHelper.showDialog(this, "请选择驾驶证照片");
			return false;
		}
		return true;
	}

	/**
	 * Kept distinct from the pickup request code 1 so `onActivityResult` can tell the two results
	 * apart.
	 */
	private static final int ALUM_REQUEST_CODE = 4;// 相册

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1)
		{

			// The result is read from the shared map, not from the returned Intent, and
			// `resultCode` is not checked.
			String receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap, "receivetype");
			if (!receivetype.equals(""))
			{
				if (receivetype.equals("1"))
				{
					tvGetWay.setText("邮政送达");
				}
				else
				{
					tvGetWay.setText("到车管所领取");
				}
			}
		}
		else if (requestCode == ALUM_REQUEST_CODE )
		{
			// A null Intent returns at once, before `super.onActivityResult` is reached.
			if (data == null)
			{
				return;
			}
			String img_path = "";
			Uri uri = data.getData();
			File file;
			try
			{
				// 获取图片路径
				String[] proj =
				{ MediaStore.Images.Media.DATA };
				// Any runtime failure during this lookup falls back to the URI's own path.
				Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
				// `getColumnIndexOrThrow` throws an `IllegalArgumentException` when the column is
				// absent, which the `RuntimeException` catch below handles.
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				img_path = actualimagecursor.getString(actual_image_column_index);
				file = new File(img_path);
			}
			catch (RuntimeException ex)
			{
				// 兼容处理
				img_path = uri.getPath();
				file = new File(img_path);
			}

			// 解析图片
			BitmapFactory.Options opt = new BitmapFactory.Options();
			Bitmap pic = PhotoUtil.decodeFile(file, opt);
			// If decoding fails, the map keeps any earlier photo values and the image view is not
			// changed.
			if (pic != null)
			{
				wangban_dlpic.setImageBitmap(pic);
				// The Base64 form feeds validation and `setData` on a later visit; the path feeds
				// the summary's photo row.
				Global.w_Wangban_dlMap.put("base64image", PhotoUtil.getBase64OfImage(pic));
				Global.w_Wangban_dlMap.put("base64imageUri", img_path);
				isSelectPic = true;
			}
			else
			{
				isSelectPic = false;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
