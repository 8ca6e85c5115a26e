/*
 * Stand-in for the iFlytek speech SDK (com.iflytek), which can't be had: the speech recognizer
 * dialog. There is no microphone or engine under the host, so the text to be "heard" is handed
 * in with setNextResult (tests do this); show() then delivers it on the main thread as
 * onResults([text], true) followed by onEnd(null). With no text handed in, show() ends with
 * onEnd(SpeechError) and no results.
 */
package com.iflytek.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog {
	private static String nextResult;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
	}

	/** Sets the text the next show() recognises (used once). */
	public static synchronized void setNextResult(String text) {
		nextResult = text;
	}

	private static synchronized String takeNextResult() {
		String text = nextResult;
		nextResult = null;
		return text;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final String text = takeNextResult();
		final RecognizerDialogListener l = listener;
		if (l == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (text == null) {
					l.onEnd(new SpeechError("没有听到说话"));
					return;
				}
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(new RecognizerResult(text));
				l.onResults(results, true);
				l.onEnd(null);
			}
		});
	}
}
