/*
 * Shows a confirmation page for binding a bank account, filled from the signed-in user in
 * Global.w_user and the entries in Global.illegaltransactionMap. The bank name and user name are
 * colored inside the formatted agreement text. The next button opens WangbanImageAuthCodeActivity.
 */
package com.belrero.cxy;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.UIHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;

import java.util.Date;

public class BankAccountConfirmActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.bankaccountconfirm);
		init();

	}

	private void init() {

		Button btnnext = (Button) findViewById(R.id.wangban_next);
		btnnext.setOnClickListener(clickListener);

		loadData();
	}

	/**
	 * Reads the full name and licence from Global.w_user and the bank name and account from the
	 * map keys "bankName" and "bankAcount". These values fill two formatted string resources and
	 * the detail rows.
	 */
	void loadData() {

		TextView tvContent = (TextView) findViewById(R.id.tvContent);
		TextView tvCertigier = (TextView) findViewById(R.id.tvCertigier);
		TextView tvDate = (TextView) findViewById(R.id.tvDate);
		TextView tvName = (TextView) findViewById(R.id.tvName);
		TextView tvCreditId = (TextView) findViewById(R.id.tvCreditId);
		TextView tvBankId = (TextView) findViewById(R.id.tvBankId);
		TextView tvUser = (TextView) findViewById(R.id.tvUser);
		TextView tvAccount = (TextView) findViewById(R.id.tvAccount);

		String name = Global.w_user.getFullname();
		String bank = JsonUtil.GetString(Global.illegaltransactionMap, "bankName");
		String creditId = Global.w_user.getDrvLience();
		String bankId = JsonUtil.GetString(Global.illegaltransactionMap, "bankAcount");
		String content = String.format(getResources().getString(R.string.wangban_dl_c67), bank, name);
		String certigier = String.format(getResources().getString(R.string.wangban_dl_c75), name);
		Date date = new Date();
		// Holds the first index of the bank name and of the user name in the content. Each colored
		// span covers [index, index + length); for example, a 4-character name at index 10 colors
		// 10 to 14. Both values must appear in the formatted text, because indexOf returns -1
		// otherwise and setSpan rejects a negative start.
		int[] startEnds = new int[2];
		startEnds[0] = content.indexOf(bank);
		startEnds[1] = content.indexOf(name);
		SpannableStringBuilder style = new SpannableStringBuilder(content);

		style.setSpan(new ForegroundColorSpan(Color.parseColor("#0099FF")), startEnds[0], startEnds[0] + bank.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		style.setSpan(new ForegroundColorSpan(Color.parseColor("#0099FF")), startEnds[1], startEnds[1] + name.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		setTitle("银行账号绑定");

		tvContent.setText(style);
		// The movement method only makes clickable spans respond; the spans set here change color
		// only.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		tvCertigier.setText(certigier);
		tvName.setText(name);
		tvCreditId.setText(creditId);
		tvBankId.setText(bank);
		tvUser.setText(name);
		tvAccount.setText(bankId);
		// Shows the current time at page load, formatted as a short date.
		tvDate.setText(StringUtils.toShortDate(date));

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.wangban_next:

				submit();

				break;

			}
		}
	};

	/**
	 * Only moves to the next screen, passing no extras; nothing is sent from this page.
	 */
	private void submit() {

		UIHelper.startActivity(this, WangbanImageAuthCodeActivity.class, null);

	}
}
