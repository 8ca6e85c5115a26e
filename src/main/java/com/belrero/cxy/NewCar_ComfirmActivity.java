/*
 * Shows the last step before the new-car appointment is submitted. It reads the phone, the place
 * and the date and time from the cached "newcardata" record and loads a captcha image from the
 * server. Next sends the record's fields and the typed captcha to makeAppointment, using one of
 * two argument lists chosen by the sfzmmc field. On success it stores the returned yylsh in the
 * record and opens the result screen. Tapping the image loads a new captcha, and both tasks are
 * cancelled in onDestroy.
 */
package com.belrero.cxy;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.util.ACache;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.webservice.WangbanWS_;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCar_ComfirmActivity extends BaseActivity {
  private Button wangban_pre, wangban_next;
  private TextView tvHphm, tvPlace, tvDate;
  private EditText etVeriCode;
  private ImageView ivVericode;
  /**
   * Set on the UI thread just before SubmitTask starts and read in doInBackground. When true, the
   * 20-parameter list with the two extra delegate fields is used.
   */
  private boolean b = false;
  private ProgressBar pb1;
  private SubmitTask submitTask;
  private loadCaptchaImageTask imageTask;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setBaseContentLayout(R.layout.activity_newcar_comfirm);
    init();
  }

  private void init() {
    setTitle("新车上牌预约");
    tvHphm = (TextView) findViewById(R.id.tvHphm);
    tvPlace = (TextView) findViewById(R.id.tvPlace);
    tvDate = (TextView) findViewById(R.id.tvDate);
    ivVericode = (ImageView) findViewById(R.id.ivVericode);
    pb1 = (ProgressBar) findViewById(R.id.pb1);
    etVeriCode = (EditText) findViewById(R.id.etVeriCode);
    wangban_pre = (Button) findViewById(R.id.wangban_pre);
    wangban_next = (Button) findViewById(R.id.wangban_next);
    wangban_pre.setOnClickListener(clickListener);
    wangban_next.setOnClickListener(clickListener);
    ivVericode.setOnClickListener(clickListener);
    JSONObject object = ACache.get(this).getAsJSONObject("newcardata");
    String hphm = JsonUtil.GetString(object, "sjhm");
    tvHphm.setText(hphm);
    String yyfsmc = JsonUtil.GetString(object, "yyfsmc");
    tvPlace.setText(yyfsmc);
    String yysjd = JsonUtil.GetString(object, "yysjd");
    String yyrq = JsonUtil.GetString(object, "yyrq");
    // The date and the time period are shown together, separated by a space.
    tvDate.setText(yyrq + " " + yysjd);
    loadCaptchaImage();
  }

  View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.ivVericode) {
        loadCaptchaImage();
      } else if (v.getId() == R.id.wangban_pre) {
        onBackPressed();
      } else if (v.getId() == R.id.wangban_next) {
        submit();
      }
    }
  };

  private void submit() {
    // The input is not trimmed, so input made only of spaces passes the empty check and is
    // submitted.
    String captchaword = etVeriCode.getText().toString();
    if (TextUtils.isEmpty(captchaword)) {
      showLongToast("请输入验证码");
    } else {
      JSONObject object = ACache.get(this).getAsJSONObject("newcardata");
      String sfzmhm = JsonUtil.GetString(object, "s_sfzmhm");
      String sfzmmc = JsonUtil.GetString(object, "s_sfzmmc");
      String zbbh = JsonUtil.GetString(object, "s_zbbh");
      String fdjh = JsonUtil.GetString(object, "s_fdjh");
      String clcd = JsonUtil.GetString(object, "cartype");
      String clpl = JsonUtil.GetString(object, "s_clpl");
      String yyrq = JsonUtil.GetString(object, "yyrq");
      String sjdxh = JsonUtil.GetString(object, "xh");
      String fsbh = JsonUtil.GetString(object, "fsbh");
      String yjdz = JsonUtil.GetString(object, "s_yjdz");
      String yzbm = JsonUtil.GetString(object, "s_yzbm");
      String sjhm = JsonUtil.GetString(object, "sjhm");
      String syxz = JsonUtil.GetString(object, "s_syxz");
      String gddh = JsonUtil.GetString(object, "s_gddh");
      // 缺电子邮箱。暂时为空
      String dzyx = "";
      String xctyzp = JsonUtil.GetString(object, "s_xctyzp");
      String jqxzp = JsonUtil.GetString(object, "s_jqxzp");
      // equalsIgnoreCase means "b" also selects this branch. The extra cached dcredit and dname
      // values go before the captcha, which moves the captcha from index 17 to index 19.
      if (sfzmmc.equalsIgnoreCase("B")) {
        b = true;
        String wtrsfzhm = JsonUtil.GetString(object, "dcredit");
        String wtrxm = JsonUtil.GetString(object, "dname");
        submitTask = new SubmitTask();
        submitTask.execute(sfzmhm, sfzmmc, zbbh, fdjh, clcd, clpl, yyrq, sjdxh,
          fsbh, yjdz, yzbm, sjhm, syxz, gddh, dzyx, xctyzp, jqxzp, wtrsfzhm,
          wtrxm, captchaword);
      } else {
        b = false;
        submitTask = new SubmitTask();
        submitTask.execute(sfzmhm, sfzmmc, zbbh, fdjh, clcd, clpl, yyrq, sjdxh,
          fsbh, yjdz, yzbm, sjhm, syxz, gddh, dzyx, xctyzp, jqxzp, captchaword);
      }
    }
  }

  class SubmitTask extends AsyncTask<String, String, JSONObject> {

    @Override
    protected JSONObject doInBackground(String... params) {
      // The device id is read on the background thread and passed just before the captcha in both
      // argument lists.
      String macaddress = CommonMethod
        .getAppSysDeviceUID(NewCar_ComfirmActivity.this);
      // Parameters 0 to 16 map the same way in both calls. With b set, params 17 and 18 are the
      // delegate fields, so the captcha is params[19]. Otherwise it is params[17].
      return b ? new WangbanWS_(NewCar_ComfirmActivity.this)
        .makeAppointment(params[0], params[1], params[2], params[3],
          params[4], params[5], params[6], params[7], params[8], params[9],
          params[10], params[11], params[12], params[13], params[14],
          params[15], params[16], params[17], params[18], macaddress,
          params[19])
        : new WangbanWS_(NewCar_ComfirmActivity.this).makeAppointment(
          params[0], params[1], params[2], params[3], params[4], params[5],
          params[6], params[7], params[8], params[9], params[10], params[11],
          params[12], params[13], params[14], params[15], params[16],
          macaddress, params[17]);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
      super.onPostExecute(result);
      DialogHelper.closeProgressDialog();
      if (JsonUtil.GetJsonStatu(result)) {
        try {
          // If the response has no "data" object, a JSONException is caught and printed, and the
          // result screen still opens without yylsh stored.
          String yylsh = JsonUtil.GetString(result.getJSONObject("data"),
            "yylsh");
          JSONObject object = ACache.get(NewCar_ComfirmActivity.this)
            .getAsJSONObject("newcardata");
          object.put("yylsh", yylsh);
          ACache.get(NewCar_ComfirmActivity.this).put("newcardata", object);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        openActivity(NewCar_RegisterResultActivity.class);
      } else {
        showLongToast(JsonUtil.GetString(result, "msg"));
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      DialogHelper.showProgressDialog(NewCar_ComfirmActivity.this, "正在提交");
    }
  }

  private void loadCaptchaImage() {
    // A captcha load that is still running is cancelled so repeated taps show only the newest
    // image.
    if (imageTask != null
      && imageTask.getStatus() == AsyncTask.Status.RUNNING) {
      imageTask.cancel(true);
      imageTask = null;
    }
    imageTask = new loadCaptchaImageTask();
    imageTask.execute("");
  }

  class loadCaptchaImageTask extends AsyncTask<String, String, JSONObject> {
    @Override
    protected JSONObject doInBackground(String... params) {
      String macaddress = CommonMethod
        .getAppSysDeviceUID(NewCar_ComfirmActivity.this);
      return new WangbanWS_(NewCar_ComfirmActivity.this)
        .fetchCaptchaImage(macaddress);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
      super.onPostExecute(result);
      // The progress bar is hidden and the image view shown before the status check, so after a
      // failure the view keeps its previous image.
      pb1.setVisibility(View.GONE);
      ivVericode.setVisibility(View.VISIBLE);
      if (JsonUtil.GetJsonStatu(result)) {
        try {
          String imgdata = result.getString("data");
          // The "data" string is Base64 image bytes. They are decoded and turned into a bitmap
          // with the 70 and 30 sizing arguments.
          Bitmap bitmap = PhotoUtil.decodeSampledBitmapFromByte(
            Base64.decode(imgdata), 70, 30);
          ivVericode.setImageBitmap(bitmap);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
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

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Running tasks are cancelled so their onPostExecute never runs against this destroyed
    // activity's views or dialogs.
    if (imageTask != null
      && imageTask.getStatus() == AsyncTask.Status.RUNNING) {
      imageTask.cancel(true);
      imageTask = null;
    }
    if (submitTask != null
      && submitTask.getStatus() == AsyncTask.Status.RUNNING) {
      submitTask.cancel(true);
      submitTask = null;
    }
  }
}
