package com.belrero.cxy.util;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTSHelperTest {

	/** The home screen reads the next memo when what=1 arrives; after it stops and drops the player, the next play makes a new one. */
	@Test
	public void finishedTextSendsWhatOneAndDestoryStops() throws Exception {
		final List<Integer> got = new ArrayList<Integer>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		TTSHelper.TtsPlay(RuntimeEnvironment.getApplication(), "前方拥堵", h);
		for (int i = 0; i < 100 && got.isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, got.size());
		assertEquals(1, (int) got.get(0));

		TTSHelper.mSynthesizerPlayer.Destory();
		TTSHelper.mSynthesizerPlayer = null;
		TTSHelper.TtsPlay(RuntimeEnvironment.getApplication(), "第二条", h);
		for (int i = 0; i < 100 && got.size() < 2; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, got.size());
	}
}
