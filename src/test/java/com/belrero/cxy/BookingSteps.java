package com.belrero.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.stub.BookingApi;
import com.belrero.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

/** Steps the booking job tests share: the stand-in, bounded waits, moving on from screen to screen. */
class BookingSteps {
	static StubServer server;
	static BookingApi booking;

	/** Starts the stand-in, gives the device an Android id and stores a device UID as the home screen's registration would. */
	static void start() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60720");
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
		booking = BookingApi.of(server);
		new AppConfigDAL(RuntimeEnvironment.getApplication()).insert("DeviceUID", "uid-42");
	}

	static void stop() {
		System.clearProperty("cxy.server");
		server.stop();
	}

	/** The id the screens that use SystemUtil.getDeviceId send. */
	static String device() {
		return com.belrero.util.SystemUtil.getDeviceId(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper (tasks and HTTP run on real threads) until done holds, for at most 8 s. */
	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the screen that from starts, checks that it is a cls, and opens it. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	static void waitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Posts a form to an app API function of the stand-in, as key, value pairs; the reply's data. */
	static Object post(String funCode, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2)
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + StubServer.API + funCode).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		JSONObject reply = new JSONObject(new String(StubServer.readAll(c.getInputStream()), "UTF-8"));
		assertTrue(reply.optString("msg"), reply.getBoolean("status"));
		return reply.opt("data");
	}

	/** Waits for a dialog with this message and clicks its confirm button. */
	static void confirm(String message) {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Waits until a screen's captcha (progress bar pb1 in its place while loading) has come. */
	static void awaitCaptcha(Activity a) {
		await(() -> a.findViewById(R.id.pb1).getVisibility() == View.GONE);
	}

	/** Scrolls a notice (the MyScrollView SPEED) to its end, as a finger that reads it down. */
	static void readToBottom(Activity a) {
		ScrollView sv = (ScrollView) a.findViewById(R.id.SPEED);
		View child = sv.getChildAt(0);
		sv.scrollTo(0, child.getMeasuredHeight());
		sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
	}
}
