/*
 * Drives the AskMe chat screen, reached through the home screen's button, against a local stub
 * server and checks the chat bubbles each question produces. start launches the server, points the
 * app at it through the cxy.server property and opens the screen from the intent home actually
 * starts; stop undoes both. Answers arrive off the main thread, so each test polls with waitFor
 * before reading the bubbles through texts().
 */
package com.belrero.cxy;

import static com.belrero.cxy.TrafficInfoJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.stub.StubServer;
import com.iflytek.ui.RecognizerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AskMeJobsTest {
	StubServer server;
	AskMeActivity screen;
	/**
	 * The llmain container: each child is one bubble, whose first child is its text or its
	 * picture.
	 */
	ViewGroup bubbles;

	@Before
	public void start() throws Exception {
		// Port 0 lets the server take any free port; the real address is read back through url().
		server = StubServer.start(0);
		// Set before home is built and cleared in stop, so each test sees only its own server's
		// address.
		System.setProperty("cxy.server", server.url());
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btnToAskMe).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(AskMeActivity.class.getName(), next.getComponent().getClassName());
		screen = Robolectric.buildActivity(AskMeActivity.class, next).setup().get();
		bubbles = (ViewGroup) screen.findViewById(R.id.llmain);
	}

	@After
	public void stop() {
		System.clearProperty("cxy.server");
		server.stop();
	}

	@Test
	public void typedRoadAnswersWithItsEventsDiagramAndCameras() {
		((EditText) screen.findViewById(R.id.etInput)).setText("天河路");
		screen.findViewById(R.id.btnSend).performClick();
		// Waiting for all six bubbles before reading them keeps the index checks below from
		// running on a half-filled list.
		waitFor(() -> bubbles.getChildCount() == 6);
		List<String> texts = texts();
		assertEquals("天河路", texts.get(1));
		assertEquals("正在为您搜索\"天河路\"", texts.get(2));
		assertEquals("天河路东往西方向发生交通事故，车多缓行", texts.get(3));
		assertEquals("天河路", texts.get(5));

		// Bubble 4 is the one not read as text; clicking it must start the picture viewer.
		bubbles.getChildAt(4).performClick();
		assertEquals(SimplePicNotViewpagerActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		((ViewGroup) bubbles.getChildAt(5)).getChildAt(0).performClick();
		Intent cameras = shadowOf(screen).getNextStartedActivity();
		assertEquals(NearRoadCCTVActivity.class.getName(), cameras.getComponent().getClassName());
		assertEquals("天河路", cameras.getStringExtra("roadname"));
	}

	/** Events found without a road are the answer; no "not found" follows them. */
	@Test
	public void spokenQuestionAnswersFromTheHeldEvents() {
		screen.findViewById(R.id.btnKeybord).performClick();
		// Fixes the text the next recognition hands back, so the spoken path runs without audio.
		RecognizerDialog.setNextResult("交通事故。");
		screen.findViewById(R.id.btnCallXunfei).performClick();
		waitFor(() -> texts().contains("天河路东往西方向发生交通事故，车多缓行"));
		// Two seconds of main-looper time let any delayed bubble appear, so the count of four
		// afterwards shows nothing came after the answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		List<String> texts = texts();
		assertEquals("交通事故。", texts.get(1));
		assertEquals(4, texts.size());

		RecognizerDialog.setNextResult("查违章");
		screen.findViewById(R.id.btnCallXunfei).performClick();
		// Three more bubbles than the four already shown; the command is expected to start the
		// vehicle business screen.
		waitFor(() -> texts().size() == 7);
		assertEquals(CarBusinessActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** The texts of the chat bubbles, top to bottom ("" for a picture). */
	List<String> texts() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < bubbles.getChildCount(); i++) {
			View v = ((ViewGroup) bubbles.getChildAt(i)).getChildAt(0);
			// A first child that is not a TextView gives "", so each list index stays equal to its
			// bubble's child position.
			out.add(v instanceof TextView ? ((TextView) v).getText().toString() : "");
		}
		return out;
	}
}
