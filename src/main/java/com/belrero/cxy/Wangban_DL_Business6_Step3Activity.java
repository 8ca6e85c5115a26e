/*
 * Runs one step of a multi-screen form that collects landline, mobile, email, a district picked
 * from a list plus typed address detail, and a postal code. The shared Global.w_Wangban_dlMap
 * carries the values: setData restores them after init on create, and save writes them back before
 * leaving through the previous or next button. Next runs verification, then save, then
 * collectData, which passes five title/content rows to Wangban_DL_ViewInfoActivity through its
 * static field and opens it.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.util.VerifyUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Wangban_DL_Business6_Step3Activity extends BaseActivity {
	TextView tvdate;
	EditText et, et2, et3, et4, et5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.wangban_dl_business6_step3);
		init();
		// setData needs the views that init looks up, so init runs first.
		setData();
	}
	/**
	 * 设置数据
	 */
	private void setData(){
		String stret=JsonUtil.GetString(Global.w_Wangban_dlMap,"et");
		String stret2=JsonUtil.GetString(Global.w_Wangban_dlMap,"et2");
		String stret3=JsonUtil.GetString(Global.w_Wangban_dlMap,"et3");
		String stret4=JsonUtil.GetString(Global.w_Wangban_dlMap,"et4");
		String stret5=JsonUtil.GetString(Global.w_Wangban_dlMap,"et5");
		// The district prefix is what "et4_all" holds in front of the typed detail in "et4".
		String stret4all=JsonUtil.GetString(Global.w_Wangban_dlMap,"et4_all");
		// For example, if "et4_all" is "广东省广州市海珠区" followed by "X" and "et4" is "X", tvdate gets
		// "广东省广州市海珠区". An empty "et4" always matches, so the whole "et4_all" becomes the prefix;
		// when the suffix does not match, tvdate keeps its layout text.
		if (stret4all.endsWith(stret4)) {
			tvdate.setText(stret4all.substring(0, stret4all.length() - stret4.length()));
		}
		// The fields are set even when the stored values are empty, which clears any layout text.
		et.setText(stret);
		et2.setText(stret2);
		et3.setText(stret3);
		et4.setText(stret4);
		et5.setText(stret5);
	}
	@Override
	public void Back() {
		DialogHelper.showComfrimDialog(this, "", "确认退出此业务办理？", "确认", "取消", okClickListener,null );
	}
	DialogInterface.OnClickListener okClickListener=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both shared stores are cleared before going home, so the next run starts without
			// this run's values.
			Global.w_dl.clear();
			Global.w_Wangban_dlMap.clear();
			UIHelper.startActivity(Wangban_DL_Business6_Step3Activity.this, WangbanHomeTabActivity.class, null);
		}
	};
	private void init() {
		setTitle(Global.w_dl.getWbt_title());
		et = (EditText) findViewById(R.id.wangban_dl_dt1);
		et2 = (EditText) findViewById(R.id.wangban_dl_dt2);
		et3 = (EditText) findViewById(R.id.wangban_dl_dt3);
		et4 = (EditText) findViewById(R.id.wangban_dl_dt4);
		et5 = (EditText) findViewById(R.id.wangban_dl_dt5);
		tvdate = (TextView) findViewById(R.id.wangban_dl_tv2);
		LinearLayout llayout3 = (LinearLayout) findViewById(R.id.wangbanllayout3);
		llayout3.setOnClickListener(clickListener);
		Button btnNext = (Button) findViewById(R.id.wangban_next);
		btnNext.setOnClickListener(clickListener);
		Button btnPre = (Button) findViewById(R.id.wangban_pre);
		btnPre.setOnClickListener(clickListener);
		TextView tvxing = (TextView) findViewById(R.id.tvxingtip);
		// Html.fromHtml renders the asterisk in red, matching how the required fields are marked.
		tvxing.setText(Html.fromHtml("带“<font color='red'>*</font>”的为必填项目"));
	}

	/**
	 * 保存初始化数据
	 */
	private void save() {
		Global.w_Wangban_dlMap.put("et", et.getText().toString());
		Global.w_Wangban_dlMap.put("et2", et2.getText().toString());
		Global.w_Wangban_dlMap.put("et3", et3.getText().toString());
		Global.w_Wangban_dlMap.put("et4", et4.getText().toString());
		Global.w_Wangban_dlMap.put("et5", et5.getText().toString());

		// The prefix and detail are stored joined as well as separately, and setData splits the
		// joined form back to recover the district.
		Global.w_Wangban_dlMap.put("et4_all", tvdate.getText()
				+ et4.getText().toString());
	}

	/**
	 * 组装数据
	 */
	private void collectData() {
		// The five rows are always built, in a fixed order, from the current view contents.
		List<Map<String, String>> userinfoList = new ArrayList<Map<String, String>>();
		Map<String, String> map28 = new HashMap<String, String>();
		map28.put("title", "固定电话");
		map28.put("content", et.getText().toString());
		userinfoList.add(map28);

		Map<String, String> map29 = new HashMap<String, String>();
		map29.put("title", "移动电话");
		map29.put("content", et2.getText().toString());
		userinfoList.add(map29);

		Map<String, String> map30 = new HashMap<String, String>();
		map30.put("title", "电子邮箱");
		map30.put("content", et3.getText().toString());
		userinfoList.add(map30);

		Map<String, String> map31 = new HashMap<String, String>();
		map31.put("title", "联系地址");
		// The address row joins the district prefix and detail with no separator.
		map31.put("content", tvdate.getText() + et4.getText().toString());
		userinfoList.add(map31);
		
		Map<String, String> map32 = new HashMap<String, String>();
		map32.put("title", "邮政编码");
		map32.put("content", et5.getText().toString());
		userinfoList.add(map32);

		Wangban_DL_ViewInfoActivity.userinfoList = userinfoList;
		UIHelper.startActivity(Wangban_DL_Business6_Step3Activity.this,
				Wangban_DL_ViewInfoActivity.class, null);
	}

	/**
	 * 初始化完检验完整性
	 */
	private boolean verification() {
		// All required-field presence checks run before any format check, and the first failure
		// shows its message and returns false.
		if (et.getText().length() == 0) {
			DialogHelper.showDialog(this, "请填写固定电话");
			return false;
		}
		if (et2.getText().length() == 0) {
			DialogHelper.showDialog(this, "请填写移动电话");
			return false;
		}
		
		if (et4.getText().length() == 0) {
			DialogHelper.showDialog(this, "请填写联系地址");
			return false;
		}
		
		if (et5.getText().length() == 0) {
			DialogHelper.showDialog(this, "请填写邮编");
			return false;
		}
		
		if (tvdate.getText().equals("")) {
			DialogHelper.showDialog(this, "请选择区");
			return false;
		}
		if (!VerifyUtil.isHomePhone(et.getText().toString())) {
			DialogHelper.showDialog(this, "请输入正确的固定电话 ");
			return false;
		}
		
		if (!VerifyUtil.isMobileNO(et2.getText().toString())) {
			DialogHelper.showDialog(this, "请输入正确的移动电话号码");
			return false;
		}
		
		// Email is optional and is validated only when non-empty.
		if ((!et3.getText().toString().equals(""))&&!VerifyUtil.isEmail(et3.getText().toString())) {
			DialogHelper.showDialog(this, "请输入正确的邮箱地址");
			return false;
		}
		
		if (!VerifyUtil.isZip(et5.getText().toString())) {
			DialogHelper.showDialog(this, "请输入正确的邮证编码");
			return false;
		}
		
		return true;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wangban_pre:
				save();
				onBackPressed();
				break;
			case R.id.wangban_next:
				// Data is saved and shown only after verification passes, while going back saves
				// without checking.
				if (verification()) {
					save();
					collectData();
				}
				break;
			case R.id.wangbanllayout3:
				startSelect();
				break;
			case R.id.wangbanllayout4:
				save();
				UIHelper.startActivity(Wangban_DL_Business6_Step3Activity.this, Wangban_DL_GetWayActivity.class, 1);
				break;
			case R.id.wangban_dl_tv4:
				UIHelper.startActivity(Wangban_DL_Business6_Step3Activity.this, WangbanExampleActivity.class, null);
				break;
			default:
				break;
			}
		}
	};

	private void startSelect() {
		Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String ok = "取消";
		// The index delivered by the dialog indexes this array of twelve districts.
		final String[] choices = { "越秀区", "荔湾区", "海珠区", "天河区", "黄埔区",
				"白云区", "南沙区", "萝岗区", "从化区", "番禺区","花都区", "增城区" };
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle("请选择程序");
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The whole tvdate text becomes the fixed province and city prefix plus
						// the chosen district, which is the prefix save later joins with et4.
						tvdate.setText("广东省广州市" + choices[which]);

					}

				});
		builder.setNegativeButton(ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		builder.create().show();

	}

}
