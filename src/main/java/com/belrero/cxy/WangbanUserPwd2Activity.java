/*
 * Collects the old password and a new password typed twice, checks them on the device, and passes
 * both values on to WangbanUserPwd1Activity as "oldpwd" and "newpwd". The old password is compared
 * with Global.currentPwd only when that value is set. The back key goes through a confirmation
 * dialog, and its confirm button opens WangbanHomeTabActivity and finishes this screen. A JSON
 * response handler is also defined: it shows a progress dialog while a request runs, shows a toast
 * on success or failure, and on success returns to the same home screen.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.util.VerifyUtil;
import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class WangbanUserPwd2Activity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.wangban_user_password_step2);
		setTitle("密码修改");
		
		ini();
	}
	LinearLayout llDrvInfo,llDrvBind;
	EditText etOldPwd,etNewPwd,etNewPwdAgain;
	Button btnCommit;
	
	/**
	 * Must run after setBaseContentLayout in onCreate, because findViewById needs the inflated
	 * layout. Setting this activity as the listener sends commit taps to onClick.
	 */
	void ini()
	{
		etOldPwd=(EditText)this.findViewById(R.id.etOldPwd);
		etNewPwd=(EditText)this.findViewById(R.id.etNewPwd);
		etNewPwdAgain=(EditText)this.findViewById(R.id.etNewPwdAgain);
		btnCommit=(Button)this.findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnCommit:
			// The checks run in a fixed order and stop at the first failure, each showing one
			// toast. For example, an empty old password is reported even when both new-password
			// fields are also empty.
			if(etOldPwd.getText().toString().equals(""))
			{
				DialogHelper.showTost(this, "请输入旧密码");
			}
			else if(Global.currentPwd!=null&&!Global.currentPwd.equals("")&&!etOldPwd.getText().toString().equals(Global.currentPwd))
			{
				// Reached only when Global.currentPwd is non-null, non-empty and different from
				// the typed old password. When no current password is held, any non-empty old
				// password passes this check.
				DialogHelper.showTost(this, "旧密码验证失败");
			}
			else if(etNewPwd.getText().toString().equals(""))
				DialogHelper.showTost(this, "请输入新密码");
			else if(etNewPwdAgain.getText().toString().equals(""))
				DialogHelper.showTost(this, "请输入确认密码");	
			else if(!etNewPwdAgain.getText().toString().equals(etNewPwd.getText().toString()))
			{
				// On a mismatch both new-password fields are cleared so the user retypes the pair,
				// while the old password is kept.
				DialogHelper.showTost(this, "两次新密码不一致,请重新输入");
				etNewPwdAgain.setText("");
				etNewPwd.setText("");
			}
			else if(VerifyUtil.verifyPwd(this, etNewPwd.getText().toString()))
			{
				// Reached only when VerifyUtil.verifyPwd accepts the new password; when it returns
				// false, this method shows nothing itself. The typed values are handed to the next
				// screen rather than sent from here.
				HashMap<String,String> paraNext=new HashMap<String,String>();
				paraNext.put("oldpwd", etOldPwd.getText().toString());
				paraNext.put("newpwd", etNewPwd.getText().toString());
				UIHelper.startActivity(this,WangbanUserPwd1Activity.class,paraNext);
			}
				
			break;

		default:
			break;
		}
	}
	@Override
	public void Back() {
		this.onBackPressed();
	}
	DialogInterface.OnClickListener okClickListener=new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			gotoSetting();
		}
	};
	/**
	 * Overrides the back key so that leaving asks for confirmation first. Only the confirm button
	 * acts, because null is passed as the cancel listener.
	 */
	public void onBackPressed()
	{
		DialogHelper.showComfrimDialog(this, "", "确认退出修改密码？", "确认", "取消", okClickListener, null);

	}
	/**
	 * Starts the home tab activity and finishes this one so that it leaves the back stack.
	 */
	void gotoSetting()
	{
		Intent goSetActivityIntent=new Intent(this,WangbanHomeTabActivity.class);
		startActivity(goSetActivityIntent);
		finish();
	}
	/**
	 * If JsonUtil.GetJsonStatu accepts the response, the handler shows a success toast and goes to
	 * the home screen. Otherwise it shows an error toast and this screen stays open.
	 */
	JsonHttpResponseHandler pwdResponseHandler=new JsonHttpResponseHandler(){
		public void onSuccess(JSONObject response) {
			if(JsonUtil.GetJsonStatu(response))
			{

				DialogHelper.showTost(WangbanUserPwd2Activity.this, "密码修改成功!");

				gotoSetting();
												
			}
			else
			{
				
				DialogHelper.showTost(WangbanUserPwd2Activity.this, "密码修改失败，请确认输入是否有误！");
			}
		}
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			DialogHelper.showTost(
					WangbanUserPwd2Activity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(e, errorResponse);
		}
		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(
					WangbanUserPwd2Activity.this, "处理中,请稍后...");
		}
		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

	};
	

}
