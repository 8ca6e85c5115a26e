/*
 * Stand-in for the iFlytek speech SDK (com.iflytek), which can't be had: the text-to-speech
 * player that com.belrero.cxy.util.TTSHelper drives. A speech engine is not rebuilt here: the
 * stand-in makes no sound. playText "speaks" for 20 ms a character on a worker thread and then
 * calls the listener's onEnd(null); after Destory() no text plays and no onEnd is called.
 */
package com.iflytek.speech;

import android.content.Context;

public class SynthesizerPlayer {
	private volatile boolean destroyed;

	private SynthesizerPlayer() {
	}

	/** A player for the given application parameters (e.g. "appid=..."). */
	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		return new SynthesizerPlayer();
	}

	/** Plays text with the given voice parameters (may be null); onEnd follows on a worker thread. */
	public void playText(final String text, String params, final SynthesizerPlayerListener listener) {
		if (destroyed)
			return;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(20L * (text == null ? 0 : text.length()));
				} catch (InterruptedException e) {
				}
				if (!destroyed && listener != null)
					listener.onEnd(null);
			}
		}).start();
	}

	/** Stops the player for good. */
	public void Destory() {
		destroyed = true;
	}
}
