/*
 * Opens every online-service screen under Robolectric against a local stub server and collects
 * which ones crash or show no content, failing once at the end with the whole list. Before each
 * test a fresh stub server starts and its URL goes into the cxy.server system property, and after
 * it the server stops and the shared statics are reset. The test first logs in three users and
 * fetches a licence, a vehicle and its violations through the app's own web service, then, before
 * each screen, rebuilds the global state with state() and applies that row's overrides. Each
 * screen is set up, given about 800 ms of real time for its fetches, checked for a content view
 * and torn down.
 */
package com.belrero.cxy;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanIllegalInfoMDL;
import com.belrero.cxy.model.WangbanLicenseBusiness;
import com.belrero.cxy.model.WangbanMsg;
import com.belrero.cxy.model.WangbanUserMDL;
import com.belrero.cxy.model.WangbanVehicleMDL;
import com.belrero.cxy.model.WangbanVehicleBusiness;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.stub.StubServer;
import com.belrero.util.JsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** Every online-service (areas D and E) screen opens with the extras and state its callers hand it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensOpenAreaDETest {
	/**
	 * Per-test server, started and stopped around each test.
	 */
	StubServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 is passed to the stub; its actual URL is read back from server.url().
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
	}

	/**
	 * Undoes everything state() and the row overrides write, so later tests in the same sandbox do
	 * not inherit a logged-in user or a half-finished business.
	 */
	@After
	public void stopServer() {
		System.clearProperty("cxy.server");
		server.stop();
		// The screens share static state with the other tests of this sandbox: log out and forget the flow.
		Global.w_user = null;
		Global.w_DriverInfo = null;
		Global.illegalInfoList = Global.illegalInfoListHistory = null;
		// The maps are cleared rather than nulled because state() writes into them with put.
		Global.illegalMap.clear();
		Global.source = "";
		Global.illegaltransactionMap.clear();
		Global.w_Wangban_dlMap.clear();
		Global.w_dl.clear();
		// Chained assignment resets both business flags to 0.
		WangbanLicenseBusiness.flag = WangbanVehicleBusiness.flag = 0;
		WangbanVehicleBusiness.commitData.clear();
		WangbanVehicleBusiness.vehicleInfo = null;
		WangbanVehicleBusiness.dataList = Wangban_DL_ViewInfoActivity.userinfoList = Wangban_DL_SuccessActivity.list = null;
		IllegalRecordDetailActivity.userinfoList = null;
	}

	/**
	 * Raw replies from fetchState(), parsed again by state() before every screen.
	 */
	JSONObject login, driver, vehicle, violations;
	/**
	 * Login replies keyed by user name, used by the "user" override to switch the logged-in user.
	 */
	Map<String, JSONObject> logins = new HashMap<String, JSONObject>();

	/** Calls the stand-in through the app's own web service and waits for the reply. */
	static JSONObject fetch(Consumer<AsyncHttpResponseHandler> call) throws Exception {
		// One-element array so the anonymous handler can hand its result back to this method.
		final JSONObject[] out = new JSONObject[1];
		// Only onSuccess(JSONObject) is overridden, so any other outcome leaves out[0] null.
		call.accept(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject o) {
				out[0] = o;
			}
		});
		// Polls for up to 5000 ms of real time, idling the main looper every 20 ms so callbacks
		// posted to it can run; on timeout the method returns null.
		for (long end = System.currentTimeMillis() + 5000; out[0] == null && System.currentTimeMillis() < end; Thread.sleep(20))
			ShadowLooper.idleMainLooper();
		return out[0];
	}

	/** What the real flow fetches before these screens: the login reply, the licence, a bound car and its violations. */
	void fetchState() throws Exception {
		final Context ctx = RuntimeEnvironment.getApplication();
		final WangbanWS ws = new WangbanWS(ctx);
		final String mac = SystemUtil.getMacAddress(ctx);
		// Also a user with no licence, bank or VIP rights and a restricted (usertype 2) one; zhangsan logs in last.
		for (String[] user : new String[][] { { "lisi", "lisi888" }, { "gzwuliu", "wl2014" }, { "zhangsan", "abc123" } })
			logins.put(user[0], fetch(h -> ws.userLogin(user[0], user[1], mac, h)));
		// u.getCars().get(0) below needs this user to have at least one bound car.
		login = logins.get("zhangsan");
		final WangbanUserMDL u = Json2EntitiesUtil.getWangbanUserMDLs(login);
		final WangbanVehicleMDL car = u.getCars().get(0);
		driver = fetch(h -> ws.getDriver(u.getDrvLience(), u.getDocNum(), mac, h));
		vehicle = fetch(h -> ws.getVehicle(u.getUserid(), car.getHpType(), car.getHphm(), mac, h));
		violations = fetch(h -> ws.getVehicleViolationList(u.getUserid(), car.getHpType(), car.getHphm(), mac, h));
		// Fails setup unless every login, the licence and the vehicle reply report success and at
		// least one violation parses; the message carries all replies for diagnosis.
		assertTrue("" + logins + driver + vehicle + violations, logins.values().stream().allMatch(JsonUtil::GetJsonStatu) && JsonUtil.GetJsonStatu(driver)
				&& JsonUtil.GetJsonStatu(vehicle) && Json2EntitiesUtil.getWeifaInfo(violations).size() > 0);
	}

	/** The state the real flow leaves behind: logged in, licence loaded, a violation picked, a business started. */
	void state() throws Exception {
		// Rebuilt from the raw replies on each call, so a screen that changed these objects cannot
		// affect the next one.
		Global.w_user = Json2EntitiesUtil.getWangbanUserMDLs(login);
		Global.w_DriverInfo = Json2EntitiesUtil.getWangbanLicenceInfo(driver);
		Global.illegalInfoList = Json2EntitiesUtil.getWeifaInfo(violations);
		// A second getWeifaInfo call, so the history list comes from its own parse rather than
		// being the same reference as illegalInfoList.
		Global.illegalInfoListHistory = Json2EntitiesUtil.getWeifaInfo(violations);
		// start "1" and empty source are the defaults; the "start" and "source" overrides replace
		// them per row.
		Global.illegalMap.put("start", "1");
		Global.source = "";
		Global.illegalMap.put("carposition", "0");
		Global.illegalMap.put("position", "0");
		Global.illegaltransactionMap.put("bankAcount", "6222 0000 1111 2222");
		Global.illegaltransactionMap.put("bankName", "中国工商银行");
		Global.illegaltransactionMap.put("bankCode", "001");
		Global.illegaltransactionMap.put("userId", Global.w_user.getUserid());
		// Cleared before setBTctivity and the step classes are set, so the licence business flow
		// always begins from the same three screens.
		Global.w_dl.clear();
		Global.w_dl.setBTctivity("补领机动车驾驶证", "<p>须知</p>", "<p>材料</p>", "<p>说明</p>", Wangban_DL_UserInfoActivity.class);
		Global.w_dl.setWuaClass(Wangban_DL_Business1_Step3Activity.class);
		Global.w_dl.setStep5cls(Wangban_DL_AuthCodeActivity_New.class);
		Global.w_Wangban_dlMap.put("receivetype", "1");
		Global.w_Wangban_dlMap.put("receiptnum", "123456");
		Global.w_Wangban_dlMap.put("receiveaddress", "广州市天河路1号");
		Global.w_Wangban_dlMap.put("receivezip", "510000");
		WangbanLicenseBusiness.flag = 1;
		WangbanVehicleBusiness.flag = 1;
		WangbanVehicleBusiness.title = "补领机动车行驶证";
		WangbanVehicleBusiness.vehicleInfo = Json2EntitiesUtil.getWangbanVehicleInfo(vehicle.toString());
		WangbanVehicleBusiness.commitData.put("hphm", "A12345");
		WangbanVehicleBusiness.commitData.put("hpzl", "02");
		// One title/content row, shared as the same list by the four screens that display user
		// info.
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, String> row = new HashMap<String, String>();
		row.put("title", "姓名");
		row.put("content", "张三");
		rows.add(row);
		WangbanVehicleBusiness.dataList = rows;
		Wangban_DL_ViewInfoActivity.userinfoList = rows;
		Wangban_DL_SuccessActivity.list = rows;
		IllegalRecordDetailActivity.userinfoList = rows;
	}

	/**
	 * Returns the varargs array itself: element 0 is the screen class, then key and value pairs.
	 */
	static Object[] row(Object... r) {
		return r;
	}

	@Test
	public void everyScreenOpens() throws Exception {
		fetchState();
		// The first parsed violation supplies the plate and date that the example screen receives.
		WangbanIllegalInfoMDL first = Json2EntitiesUtil.getWeifaInfo(violations).get(0);
		WangbanMsg msg = new WangbanMsg();
		msg.setMsg_id("1");
		msg.setTitle("通知");
		msg.setContent("您的业务已受理");
		msg.setCreate_time("2026-01-02 10:00:00");
		msg.setRead("1");
		// {screen, extra name, value, ...}; "vflag"/"lflag" set the vehicle or licence business flag the menu
		// sets, "driver" leaves the licence record for the screen to fetch, "user" logs in another user,
		// "start"/"source" say which query led to the violation list.
		Object[][] rows = {
				row(WangbanLoginActivity.class), row(WangbanRegGuideActivity.class), row(CarBusinessActivity.class),
				row(AnonymousQueryActiviy.class), row(WangbanHomeTabActivity.class), row(WangbanVehicleActivity.class),
				row(WangbanCarLienceActivity.class),
				row(WangbanCarLienceActivity.class, "driver", "unloaded"), row(IllegalQueryActiviy.class), row(WangbanSettingActivity.class),
				row(WangbanCarLienceActivity.class, "user", "lisi"), row(WangbanCarLienceActivity.class, "user", "gzwuliu"),
				row(IllegalQueryActiviy.class, "user", "lisi"), row(WangbanSettingActivity.class, "user", "gzwuliu"),
				row(WangbanBindLicenceActivity.class, "user", "lisi"), row(DriverAddressActivity.class, "user", "gzwuliu", "info", vehicle.toString()),
				row(WangbanUserInfoActivity.class), row(WangbanNickNameActivity.class), row(WangbanUserPhone1Activity.class),
				row(WangbanUserPhone2Activity.class), row(WangbanUserPwd2Activity.class),
				row(WangbanUserPwd1Activity.class, "oldpwd", "abc123", "newpwd", "abc456"), row(WangbanRecAddrActivity.class),
				row(WangbanRecAddrAddActivity.class, "addr", "广州市天河路1号", "zip", "510000", "tag", "2", "locationid", "1", "defaultflag", "1"),
				row(WangbanBindCarActivity.class), row(WangbanBindLicenceActivity.class),
				row(BindBankAccountActivity.class), row(BankAccountConfirmActivity.class),
				row(BindBankResultActivity.class, "mode", 0, "bank", "中国工商银行", "account", "6222000011112222", "banktype", "1"),
				row(BindBankResultActivity.class, "mode", 1, "bank", "中国工商银行", "account", "6222000011112222"),
				row(WangbanCarMsgActivity.class), row(WangbanMsgDetailActivity.class, WangbanMsgDetailActivity.EXTRA_MSG_DETAIL, msg),
				row(IllegalQueryStep1Activiy.class), row(IllegalQueryStep2Activiy.class), row(IllegalQueryStep3Activiy.class),
				row(IllegalQueryStep4Activiy.class), row(IllegalQueryStep4Activiy.class, "start", "2"),
				row(IllegalQueryStep3Activiy.class, "start", "", "source", "AnonymousQuery"),
				row(IllegalQueryStep4Activiy.class, "start", "", "source", "AnonymousQuery"),
				row(IllegalQueryStep4Activiy.class, "start", "", "source", "PrivilegeQuery"),
				row(IllegalQueryStep4Activiy.class, "start", "", "source", "DriveLienceInfo"),
				row(IllegalQueryStep4Activiy.class, "start", "", "source", "IllegalHistory"),
				row(IllegalQueryStep4Activiy.class, "start", "", "source", "IllegalHistory_che"),
				row(IllegalQueryStep5Activiy.class, "mode", "0"),
				row(IllegalQueryStep6Activiy.class), row(IllegalQueryStep7Activiy.class, "code", "4401001234", "hphm", "粤A12345"),
				row(IllegalQueryOtherCarActiviy.class), row(PrivilegeQueryActiviy.class), row(IllegalRecordQueryActivity.class),
				row(IllegalRecordDetailActivity.class), row(IllegalHistoryActivity.class),
				row(IllegalHistoryActivity.class, "source", "che", "hphm", "A12345", "hpzl", "02"),
				row(WangbanExampleActivity.class), row(WangbanExampleActivity.class, "hphm", first.getHphm(), "date", first.getWfsj()),
				row(WangbanExample2Activity.class), row(WangbanExample3Activity.class), row(WangbanExample4Activity.class),
				row(WangbanExample5Activity.class), row(WangbanDriveLienceInfoActivity.class),
				row(WangbanVehicleInfoActivity.class, "info", vehicle.toString()), row(WangbanIllegalActivity.class),
				row(WangbanIllegalDetailActivity.class, "position", 0), row(DriverAddressActivity.class, "info", vehicle.toString()),
				row(WangbanBusinessTipActivity.class), row(WangbanImageAuthCodeActivity.class, "lflag", 11),
				row(Wangban_DL_Business2_Step1Activity.class), row(Wangban_DL_UserInfoActivity.class),
				row(Wangban_DL_UserInfoActivity.class, "driver", "unloaded"),
				row(Wangban_DL_Business1_Step3Activity.class), row(Wangban_DL_Business2_Step3Activity.class, "lflag", 2),
				row(Wangban_DL_Business3_Step3Activity.class, "lflag", 3), row(Wangban_DL_Business4_Step3Activity.class, "lflag", 5),
				row(Wangban_DL_Business5_Step3Activity.class, "lflag", 6), row(Wangban_DL_Business6_Step3Activity.class, "lflag", 8),
				row(Wangban_DL_Business7_Step3Activity.class, "lflag", 4), row(Wangban_DL_Business8_Step3Activity.class, "lflag", 7),
				row(Wangban_DL_Business9_Step3Activity.class, "lflag", 9), row(Wangban_DL_GetWayActivity.class),
				row(Wangban_DL_SelectAdressActivity.class, "address", "1"), row(Wangban_DL_ViewInfoActivity.class),
				row(Wangban_DL_AuthCodeActivity.class), row(Wangban_DL_AuthCodeActivity_New.class),
				row(Wangban_DL_SuccessActivity.class), row(Wangban_DL_SuccessActivity.class, "vflag", 0),
				row(WangbanVehicleBusinessTipActivity.class, "tag", "1"), row(WangbanVehicleBusinessTipActivity.class, "tag", "5"),
				row(WangbanVbusinessCarActivity.class), row(Wangban_vehicle_infoActivity.class, "hphm", "粤A12345"),
				row(Wangban_Vehicle_Business2_Step3Activity.class), row(Wangban_Vehicle_Business2_Step3Activity.class, "vflag", 2),
				row(WangbanRchangeHPActivity.class, "vflag", 3), row(WangbanRchangeHPActivity.class, "vflag", 4),
				row(Wangban_Vehicle_ChangeInfoActivity.class, "vflag", 6),
				row(Wangban_Vehicle_Business_registercertificate.class, "vflag", 7),
				row(Wangban_Vehicle_Business_registercertificate.class, "vflag", 8),
				row(Wangban_Vehicle_Business_registercertificate.class, "vflag", 9),
				row(Wangban_Vehicle_TempnoInfoActivity.class, "vflag", 5), row(Wangban_verhicletempnoActivity.class, "vflag", 5),
				row(Wangban_Vehicle_ConfireInfoActivity.class), row(Wangban_Vehicle_AuthCodeActivity.class),
				row(Wangban_Vehicle_AuthCodeActivity_New.class) };
		// Each entry is the row name plus its key=value pairs, so repeated screens with different
		// overrides are told apart.
		List<String> failures = new ArrayList<String>();
		for (Object[] r : rows) {
			// Unchecked cast; element 0 of each row is always a screen class.
			Class<? extends Activity> cls = (Class<? extends Activity>) r[0];
			// Reset before every row so overrides from the previous row do not carry over.
			state();
			// The intent carries only this row's real extras; pseudo keys never reach it.
			Intent intent = new Intent();
			StringBuilder name = new StringBuilder(cls.getSimpleName());
			// Walks the key/value pairs from index 1. For example
			// row(Wangban_DL_Business2_Step3Activity.class, "lflag", 2) sets
			// WangbanLicenseBusiness.flag to 2, adds no extra, and names the row
			// "Wangban_DL_Business2_Step3Activity lflag=2". Keys other than vflag, driver, start,
			// source, user and lflag become extras typed by their value: "mode", 0 gives an int
			// extra, while "mode", "0" gives a String one.
			for (int i = 1; i < r.length; i += 2) {
				String key = (String) r[i];
				// A WangbanMsg is shown as "msg" instead of its toString().
				name.append(' ').append(key).append('=').append(r[i + 1] instanceof WangbanMsg ? "msg" : r[i + 1]);
				if (key.equals("vflag"))
					WangbanVehicleBusiness.flag = (Integer) r[i + 1];
				else if (key.equals("driver"))
					Global.w_DriverInfo = null;
				else if (key.equals("start"))
					Global.illegalMap.put("start", (String) r[i + 1]);
				else if (key.equals("source"))
					Global.source = (String) r[i + 1];
				else if (key.equals("user")) {
					// Switches to that user's login reply and drops the licence record so the
					// screen has to load the user's own.
					Global.w_user = Json2EntitiesUtil.getWangbanUserMDLs(logins.get(r[i + 1]));
					Global.w_DriverInfo = null;
				}
				else if (key.equals("lflag"))
					WangbanLicenseBusiness.flag = (Integer) r[i + 1];
				else if (r[i + 1] instanceof Integer)
					intent.putExtra(key, (Integer) r[i + 1]);
				else if (r[i + 1] instanceof String)
					intent.putExtra(key, (String) r[i + 1]);
				else
					intent.putExtra(key, (Serializable) r[i + 1]);
			}
			// Any throwable from setup, waiting, the content check or teardown is recorded for
			// this row and the loop continues with the next screen.
			try {
				// setup() drives the screen through create, start and resume, so code in those
				// callbacks runs here.
				ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
				Activity a = c.get();
				// Let fetches started on create answer and their callbacks run.
				for (long end = System.currentTimeMillis() + 800; System.currentTimeMillis() < end;) {
					// Each pass advances the looper clock by 50 ms and then sleeps 20 ms of real
					// time, giving replies from the server threads a chance to arrive and their
					// callbacks to run.
					ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
					Thread.sleep(20);
				}
				ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
				// An empty content root means the screen never set a layout before the check.
				if (content == null || content.getChildCount() == 0)
					failures.add(name + ": no content view");
				// Inside the try so a crash while closing is reported against the same row.
				c.pause().stop().destroy();
			} catch (Throwable t) {
				StringWriter w = new StringWriter();
				t.printStackTrace(new PrintWriter(w));
				String[] lines = w.toString().split("\n");
				StringBuilder s = new StringBuilder();
				// Keeps at most 12 lines: the exception line, every "Caused by" line, and app
				// frames under com.belrero; since && binds tighter than ||, the "Test." exclusion
				// applies only to those frames and drops this test's own.
				for (int i = 0, n = 0; i < lines.length && n < 12; i++)
					if (i == 0 || lines[i].contains("Caused by") || lines[i].contains("com.belrero") && !lines[i].contains("Test.")) {
						s.append("\n    ").append(lines[i].trim());
						n++;
					}
				failures.add(name + ": " + s);
			}
		}
		// One assertion after all rows, so a single run reports every failing screen together with
		// the row count.
		assertTrue(failures.size() + " of " + rows.length + " screens failed to open:\n" + String.join("\n", failures), failures.isEmpty());
	}
}
