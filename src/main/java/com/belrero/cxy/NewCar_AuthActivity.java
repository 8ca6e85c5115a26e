/*
 * Handles phone verification in the new-car plate appointment flow. It prefills the number from
 * the shared "newcardata" cache record. Requesting a code validates the number, sends it with the
 * device id and the cached captcha word, and remembers it in smsMobile. On success the code button
 * counts down for 60 seconds. Next needs a code and the same number the code was sent to. It
 * writes that number back into the record, then verifies the code with the device id and opens the
 * personal-info screen when it succeeds.
 */
package com.belrero.cxy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.ACache;
import com.belrero.cxy.webservice.WangbanWS_;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCar_AuthActivity extends BaseActivity {
    private Button wangban_auth_btn2, wangban_pre, wangban_next;
    /**
     * Seconds left in the resend countdown. Each tick lowers it by one, and it is set back to 60
     * once it reaches zero.
     */
    private int count=60;
    private EditText et1, wangban_dl_dt1;
    private loadSmsTask smsTask;
    /**
     * The number the last code request was sent to. It stays null until a request is made, so
     * next() rejects any number until then.
     */
    private String smsMobile;
    /**
     * Every countdown tick is posted on this one handler, so a single call in onDestroy can drop
     * them all.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_newcar_auth);
        init();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so none of them touches the button after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init() {
        setTitle("新车上牌预约");
        et1 = (EditText) findViewById(R.id.et1);
        wangban_dl_dt1 = (EditText) findViewById(R.id.wangban_dl_dt1);
        wangban_auth_btn2 = (Button) findViewById(R.id.wangban_auth_btn2);
        wangban_pre = (Button) findViewById(R.id.wangban_pre);
        wangban_next = (Button) findViewById(R.id.wangban_next);

        wangban_auth_btn2.setOnClickListener(clickListener);
        wangban_pre.setOnClickListener(clickListener);
        wangban_next.setOnClickListener(clickListener);
        // Earlier screens of the flow share state through the "newcardata" record, and its sjhm
        // field holds the phone number.
        JSONObject object = ACache.get(this).getAsJSONObject("newcardata");
        String phone = JsonUtil.GetString(object, "sjhm");
        et1.setText(phone);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.wangban_auth_btn2) {
                fetchSMS();
            } else if (v.getId() == R.id.wangban_pre) {
                onBackPressed();
            } else if (v.getId() == R.id.wangban_next) {
                next();
            }
        }
    };

    private void next() {
        String authcode = wangban_dl_dt1.getText().toString().trim();
        if (TextUtils.isEmpty(authcode)) {
            wangban_dl_dt1.setError("请填写验证码");
        } else if (!et1.getText().toString().trim().equals(smsMobile)) {
            et1.setError("请输入正确的手机号码");
        } else {
            // The confirmed number is stored back in the record, because the confirmation screen
            // reads sjhm from it.
            JSONObject object = ACache.get(this).getAsJSONObject("newcardata");
            try {
                object.put("sjhm", et1.getText().toString().trim());
                ACache.get(this).put("newcardata", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String macaddress = SystemUtil.getDeviceId(this);
            // The arguments are passed in the order verifyMobileNew takes them: device id first,
            // then the typed code.
            new loadVerTask().execute(macaddress, authcode);
        }
    }

    private void fetchSMS() {
        String mobilenum = et1.getText().toString().trim();
        if (!isMobileNO(mobilenum)) {
            et1.setError("请输入正确的手机号码");
        } else {
            // A request that is still running is cancelled before a new one starts, so at most one
            // code request is live at a time.
            if (smsTask != null
                    && smsTask.getStatus() == AsyncTask.Status.RUNNING) {
                smsTask.cancel(true);
                smsTask = null;
            }
            smsTask = new loadSmsTask();
            String macaddress = SystemUtil.getDeviceId(this);
            String captchaword = JsonUtil.GetString(ACache.get(this).getAsJSONObject("newcardata"), "captchaword");
            // smsMobile is set when the request is sent, not when it succeeds, so a failed send
            // still fixes which number next() will accept.
            smsMobile = mobilenum;
            smsTask.execute(mobilenum, macaddress, captchaword);
        }
    }


    /**
     * matches needs the whole string to fit the pattern, so "13812345678" passes, while
     * "+8613812345678" and numbers with spaces fail. Null or empty input returns false before the
     * regex runs.
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /**
     * Each call posts one tick a second later, and while count stays above zero the tick posts the
     * next one. Starting from 60, the first tick shows "重新获取(59)". After 60 ticks the count
     * reaches 0, the button is enabled again and count goes back to 60 for the next request.
     */
    private void daoshu() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                count--;
                if (count > 0) {
                    wangban_auth_btn2.setEnabled(false);
                    wangban_auth_btn2.setText("重新获取(" + count + ")");
                    daoshu();
                } else {
                    wangban_auth_btn2.setEnabled(true);
                    wangban_auth_btn2.setText("获取验证码");
                    count=60;
                }
            }
        }, 1000);
    }

    class loadSmsTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return new WangbanWS_(NewCar_AuthActivity.this)
                    .fetchVehRegSmsCode(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
            if (JsonUtil.GetJsonStatu(result)) {
                showLongToast("验证码已发送，请注意查收");
                // The button is disabled at once, because the first countdown tick only runs one
                // second later.
                wangban_auth_btn2.setEnabled(false);
                daoshu();
            } else {
                showLongToast(JsonUtil.GetString(result, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(NewCar_AuthActivity.this, "正在获取验证码");
        }
    }

    class loadVerTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return new WangbanWS_(NewCar_AuthActivity.this).verifyMobileNew(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
            if (JsonUtil.GetJsonStatu(result)) {
                openActivity(NewCar_PersenalInfoctivity.class);
            } else {
                showLongToast(JsonUtil.GetString(result, "msg"));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(NewCar_AuthActivity.this, "正在验证");
        }
    }
}
