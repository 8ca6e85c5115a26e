/*
 * Shows either a static ID/residence-card sample or a traffic-violation photo, chosen by the
 * "hphm" intent extra. When hphm is missing or empty, the sample drawable becomes the image view's
 * background. Otherwise WangbanWS fetches the photo for hphm and the "date" extra, and the
 * response handler decodes the Base64 "imagedata" into a bitmap shown in the view. Bitmaps held in
 * fields are recycled in onDestroy.
 */
package com.belrero.cxy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.BelreroImageView;

import java.io.File;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONObject;

/**
 * 交通违法照片及身份证样例界面
 */
public class WangbanExampleActivity extends BaseActivity
{
	BelreroImageView imgImageView;
	Bitmap bitmap, bitmap2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangbanexample);
		imgImageView = (BelreroImageView) this.findViewById(R.id.img);

		Intent intent = getIntent();
		String hphm = intent.getStringExtra("hphm");
		String date = intent.getStringExtra("date");
		// null and "" both select the sample mode; date is read but only used in the photo
		// request.
		if (hphm == null || hphm.equals(""))
		{
			setTitle("身份证及居住证样例");
			imgImageView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sfz_f2));
		}
		else
		{
			setTitle("违法照片");
			WangbanWS ws = new WangbanWS(getApplicationContext());
			ws.fetchIllegalImage(hphm, date, responseHandler);
		}

	}

	/**
	 * Reads the external storage state from Environment, and fetches the root directory only when
	 * that state equals MEDIA_MOUNTED.
	 */
	public String getSDPath()
	{
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist)
		{
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir.toString();
	}

	JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler()
	{
		@Override
		public void onStart()
		{
			// The dialog stays up for the whole request and is closed in onFinish.
			DialogHelper.showProgressDialog(WangbanExampleActivity.this,
					"正在获取,请稍后...");
		}

		@Override
		public void onFinish()
		{
			DialogHelper.closeProgressDialog();
		}

		@Override
		public void onSuccess(String response)
		{
			try
			{
				JSONObject result = new JSONObject(response);
				if (JsonUtil.GetJsonStatu(result))
				{
					// Expected shape is a "data" object holding "imagedata". If "data" is missing,
					// getJSONObject throws and control reaches the catch below.
					JSONObject data = result.getJSONObject("data");
					String imgString = JsonUtil.GetString(data, "imagedata");
					byte[] bitmapArray;
					// The decoded bytes go through the sampled decoder with 512×384 as the target
					// size. Any parse or decode exception is reported to the user with a short
					// message.
					bitmapArray = Base64.decode(imgString);
					bitmap = PhotoUtil.decodeSampledBitmapFromByte(bitmapArray,
							512, 384);
					imgImageView.getImageView().setImageBitmap(bitmap);
				}
				else
				{
					// A false status is answered with the allowed areas and period for violation
					// photos rather than a generic error.
					DialogHelper
							.showTost(
									WangbanExampleActivity.this,
									"交通违法照片查询范围：只能查看2012年6月1日后白云区、越秀区、芳村区、东山区、荔湾区、海珠区、黄浦区、天河区的交通违法照片且不能查看他人车辆的交通违法照片");
				}
			}
			catch (Exception e)
			{
				DialogHelper.showTost(WangbanExampleActivity.this,
						"获取违法照片失败，请稍后重试");
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse)
		{
			DialogHelper.showTost(WangbanExampleActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}
	};

	@Override
	protected void onDestroy()
	{
		// Recycling releases the decoded photo; the checks skip bitmaps that were never assigned
		// or are already recycled.
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
		if (bitmap2 != null && !bitmap2.isRecycled())
		{
			bitmap2.recycle();
		}
		super.onDestroy();
	}

}
