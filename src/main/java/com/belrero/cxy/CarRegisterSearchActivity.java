/*
 * Screen for recovering a reservation serial number and password. The user picks a business type,
 * a plate type and a province prefix, then enters the plate, the quota number, a phone number and
 * a captcha. A captcha image is fetched on start and on each tap of the image by one AsyncTask,
 * and the recovery request runs in another; each keeps at most one running instance by cancelling
 * the previous one. onClick checks the form and copies the inputs into fields that the recovery
 * task reads in doInBackground, so they must be set before execute. On success a dialog closes the
 * screen; on failure the server's msg is shown as a toast.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CarReConstants;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.util.PhotoUtil;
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

/** 找回预约流水号及密码
 * 
 */
public class CarRegisterSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown in the title bar by init.
     */
    private String title = "找回预约流水号及密码";
    public static final String TAG = "CarRegisterSearchActivity";
    private TextView tvPro1, tvPro2;

    private TextView tvA, tvOther;
    Spinner spinnerPro;

    private ImageView ivVericode;
    private Button btnFound;

    private ArrayAdapter<String> numAdapter, busAdapter, proAdapter;
    private Spinner busClass, numClass;

    private ProgressBar pb1;
    View llZbhm, viewLine4;
    EditText etCarCode, etZbCode, etPhone, etVCode;

    /**
     * Request parameters that onClick fills from the form and SerialnumAndPwdTask reads on its
     * worker thread; they are not passed as execute arguments.
     */
    String ywlx, hpzl, hphm, zbhm, sjhm, macaddress, captchaword;

    SerialnumAndPwdTask serialnumAndPwdTask;
    CaptchaImageTask imageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_car_register_search);

        init();
    }

    /**
     * Id of the success dialog, which onCreateDialog builds and SerialnumAndPwdTask opens through
     * showDialog when the server reports success.
     */
    private static final int DIALOG_SUCCESS = 0;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == DIALOG_SUCCESS) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("查找成功");
            builder.setMessage("您的预约流水号及密码已通过短信方式发送至您 的手机，请注意查收。");
            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Pressing the button ends the activity, so after a successful lookup the user
                    // goes back to the previous screen.
                    finish();

                }
            });
            dialog = builder.create();
        }
        // Any id other than DIALOG_SUCCESS gets null.
        return dialog;
    }

    /**
     * onClick checks the same two codes when deciding whether to read the quota number, so the
     * visible field and the check stay in step.
     */
    private void changeView(String ywlx) {
        // 业务类型0153、0155不需要填写指标号码
        if ("0153".equals(ywlx) || "0155".equals(ywlx)) {
            viewLine4.setVisibility(View.GONE);
            llZbhm.setVisibility(View.GONE);
        } else {
            viewLine4.setVisibility(View.VISIBLE);
            llZbhm.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        setTitle(title);
        setTitleBackground(R.drawable.bg_basetop);
        tvA = (TextView) findViewById(R.id.tvA);
        spinnerPro = (Spinner) findViewById(R.id.spinner_pro);
        llZbhm = findViewById(R.id.ll4);
        viewLine4 = findViewById(R.id.viewLine4);

        pb1 = (ProgressBar) findViewById(R.id.pb1);
        ivVericode = (ImageView) findViewById(R.id.ivVericode); // 验证码
        tvPro1 = (TextView) findViewById(R.id.tvPro1);
        tvPro2 = (TextView) findViewById(R.id.tvPro2);
        btnFound = (Button) findViewById(R.id.btnFound);
        etCarCode = (EditText) findViewById(R.id.etCarCode);
        etZbCode = (EditText) findViewById(R.id.etZbCode);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etVCode = (EditText) findViewById(R.id.etVeriCode);
        tvOther = (TextView) findViewById(R.id.tvother);

        busClass = (Spinner) findViewById(R.id.bus_class);
        numClass = (Spinner) findViewById(R.id.num_class);

        Spanned proText1 = Html.fromHtml("1、机动车所有人手机号码是指<font color=\"#3CA2E3\">预约时</font>接收短信的手机号码。");
        Spanned proText2 = Html.fromHtml("2、取回流水号及密码的次数最多为<font color=\"#3CA2E3\">5</font>次。");
        tvPro1.setText(proText1);
        tvPro2.setText(proText2);

        initSpinner();

        ivVericode.setOnClickListener(this);
        btnFound.setOnClickListener(this);
        tvOther.setOnClickListener(this);

        // The first captcha is requested at once so an image is there before the user submits.
        loadCaptchaImage();
    }

    /**
     * The position chosen in busList and numList is used as an index into
     * CarRegisterOrderOneActivtiy.ywlxArr and hpzlArr, so these lists must keep the same order as
     * those arrays.
     */
    private void initSpinner() {
        final List<String> busList = new ArrayList<String>();
        busList.add("辖区内转移");
        busList.add("转移迁入");
        busList.add("转移迁出");
        busList.add("变更迁入");
        busList.add("变更迁出");
        busAdapter = new ArrayAdapter<String>(CarRegisterSearchActivity.this,
                android.R.layout.simple_spinner_item, busList);
        busAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        busClass.setAdapter(busAdapter);
        busClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The business code comes from the same position, e.g. position 2 ("转移迁出") gives
                // ywlxArr[2], which decides whether the quota row is shown.
                changeView(CarRegisterOrderOneActivtiy.ywlxArr[position]);
                String busType = busList.get(position);
                // For these three types the plate always uses the fixed local prefix: tvA is
                // shown, and the province spinner is reset to its first item and locked. onClick
                // reads tvA's visibility to choose the prefix.
                if ("辖区内转移".equals(busType) ||
                        "转移迁出".equals(busType) ||
                        "变更迁出".equals(busType)) {
                    tvA.setVisibility(View.VISIBLE);
                    spinnerPro.setSelection(0);
                    spinnerPro.setEnabled(false);
                } else {
                    tvA.setVisibility(View.GONE);
                    spinnerPro.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        final List<String> numList = new ArrayList<String>();
        numList.add("小型汽车（小型客车）");
        numList.add("大型汽车（大型客车）");
        numList.add("外籍汽车（小型客车）");
        numList.add("外籍汽车（中型客车）");
        numList.add("教练汽车（小型客车）");
        numList.add("教练汽车（中型客车）");

        numAdapter = new ArrayAdapter<String>(CarRegisterSearchActivity.this,
                android.R.layout.simple_spinner_item, numList);
        numAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        numClass.setAdapter(numAdapter);

        // 省份缩写
        List<String> proList = Arrays.asList(CarReConstants.proArr);
        Log.i(TAG, "proList:" + proList.toString());
        // The adapter order follows CarReConstants.proArr, so onClick can turn the selected
        // position back into the abbreviation.
        proAdapter = new ArrayAdapter<String>(CarRegisterSearchActivity.this,
                android.R.layout.simple_spinner_item, proList);
        proAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPro.setAdapter(proAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivVericode: // 验证码
                loadCaptchaImage();
                break;
            case R.id.btnFound: // 流水号及密码找回
                // The selected spinner positions are turned into the codes sent to the server.
                ywlx = CarRegisterOrderOneActivtiy.ywlxArr[busClass.getSelectedItemPosition()];// 业务类型
                hpzl = CarRegisterOrderOneActivtiy.hpzlArr[numClass.getSelectedItemPosition()];// 号牌种类

                hphm = etCarCode.getText().toString().trim();
                if (TextUtils.isEmpty(hphm)) {
                    etCarCode.setError("请填写车牌号码");
                    return;
                } else {
                    // With tvA visible the prefix is the fixed "粤A"; otherwise it is the chosen
                    // province. For example, "12345" typed with tvA visible becomes "粤A12345",
                    // seven characters, which passes the length check.
                    if (tvA.getVisibility() == View.VISIBLE) {
                        hphm = "粤A" + hphm;
                    } else {
                        String pro = CarReConstants.proArr[spinnerPro.getSelectedItemPosition()];
                        hphm = pro + hphm;
                    }

                    // The length is checked after the prefix is added, so the whole plate must be
                    // exactly seven characters. Upper-casing comes after the check and does not
                    // change the length.
                    if (hphm.length() != 7) {
                        showLongToast("车牌长度为7个字符");
                        return;
                    }
                    hphm = hphm.toUpperCase();
                }

                // For the two codes that hide the quota row, zbhm is sent as an empty string
                // rather than read from the hidden field.
                if (!"0153".equals(ywlx) && !"0155".equals(ywlx)) {
                    zbhm = etZbCode.getText().toString().trim();

                    if (TextUtils.isEmpty(zbhm)) {
                        etZbCode.setError("请填写中小客车指标号码");
                        return;
                    }
                } else {
                    zbhm = "";
                }

                // Each failed check marks its field with an error and returns, so no request is
                // sent until every required input is filled.
                sjhm = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(sjhm)) {
                    etPhone.setError("请填写预留手机号码");
                    return;
                }

                captchaword = etVCode.getText().toString().trim();
                if (TextUtils.isEmpty(captchaword)) {
                    etVCode.setError("请填写验证码");
                    return;
                }

                // All checks passed; the fields set above are now read by the background task.
                serialnumAndPwd();
                break;
            case R.id.tvother:
                // The tvother link opens CarRegisterSearchChildActivity and leaves this form as it
                // is.
                openActivity(CarRegisterSearchChildActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * A running request is cancelled first. A new task object is always made because an AsyncTask
     * instance can be executed only once.
     */
    private void serialnumAndPwd() {
        if (serialnumAndPwdTask != null && serialnumAndPwdTask.getStatus() == AsyncTask.Status.RUNNING) {
            serialnumAndPwdTask.cancel(true);
        }
        serialnumAndPwdTask = new SerialnumAndPwdTask();
        serialnumAndPwdTask.execute();
    }

    /**
     * The same rule applies as in serialnumAndPwd. The two string arguments go unchanged to
     * getVerityImage as params[0] and params[1].
     */
    private void loadCaptchaImage() {
        if (imageTask != null && imageTask.getStatus() == AsyncTask.Status.RUNNING) {
            imageTask.cancel(true);
            imageTask = null;
        }
        imageTask = new CaptchaImageTask();
        imageTask.execute("12", "1001");
    }

    private class CaptchaImageTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            // The device id is also sent with the recovery request in SerialnumAndPwdTask.
            String macaddress = CommonMethod.getAppSysDeviceUID(CarRegisterSearchActivity.this);
            WangbanWS_ client = new WangbanWS_(CarRegisterSearchActivity.this);
            JSONObject result = client
                    .getVerityImage(macaddress, params[0], params[1]);
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The progress bar is hidden and the image view shown again whether or not the request
            // succeeded.
            pb1.setVisibility(View.GONE);
            ivVericode.setVisibility(View.VISIBLE);
            if (JsonUtil.GetJsonStatu(result)) {
                try {
                    // "data" holds Base64 image bytes. They are decoded and sampled down to a
                    // requested size of 70 by 30 for the small captcha view.
                    String imgdata = result.getString("data");
                    Bitmap bitmap = PhotoUtil.decodeSampledBitmapFromByte(
                            Base64.decode(imgdata),
                            70, 30);
                    ivVericode.setImageBitmap(bitmap);

                } catch (JSONException e) {
                    // A reply without "data" leaves the previous image in place.
                    e.printStackTrace();
                }
            } else {
                showLongToast(JsonUtil.GetString(result, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before the request: the progress bar takes the image's
            // place until onPostExecute swaps them back.
            pb1.setVisibility(View.VISIBLE);
            ivVericode.setVisibility(View.GONE);
        }
    }

    class SerialnumAndPwdTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            // Stores the device id in the shared macaddress field from the worker thread, then
            // sends it with the other fields set by onClick.
            macaddress = CommonMethod.getAppSysDeviceUID(CarRegisterSearchActivity.this);
            WangbanWsCr client = new WangbanWsCr(CarRegisterSearchActivity.this);
            JSONObject result = client.getSerialnumAndPwd(ywlx, hphm, hpzl, zbhm, sjhm, macaddress,
                    captchaword);
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is opened here and closed in onPostExecute before the result is
            // checked.
            DialogHelper.showProgressDialog(CarRegisterSearchActivity.this, "正在加载数据...");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
            Log.e(TAG, "result:" + result.toString());
            // A success status opens the dialog that ends the screen. Otherwise the user stays on
            // the form with the server's msg as a toast and can correct the input.
            if (JsonUtil.GetJsonStatu(result)) {
                showDialog(DIALOG_SUCCESS);
            } else {
                showLongToast(JsonUtil.GetString(result, "msg"));
            }
        }

    }

}
