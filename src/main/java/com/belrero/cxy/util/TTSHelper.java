package com.belrero.cxy.util;

import android.content.Context;
import android.os.Handler;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;

/**
 * Reads a text aloud through the iFlytek player. The player is kept in mSynthesizerPlayer so a
 * caller can stop it (Destory) and drop it; the next TtsPlay makes a new one.
 */
public class TTSHelper {

	public static SynthesizerPlayer mSynthesizerPlayer;

	/** Plays text and sends what=1 to h when it has finished. */
	public static void TtsPlay(Context context, String text, final Handler h) {
		SynthesizerPlayer player = mSynthesizerPlayer;
		if (player == null) {
			player = SynthesizerPlayer.createSynthesizerPlayer(context, "appid=YOUR_XUNFEI_APPID");
			mSynthesizerPlayer = player;
		}
		player.playText(text, null, new SynthesizerPlayerListener() {
			@Override
			public void onEnd(SpeechError error) {
				h.sendEmptyMessage(1);
			}
		});
	}
}
