/*
 * Shows a picture captcha for whichever business flow WangbanLicenseBusiness.flag selects, then
 * sends that flow's request using form values already held in global maps. On create, init binds
 * the views and requests a captcha straight away; the refresh button asks for a new one, and the
 * "next" button calls submit. submit switches on the same flag to choose a WangbanWS call and the
 * map keys it reads. Both requests report back through JsonHttpResponseHandler fields:
 * getcodeHandler decodes the image into imgVericode, and submitresponseHandler builds a summary
 * from the returned acceptance number and opens a result screen. The screen reads Global.w_user,
 * Global.w_dl, Global.w_Wangban_dlMap and Global.illegaltransactionMap, and confirming exit clears
 * the second and third of these.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanLicenseBusiness;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class WangbanImageAuthCodeActivity extends BaseActivity {
    /**
     * Summary rows (each a map with "title" and "content") that getData builds after a successful
     * submit. afterSubmit hands them to Wangban_DL_SuccessActivity.list; they stay null until a
     * submit succeeds.
     */
    List<Map<String, String>> list;
    Button wangban_pre,wangban_auth_btn1;
    ProgressBar pbimg;
    WangbanWS ws;
    ImageView imgVericode;
    EditText wangban_dl_dt1;
    String validCode;
    /**
     * Replaced each time getcodeHandler decodes a new image.
     */
    Bitmap bitmap;// 图形验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.wangbanimageauthcode);
        init();
    }

    /**
     * The title comes from Global.w_dl's wbt_title when it is neither null nor empty, and falls
     * back to a fixed captcha title otherwise. The views and listeners are bound before the first
     * captcha request so the handler callbacks find non-null views.
     */
    private void init() {
        if (Global.w_dl.getWbt_title() != null
                && !Global.w_dl.getWbt_title().equals(""))
            setTitle(Global.w_dl.getWbt_title());
        else
            setTitle("获取验证码");

        imgVericode = (ImageView) findViewById(R.id.imgVericode);
        pbimg = (ProgressBar) findViewById(R.id.pbimg);
        wangban_auth_btn1 = (Button) findViewById(R.id.wangban_auth_btn1);
        wangban_auth_btn1.setOnClickListener(clickListener);
        wangban_pre = (Button) findViewById(R.id.wangban_pre);
        wangban_pre.setOnClickListener(clickListener);
        wangban_dl_dt1 = (EditText) findViewById(R.id.wangban_dl_dt1);

        // ws must be assigned before getAuthCode on the next line, because both getAuthCode and
        // submit send their requests through it.
        ws = new WangbanWS(getApplicationContext());
        getAuthCode();
    }

    /**
     * Back is overridden so that leaving asks for confirmation first. Only the confirm button has
     * a listener; cancel passes null and simply closes the dialog.
     */
    @Override
    public void Back() {
        DialogHelper.showComfrimDialog(WangbanImageAuthCodeActivity.this, "", "确认退出此业务办理？", "确认", "取消", okClickListener, null);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wangban_auth_btn1:
                    getAuthCode();
                    break;

                // Despite its field name, this button is the forward step and sends the business
                // request.
                case R.id.wangban_pre:// 下一步
                    submit();
                    break;
            }
        }
    };
    /**
     * Clears the shared business title and form map, and drops
     * Wangban_DL_ViewInfoActivity.userinfoList, so a later flow does not start with this one's
     * data. It then opens the home tab screen.
     */
    DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Global.w_dl.clear();
            Global.w_Wangban_dlMap.clear();
            Wangban_DL_ViewInfoActivity.userinfoList = null;
            UIHelper.startActivity(WangbanImageAuthCodeActivity.this, WangbanHomeTabActivity.class, null);
        }
    };

    /**
     * Each case reads its fields from a global map with JsonUtil.GetString and passes them to the
     * matching WangbanWS method. All cases share submitresponseHandler. If the flag matches no
     * case (LBUSINESS_wfcx, for example, has a captcha case but no case here), nothing is sent and
     * no feedback appears. Only the yhbd branch reads the code the user typed into wangban_dl_dt1.
     */
    private void submit() {
        switch (WangbanLicenseBusiness.flag) {
            case WangbanLicenseBusiness.LBUSINESS_BL:
                String userid = Global.w_user.getUserid();
                String receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receiptnum");
                String receivezip = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receivezip");
                String base64image = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "base64image");
                String receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receivetype");
                String lostdate = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "lostdate");
                String receiveaddress = JsonUtil.GetString(
                        Global.w_Wangban_dlMap, "receiveaddress");
                // The WangbanWS methods take the same kinds of values in different orders; this
                // one takes the address before the zip and the image. When editing a case, match
                // the arguments to that method's own signature rather than copying a neighbouring
                // call.
                ws.regetDriverLicense(userid, receiptnum, receiveaddress,
                        receivezip, base64image, receivetype, lostdate,
                        submitresponseHandler);
                break;

            case WangbanLicenseBusiness.LBUSINESS_YXQ:
                userid = Global.w_user.getUserid();
                receiptnum = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "receiptnum");
                receivezip = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "receivezip");
                base64image = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "base64image");
                receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receivetype");
                lostdate = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "lostdate");
                receiveaddress = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receiveaddress");
                ws.updateForDeadlineDriverLicense(userid, base64image,
                        receiptnum, receivetype, receiveaddress, receivezip,
                        submitresponseHandler);
                break;

            case WangbanLicenseBusiness.LBUSINESS_GDNL:
                userid = Global.w_user.getUserid();
                receiptnum = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "receiptnum");
                receivezip = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "receivezip");
                base64image = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "base64image");
                receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receivetype");

                lostdate = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "lostdate");
                receiveaddress = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receiveaddress");

                ws.updateForAgeDriverLicense(userid, base64image, receiptnum,
                        receivetype, receiveaddress, receivezip, lostdate,
                        submitresponseHandler);
                break;

            // The local called issuingauthority is filled from the map's "lostdate" entry, so that
            // entry is what downgradeDriverLicense receives in its issuing-authority position. The
            // ZR and JSRXX cases below do the same.
            case WangbanLicenseBusiness.LBUSINESS_JDZJ:
                userid = Global.w_user.getUserid();
                String driverlicenseno = JsonUtil.GetString(
                        Global.w_Wangban_dlMap, "driverlicenseno");
                String docnum = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "docnum");
                String licensecoreno = JsonUtil.GetString(
                        Global.w_Wangban_dlMap, "licensecoreno");
                receiptnum = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "receiptnum");
                receivezip = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "receivezip");
                base64image = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "base64image");
                receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receivetype");

                String issuingauthority = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "lostdate");
                receiveaddress = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receiveaddress");
                ws.downgradeDriverLicense(userid, base64image, receiptnum,
                        receivetype, receiveaddress, receivezip,
                        issuingauthority, submitresponseHandler);
                break;

            case WangbanLicenseBusiness.LBUSINESS_ZR:
                userid = Global.w_user.getUserid();
                driverlicenseno = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "driverlicenseno");
                docnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "docnum");
                licensecoreno = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "licensecoreno");
                receiptnum = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "receiptnum");
                receivezip = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "receivezip");
                base64image = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "base64image");
                receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receivetype");

                issuingauthority = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "lostdate");
                receiveaddress = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receiveaddress");
                // Of all the cases, only this one passes driverlicenseno, docnum and licensecoreno
                // on to the service.
                ws.importDriverLicense(userid, driverlicenseno, docnum,
                        licensecoreno, base64image, receiptnum, receivetype,
                        receiveaddress, receivezip, issuingauthority,
                        submitresponseHandler);
                break;

            case WangbanLicenseBusiness.LBUSINESS_JSRXX:
                userid = Global.w_user.getUserid();
                driverlicenseno = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "driverlicenseno");
                docnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "docnum");
                licensecoreno = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "licensecoreno");
                receiptnum = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "receiptnum");
                receivezip = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "receivezip");
                base64image = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "base64image");
                receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receivetype");

                issuingauthority = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "lostdate");
                receiveaddress = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receiveaddress");
                ws.updateForInfoChangeDriverLicense(userid, base64image,
                        receiptnum, receivetype, receiveaddress, receivezip,
                        issuingauthority, submitresponseHandler);
                break;

            case WangbanLicenseBusiness.LBUSINESS_SH:
                userid = Global.w_user.getUserid();
                receiptnum = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "receiptnum");
                receivezip = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "receivezip");
                base64image = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "base64image");
                receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receivetype");

                lostdate = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "lostdate");
                receiveaddress = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receiveaddress");
                ws.updateForDestroyDriverLicense(userid, receiptnum,
                        receiveaddress, receivezip, base64image, receivetype,
                        submitresponseHandler);
                break;
            // This flow keeps its fields under the keys "et" to "et5" and "etall", and reuses the
            // locals declared above, so their names do not describe their contents. Trace:
            // changeDriverContact receives etall, then et2, et, et5 and et3, after userid.
            case WangbanLicenseBusiness.LBUSINESS_LSFS:

                userid = Global.w_user.getUserid();
                driverlicenseno = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "et");
                docnum = JsonUtil.GetString(Global.w_Wangban_dlMap, "et2");
                licensecoreno = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "et3");
                receiptnum = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "et4");
                receivezip = JsonUtil
                        .GetString(Global.w_Wangban_dlMap, "et5");
                base64image = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "etall");

                ws.changeDriverContact(userid, base64image, docnum, driverlicenseno, receivezip, licensecoreno, submitresponseHandler);
                break;

            // The locals are reused with shifted keys: receiptnum holds the "base64image" entry,
            // receivezip holds "receivetype", base64image holds "receiveaddress", and receivetype
            // holds "receivezip". So submitHealthCert gets image, type, address and zip, in that
            // order, after userid.
            case WangbanLicenseBusiness.LBUSINESS_STZM:
                userid = Global.w_user.getUserid();
                receiptnum = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "base64image");
                receivezip = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receivetype");
                base64image = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receiveaddress");
                receivetype = JsonUtil.GetString(Global.w_Wangban_dlMap,
                        "receivezip");
                ws.submitHealthCert(userid, receiptnum, receivezip,
                        base64image, receivetype, submitresponseHandler);
                break;

            // Bank binding reads Global.illegaltransactionMap rather than the licence form map.
            // Spaces are stripped from the account, so "6222 0200 1234" becomes "622202001234".
            // The smscode argument is the device's MAC address from SystemUtil.getMacAddress, and
            // code is the trimmed text the user typed.
            case WangbanLicenseBusiness.LBUSINESS_yhbd:
                userid = Global.w_user.getUserid();
               String bankcode = JsonUtil.GetString(Global.illegaltransactionMap,"bankCode");
               String   bankAcount = JsonUtil.GetString(Global.illegaltransactionMap,"bankAcount").replace(" ", "");
               String  smscode = SystemUtil.getMacAddress(this);
              String code = wangban_dl_dt1.getText().toString().trim();//用户输入验证码
                ws.addUserBankAccountCaptcha(userid,bankcode,bankAcount,smscode,code, submitresponseHandler);
                break;
        }
    }


    /**
     * Maps the current flag to a business code and a type code for the captcha request; for
     * example, LBUSINESS_GDNL gives "0203" and "01", and LBUSINESS_yhbd gives "0501" and "05". For
     * an unmatched flag both stay empty strings and the request is still sent.
     */
    private void getAuthCode() {//获取图形验证码
        String bizcode = "";
        String typecode = "";
        switch (WangbanLicenseBusiness.flag) {
            case WangbanLicenseBusiness.LBUSINESS_BL:
                bizcode = "0201";
                typecode = "01";
                break;

            case WangbanLicenseBusiness.LBUSINESS_YXQ:
                bizcode = "0202";
                typecode = "01";
                break;

            case WangbanLicenseBusiness.LBUSINESS_GDNL:
                bizcode = "0203";
                typecode = "01";
                break;

            case WangbanLicenseBusiness.LBUSINESS_JDZJ:
                bizcode = "0204";
                typecode = "01";
                break;

            case WangbanLicenseBusiness.LBUSINESS_ZR:
                bizcode = "0205";
                typecode = "01";
                break;

            case WangbanLicenseBusiness.LBUSINESS_JSRXX:
                bizcode = "0206";
                typecode = "01";
                break;

            case WangbanLicenseBusiness.LBUSINESS_SH:
                bizcode = "0207";
                typecode = "01";
                break;
            case WangbanLicenseBusiness.LBUSINESS_LSFS:
                bizcode = "0401";
                typecode = "01";
                break;

            case WangbanLicenseBusiness.LBUSINESS_STZM:
                bizcode = "0208";
                typecode = "01";
                break;

            case WangbanLicenseBusiness.LBUSINESS_wfcx:
                bizcode = "0103";
                typecode = "02";
                break;

            case WangbanLicenseBusiness.LBUSINESS_yhbd:
                bizcode = "0501";
                typecode = "05";
                break;

            default:
                break;
        }
        // Sent with the device id from SystemUtil.getDeviceId. The first load and every tap of the
        // refresh button take this same path, so each request replaces the image shown.
        ws.fetchCaptchaImage(SystemUtil.getDeviceId(getApplicationContext()), typecode, bizcode, getcodeHandler);
    }

    /**
     * onStart hides the image and shows the spinner, and onFinish reverses that, so the image area
     * is never empty and not loading at the same time. Failure toasts are shown from onFailure.
     */
    JsonHttpResponseHandler getcodeHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(String response) {
            // When the status check passes, the "data" string is Base64-decoded to bytes and
            // turned into a bitmap. When it fails, the server's "msg" is shown as a toast. A
            // JSONException is only printed, which leaves the previous image in place.
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (JsonUtil.GetJsonStatu(jsonObject)) {
                    String imgdata = jsonObject.getString("data");

                    byte[] bitmapArray;
                    bitmapArray = Base64.decode(imgdata);

                    bitmap = PhotoUtil.decodeSampledBitmapFromByte(bitmapArray,70,30);
                    imgVericode.setImageBitmap(bitmap);

                } else {
                    DialogHelper.showTost(getApplicationContext(), JsonUtil.GetString(jsonObject, "msg"));
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            DialogHelper.showTost(WangbanImageAuthCodeActivity.this, "网络请求超时，请检查网络是否正常");
            // The toast comes first, then the base class's failure handling still runs.
            super.onFailure(e, errorResponse);
        }

        @Override
        public void onStart() {
            pbimg.setVisibility(View.VISIBLE);
            imgVericode.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            pbimg.setVisibility(View.GONE);
            imgVericode.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The returned "data" value is treated as the acceptance number, except "-1", which means the
     * submit failed. The outer catch takes any exception, including ones thrown from getData or
     * afterSubmit, and shows the same failure toast. The inner catch only logs a missing or
     * invalid "data" field, so in that case the user sees no message.
     */
    JsonHttpResponseHandler submitresponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (JsonUtil.GetJsonStatu(jsonObject)) {
                    try {
                        String code = jsonObject.getString("data");
                        if (code.equals("-1")) {
                            DialogHelper.showTost(WangbanImageAuthCodeActivity.this, "提交失败，请重新尝试");
                        } else {
                            // getData must run before afterSubmit, because afterSubmit passes the
                            // list that getData fills to the success screen. In the other order,
                            // the success screen would get a stale or null list.
                            getData(code);
                            afterSubmit();
                        }
                    } catch (JSONException e) {
                        Log.e("parse valid data fail", e.getMessage());
                    }
                } else {
                    DialogHelper.showTost(WangbanImageAuthCodeActivity.this, "提交失败，请重新尝试");
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogHelper.showTost(WangbanImageAuthCodeActivity.this, "提交失败，请重新尝试");
            }

        }

        // Bank binding goes to BindBankResultActivity with mode 1, the bank name and the account
        // with spaces removed (the same stripping as in submit). Every other flag shows the
        // generic success screen.
        private void afterSubmit() {
            switch (WangbanLicenseBusiness.flag) {
                case WangbanLicenseBusiness.LBUSINESS_yhbd:
                    Intent intent = new Intent(WangbanImageAuthCodeActivity.this, BindBankResultActivity.class);
                    intent.putExtra("mode",1);
                    intent.putExtra("bank",JsonUtil.GetString(Global.illegaltransactionMap,"bankName"));
                    intent.putExtra("account",JsonUtil.GetString(Global.illegaltransactionMap,"bankAcount").replace(" ", ""));
                    startActivity(intent);
                    break;
                default:
                    // The summary is passed through a static field rather than the intent, so it
                    // must be set before that screen starts.
                    Wangban_DL_SuccessActivity.list = list;
                    UIHelper.startActivity(
                            WangbanImageAuthCodeActivity.this,
                            Wangban_DL_SuccessActivity.class, null);
                    break;
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            DialogHelper.showTost(WangbanImageAuthCodeActivity.this, "网络请求超时，请检查网络是否正常");
            super.onFailure(e, errorResponse);
        }

        @Override
        public void onStart() {
            // The modal progress dialog blocks repeat taps while the request runs. onFinish closes
            // it on both success and failure.
            DialogHelper.showProgressDialog(WangbanImageAuthCodeActivity.this, "正在提交,请稍后...");
        }

        @Override
        public void onFinish() {
            DialogHelper.closeProgressDialog();
        }
    };

    /**
     * Builds four rows in display order: the user's full name, the business title from
     * Global.w_dl, the acceptance number returned by the server, and the current time formatted
     * for the default locale. Each call replaces list, so only the latest submit's summary is
     * kept.
     */
    private void getData(String codeString) {
        list = new ArrayList<Map<String, String>>();
        Map<String, String> data = new HashMap<String, String>();
        data.put("title", "姓名");
        data.put("content", Global.w_user.getFullname());
        list.add(data);

        Map<String, String> data1 = new HashMap<String, String>();
        data1.put("title", "申请业务名称");
        data1.put("content", Global.w_dl.getWbt_title());
        list.add(data1);

        Map<String, String> data2 = new HashMap<String, String>();
        data2.put("title", "受理号");
        data2.put("content", codeString);
        list.add(data2);


        Map<String, String> data3 = new HashMap<String, String>();
        data3.put("title", "申请日期");
        data3.put("content", new Date().toLocaleString());
        list.add(data3);

    }



}
