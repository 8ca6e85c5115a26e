/*
 * Drives the wangban settings screens end to end under Robolectric. Each test logs in through the
 * shared helpers, opens the settings list, taps a row by its position and follows the screen that
 * row starts. It then checks toasts, view state, the static Global user fields and the records
 * held by the StubServer. The server is created in start and released in stop, and the user, sms
 * and captcha lookups all read that same instance. Row positions are plain adapter indexes, so
 * what each index opens depends on the account's row set. Steps that wait on a server reply use
 * waitFor on a toast or field instead of asserting at once.
 */
package com.belrero.cxy;

import static com.belrero.cxy.HomeJobsTest.waitFor;
import static com.belrero.cxy.WangbanAccountJobsTest.captcha;
import static com.belrero.cxy.WangbanAccountJobsTest.confirm;
import static com.belrero.cxy.WangbanAccountJobsTest.find;
import static com.belrero.cxy.WangbanAccountJobsTest.login;
import static com.belrero.cxy.WangbanAccountJobsTest.next;
import static com.belrero.cxy.WangbanAccountJobsTest.nextName;
import static com.belrero.cxy.WangbanAccountJobsTest.tapRow;
import static com.belrero.cxy.WangbanAccountJobsTest.text;
import static com.belrero.cxy.WangbanAccountJobsTest.title;
import static com.belrero.cxy.WangbanAccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanLicenseBusiness;
import com.belrero.stub.AccountApi;
import com.belrero.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 网上车管 settings rows, from the wangban home against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WangbanSettingsJobsTest {
	/**
	 * Server for the current test, assigned in start and read by the lookup helpers and stop.
	 */
	StubServer server;

	@Before
	public void start() throws Exception {
		server = WangbanAccountJobsTest.startServer();
	}

	@After
	public void stop() {
		WangbanAccountJobsTest.stopServer(server);
	}

	/** Logs in and opens the settings tab from the home. */
	static WangbanSettingActivity settings(String user, String pwd) throws Exception {
		// login returns the home tab, and clicking btnSetting starts the settings screen, which
		// next hands back as a typed activity.
		WangbanHomeTabActivity tab = login(user, pwd);
		tab.findViewById(R.id.btnSetting).performClick();
		return next(tab);
	}

	/** Taps a settings row and opens the screen it starts. */
	static <T extends Activity> T row(WangbanSettingActivity settings, int i) throws Exception {
		// i is a position in the cLsetting adapter, not a fixed row id. The company account test
		// shows the set differs: its messages row sits at 6, not 8.
		tapRow((ListView) settings.findViewById(R.id.cLsetting), i);
		return next(settings);
	}

	/**
	 * Reads the server's stored users record with a matching username, so assertions see what was
	 * saved rather than the app's cached Global.w_user.
	 */
	JsonObject user(String name) throws Exception {
		return find(server, "users", "username", name);
	}

	/**
	 * Returns the code the server issued for this mobile and business code; callers poll it until
	 * it is non-null before typing it.
	 */
	String sms(String mobile, String biz) {
		return AccountApi.of(server).smsCode(mobile, biz);
	}

	/** Scrolls a tip screen's text to its end, which enables its next button. */
	static void scrollDown(Activity a) {
		// A single ACTION_MOVE with zero time, coordinates and meta state is dispatched straight
		// to the SPEED view; the bank test asserts btnnext is disabled before this call.
		a.findViewById(R.id.SPEED).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
	}

	@Test
	public void basicInfoShowsTheAccount() throws Exception {
		// In this adapter position 2 holds the ID number and position 5 the registered mobile,
		// each under the "content" key.
		WangbanUserInfoActivity info = row(settings("zhangsan", "abc123"), 0);
		ListView rows = (ListView) info.findViewById(R.id.cLinfo);
		assertEquals(9, rows.getAdapter().getCount());
		assertEquals("440104195503150012", ((Map<?, ?>) rows.getAdapter().getItem(2)).get("content"));
		assertEquals("13800138000", ((Map<?, ?>) rows.getAdapter().getItem(5)).get("content"));
	}

	@Test
	public void nicknameIsCheckedThenChanged() throws Exception {
		WangbanNickNameActivity nick = row(settings("zhangsan", "abc123"), 1);
		assertEquals("zhangsan", text(nick, R.id.tvNickName));
		// A name starting with a digit is rejected before any request, so its toast is asserted
		// without waiting. The taken name and the free name need a server reply, hence waitFor.
		type(nick, R.id.etNewNickName, "1abc");
		nick.btnIsVailable.performClick();
		assertEquals("用户昵称首位必须为字母", ShadowToast.getTextOfLatestToast());
		type(nick, R.id.etNewNickName, "lisi");
		nick.btnIsVailable.performClick();
		waitFor(() -> "新昵称不可用".equals(ShadowToast.getTextOfLatestToast()));
		type(nick, R.id.etNewNickName, "zs_2015");
		nick.btnIsVailable.performClick();
		waitFor(() -> "新昵称可以用".equals(ShadowToast.getTextOfLatestToast()));
		nick.btnCommit.performClick();
		waitFor(() -> "新昵称修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After commit both the cached user and the server record carry the new name, and the
		// server lookup uses the new username.
		assertEquals("zs_2015", Global.w_user.getUsername());
		assertEquals("zs_2015", user("zs_2015").get("username").getAsString());
	}

	@Test
	public void mobileChangesWithCodesSentToTheOldThenTheNewNumber() throws Exception {
		WangbanUserPhone1Activity old = row(settings("zhangsan", "abc123"), 2);
		assertEquals("13800138000", text(old, R.id.tvOldPhoneNumber));
		old.findViewById(R.id.btnGetValidCode).performClick();
		// The first code goes to the old number under business code 0102. The wait also needs the
		// screen's own validCode field set before the code is typed.
		waitFor(() -> sms("13800138000", "0102") != null && old.validCode != null);
		type(old, R.id.etValidCode, sms("13800138000", "0102"));
		old.findViewById(R.id.btnValide).performClick();
		WangbanUserPhone2Activity phone = next(old);
		type(phone, R.id.etNewPhoneNum, "13811112222");
		phone.findViewById(R.id.btnGetValidCode).performClick();
		waitFor(() -> sms("13811112222", "0102") != null && phone.validCode != null);
		// The code was requested for 13811112222, but the number is changed before validating.
		// rlLayoutPhone stays visible, so the code is not accepted for another number. Restoring
		// 13811112222 then reaches lLayoutCommit.
		type(phone, R.id.etNewPhoneNum, "13811113333");
		type(phone, R.id.etValidCode, sms("13811112222", "0102"));
		phone.findViewById(R.id.btnValide).performClick();
		assertEquals(View.VISIBLE, phone.findViewById(R.id.rlLayoutPhone).getVisibility());
		type(phone, R.id.etNewPhoneNum, "13811112222");
		phone.findViewById(R.id.btnValide).performClick();
		assertEquals(View.VISIBLE, phone.findViewById(R.id.lLayoutCommit).getVisibility());
		assertEquals("13811112222", text(phone, R.id.tvNewPhoneNum));
		phone.findViewById(R.id.btnCommit).performClick();
		// Commit starts the home tab, toasts and finishes the phone screen. The new regmobile is
		// checked both in Global.w_user and on the server.
		assertEquals(WangbanHomeTabActivity.class.getName(), nextName(phone));
		assertEquals("手机号码修改成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.isFinishing());
		assertEquals("13811112222", Global.w_user.getRegmobile());
		assertEquals("13811112222", user("zhangsan").get("regmobile").getAsString());
	}

	@Test
	public void passwordChangesAfterTheOldOneAndAnSmsCode() throws Exception {
		WangbanUserPwd2Activity pwd = row(settings("zhangsan", "abc123"), 3);
		// A wrong old password is refused with a toast asserted right after the click, so that
		// check makes no server round trip.
		type(pwd, R.id.etOldPwd, "abc124");
		pwd.findViewById(R.id.btnCommit).performClick();
		assertEquals("旧密码验证失败", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.etOldPwd, "abc123");
		type(pwd, R.id.etNewPwd, "xyz789");
		type(pwd, R.id.etNewPwdAgain, "xyz789");
		pwd.findViewById(R.id.btnCommit).performClick();
		// A correct old password and matching new entries lead to the SMS step under business code
		// 0101. The password is stored only after that code is validated, in both
		// Global.currentPwd and the server record.
		WangbanUserPwd1Activity sms = next(pwd);
		sms.findViewById(R.id.btnGetValidCode).performClick();
		waitFor(() -> sms("13800138000", "0101") != null && sms.validCode != null);
		type(sms, R.id.etValidCode, sms("13800138000", "0101"));
		sms.findViewById(R.id.btnValide).performClick();
		waitFor(() -> "密码修改成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("xyz789", user("zhangsan").get("password").getAsString());
		assertEquals("xyz789", Global.currentPwd);
	}

	@Test
	public void receivingAddressesAreListedAddedEditedAndDeleted() throws Exception {
		WangbanRecAddrActivity list = row(settings("zhangsan", "abc123"), 4);
		// This account starts with one saved address.
		waitFor(() -> list.dataList.size() == 1);
		// add
		list.getRightButton().performClick();
		// The list's right button opens the form in add mode, as its title shows.
		WangbanRecAddrAddActivity add = next(list);
		assertEquals("新增收件地址", title(add));
		type(add, R.id.etAddr, "广州市越秀区北京路2号");
		type(add, R.id.etZip, "510030");
		add.findViewById(R.id.btnCommit).performClick();
		waitFor(add::isFinishing);
		assertEquals("新增收件地址成功", ShadowToast.getTextOfLatestToast());
		// The server record now holds two locations.
		assertEquals(2, user("zhangsan").getAsJsonArray("locations").size());
		// the list shows it again; the new one is the default now
		backToList(list, add);
		// Once the form's restart intent reaches the running list, the new address is second in
		// dataList and marked default "1".
		waitFor(() -> list.dataList.size() == 2);
		assertEquals("1", list.dataList.get(1).get("default"));
		// edit the first
		ListView rows = (ListView) list.findViewById(R.id.lvCommon);
		// The row is selected first, then its tvAddr is clicked, which opens the same form in edit
		// mode for that entry.
		tapRow(rows, 0);
		rows.getChildAt(0).findViewById(R.id.tvAddr).performClick();
		WangbanRecAddrAddActivity edit = next(list);
		assertEquals("修改收件地址", title(edit));
		type(edit, R.id.etAddr, "广州市天河区天河路200号");
		edit.findViewById(R.id.btnCommit).performClick();
		waitFor(edit::isFinishing);
		JsonObject first = user("zhangsan").getAsJsonArray("locations").get(0).getAsJsonObject();
		assertEquals("广州市天河区天河路200号", first.get("ADDRESS").getAsString());
		// Editing the first entry keeps its DEFAULTFLAG at "0", since the added one stays the
		// default.
		assertEquals("0", first.get("DEFAULTFLAG").getAsString());
		backToList(list, edit);
		waitFor(() -> list.dataList.size() == 2 && "广州市天河区天河路200号".equals(list.dataList.get(0).get("address")));
		// delete it after confirming
		rows.getChildAt(0).findViewById(R.id.tvAddr).performClick();
		// Reopening the first row and pressing the form's right button asks for confirmation. The
		// positive button deletes it, leaving only the address added earlier.
		WangbanRecAddrAddActivity del = next(list);
		del.getRightButton().performClick();
		confirm(AlertDialog.BUTTON_POSITIVE);
		waitFor(del::isFinishing);
		assertEquals("收件地址成功删除", ShadowToast.getTextOfLatestToast());
		assertEquals(1, user("zhangsan").getAsJsonArray("locations").size());
		assertEquals("广州市越秀区北京路2号", user("zhangsan").getAsJsonArray("locations").get(0).getAsJsonObject().get("ADDRESS").getAsString());
	}

	/** The saved form starts the list again: its launch mode hands that to the running list, not a new copy. */
	static void backToList(WangbanRecAddrActivity list, Activity form) throws Exception {
		// Takes the intent the saved form started and checks it targets the list class. It also
		// checks the list's launchMode is not LAUNCH_MULTIPLE, then calls onNewIntent on the
		// running list directly so that list reloads instead of a second copy being built.
		Intent again = shadowOf(form).getNextStartedActivity();
		assertEquals(WangbanRecAddrActivity.class.getName(), again.getComponent().getClassName());
		assertNotEquals(ActivityInfo.LAUNCH_MULTIPLE, list.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
		list.onNewIntent(again);
	}

	@Test
	public void vehiclesAreBoundAndUnbound() throws Exception {
		// This account starts with two vehicles. Engine digits "2224" fail with a reason appended
		// to the failure toast, while "2223" binds a third vehicle.
		WangbanBindCarActivity bind = row(settings("zhangsan", "abc123"), 5);
		ListView cars = (ListView) bind.findViewById(R.id.lvCar);
		assertEquals(2, cars.getAdapter().getCount());
		type(bind, R.id.etHphm, "粤A99999");
		type(bind, R.id.etFdjh, "2224");
		type(bind, R.id.etClsbdh, "009999");
		bind.findViewById(R.id.btnBind).performClick();
		// Matching only the prefix stops the wait on any failure reason; the exact reason is
		// asserted next.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("绑定机动车失败!"));
		assertEquals("绑定机动车失败!车辆信息不符", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.etFdjh, "2223");
		bind.findViewById(R.id.btnBind).performClick();
		waitFor(() -> "成功绑定机动车".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, cars.getAdapter().getCount());
		assertEquals(3, user("zhangsan").getAsJsonArray("vehicles").size());
		// unbind the first after confirming
		tapRow(cars, 0);
		// The row tap starts an activity. Reading getNextStartedActivity takes that intent off the
		// queue while the test stays on the bind screen to press the row's unbind button.
		shadowOf(bind).getNextStartedActivity();
		cars.getChildAt(0).findViewById(R.id.btnCancleBind).performClick();
		confirm(AlertDialog.BUTTON_POSITIVE);
		// The wait is on the cached car list shrinking to two. Afterwards the server's first
		// remaining vehicle is the one that was second.
		waitFor(() -> Global.w_user.getCars().size() == 2);
		assertEquals(2, user("zhangsan").getAsJsonArray("vehicles").size());
		assertEquals("粤B88888", user("zhangsan").getAsJsonArray("vehicles").get(0).getAsJsonObject().get("hphm").getAsString());
	}

	@Test
	public void licenceIsBoundWithItsDetailsThenUnbound() throws Exception {
		// The second account has no licence bound, so the bind panel shows and its ID number is
		// prefilled.
		WangbanBindLicenceActivity bind = row(settings("lisi", "lisi888"), 6);
		assertEquals(View.VISIBLE, bind.llDrvBind.getVisibility());
		assertEquals("440106198808080021", text(bind, R.id.etICardNumber));
		type(bind, R.id.etArchivesID, "44010005432");
		bind.btnCommit.performClick();
		// An 11-digit archive number is refused locally; the 12-digit one is sent.
		assertEquals("驾驶证档案编号必须为12位数字号码", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.etArchivesID, "440100054321");
		bind.btnCommit.performClick();
		// Global.w_DriverInfo being set marks the bind reply as handled, after which the details
		// panel shows and the driver class reads "C1".
		waitFor(() -> Global.w_DriverInfo != null);
		assertEquals("成功绑定驾驶证", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, bind.llDrvInfo.getVisibility());
		assertEquals("440100054321", Global.w_user.getDocNum());
		assertEquals("C1", Global.w_DriverInfo.getCartype());
		assertEquals("440106198808080021", user("lisi").get("drvlicense").getAsString());
		assertEquals("440100054321", user("lisi").get("docNum").getAsString());
		// After binding, btnBind acts as unbind. Once confirmed, the server holds an empty
		// drvlicense and the bind panel shows again.
		bind.btnBind.performClick();
		confirm(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "已成功取消绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", user("lisi").get("drvlicense").getAsString());
		assertEquals(View.VISIBLE, bind.llDrvBind.getVisibility());
	}

	@Test
	public void bankAccountIsBoundWithACaptchaThenShownAndUnbound() throws Exception {
		WangbanSettingActivity settings = settings("lisi", "lisi888");
		WangbanBusinessTipActivity tip = row(settings, 7);
		// Opening row 7 for this account sets WangbanLicenseBusiness.flag to 11, and btnnext stays
		// disabled until scrollDown.
		assertEquals(11, WangbanLicenseBusiness.flag);
		assertEquals(false, tip.findViewById(R.id.btnnext).isEnabled());
		scrollDown(tip);
		tip.findViewById(R.id.btnnext).performClick();
		BindBankAccountActivity account = next(tip);
		// The bank name field fills only after loading, so the test waits for the first bank
		// before typing. Two different account entries are then refused with a toast.
		waitFor(() -> "中国工商银行".equals(text(account, R.id.wangban_dl_dt2)));
		type(account, R.id.wangban_dl_dt3, "6222021234567890123");
		type(account, R.id.wangban_dl_dt4, "6222021234567890124");
		account.findViewById(R.id.wangban_next).performClick();
		assertEquals("银行账号两次输入不一致！", ShadowToast.getTextOfLatestToast());
		type(account, R.id.wangban_dl_dt4, "6222021234567890123");
		account.findViewById(R.id.wangban_next).performClick();
		BankAccountConfirmActivity confirm = next(account);
		confirm.findViewById(R.id.wangban_next).performClick();
		WangbanImageAuthCodeActivity code = next(confirm);
		// The captcha for type 05, business 0501 is polled, and any exception from the lookup
		// counts as not ready yet.
		waitFor(() -> {
			try {
				return captcha(server, "05", "0501") != null;
			} catch (Exception e) {
				return false;
			}
		});
		type(code, R.id.wangban_dl_dt1, captcha(server, "05", "0501"));
		code.findViewById(R.id.wangban_pre).performClick();
		BindBankResultActivity result = next(code);
		// The stored bank record holds bank code "001" and the account typed twice.
		JsonObject bank = user("lisi").getAsJsonArray("bank").get(0).getAsJsonObject();
		assertEquals("001", bank.get("BANKCODE").getAsString());
		assertEquals("6222021234567890123", bank.get("BANKACCOUNT").getAsString());
		result.findViewById(R.id.btnComplete).performClick();
		Intent home = shadowOf(result).getNextStartedActivity();
		assertEquals(WangbanHomeTabActivity.class.getName(), home.getComponent().getClassName());
		// the row now shows the bound account, which can be unbound
		BindBankResultActivity bound = row(settings, 7);
		assertEquals("6222021234567890123", org.robolectric.util.ReflectionHelpers.getField(bound, "account"));
		bound.findViewById(R.id.btnComplete).performClick();
		confirm(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "已取消绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, user("lisi").getAsJsonArray("bank").size());
	}

	@Test
	public void aLongPastedAccountIsCutToItsBanksLimitWhichAnotherBankDropsAgain() throws Exception {
		WangbanBusinessTipActivity tip = row(settings("lisi", "lisi888"), 7);
		scrollDown(tip);
		tip.findViewById(R.id.btnnext).performClick();
		BindBankAccountActivity account = next(tip);
		waitFor(() -> "中国工商银行".equals(text(account, R.id.wangban_dl_dt2)));
		// wangbanllayout2 opens the bank picker, and pick(1) selects the second bank.
		account.findViewById(R.id.wangbanllayout2).performClick();
		ViolationJobsTest.pick(1);
		assertEquals("中国农业银行", text(account, R.id.wangban_dl_dt2));
		// pasted: the cursor ends after the 21 digits
		((EditText) account.findViewById(R.id.wangban_dl_dt3)).append("622848123456789012345");
		// Appending puts the cursor after the 21 pasted digits. The field keeps the first 20 and
		// groups them in fours: 622848123456789012345 becomes 6228 4812 3456 7890 1234.
		assertEquals("6228 4812 3456 7890 1234", text(account, R.id.wangban_dl_dt3));
		account.findViewById(R.id.wangbanllayout2).performClick();
		ViolationJobsTest.pick(0);
		// Back on the first bank (pick(0)), a 19-digit number typed into both fields passes to the
		// confirm screen.
		type(account, R.id.wangban_dl_dt3, "6222021234567890123");
		type(account, R.id.wangban_dl_dt4, "6222021234567890123");
		account.findViewById(R.id.wangban_next).performClick();
		assertEquals(BankAccountConfirmActivity.class.getName(), nextName(account));
	}

	@Test
	public void siteMessagesAreListedReadAndDeleted() throws Exception {
		WangbanCarMsgActivity msgs = row(settings("zhangsan", "abc123"), 8);
		assertEquals("站内消息", title(msgs));
		ListView list = (ListView) msgs.findViewById(R.id.listView);
		// The list shows two messages, and the home counter reports one unread.
		waitFor(() -> list.getAdapter().getCount() == 2);
		waitFor(() -> WangbanHomeTabActivity.msgCount == 1);
		tapRow(list, 0);
		WangbanMsgDetailActivity detail = next(msgs);
		assertEquals("交通违法提醒", text(detail, R.id.tvTitle));
		// Opening the unread message drops the counter to zero and sets the server's read flag to
		// "1".
		waitFor(() -> WangbanHomeTabActivity.msgCount == 0);
		assertEquals("1", find(server, "messages", "msg_id", "1").get("read").getAsString());
		// delete the second
		list.getChildAt(1).findViewById(R.id.btnDelete).performClick();
		// The delete button on the second row removes it from the adapter and from the server,
		// where the lookup then returns null.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(null, find(server, "messages", "msg_id", "2"));
	}

	@Test
	public void aCompanyAccountHasNoBindingRowsAndReachesItsMessages() throws Exception {
		WangbanSettingActivity settings = settings("gzwuliu", "wl2014");
		// The company account's list has seven rows, and its messages screen is at index 6.
		assertEquals(7, ((ListView) settings.findViewById(R.id.cLsetting)).getAdapter().getCount());
		assertEquals(WangbanCarMsgActivity.class.getName(), row(settings, 6).getClass().getName());
	}
}
