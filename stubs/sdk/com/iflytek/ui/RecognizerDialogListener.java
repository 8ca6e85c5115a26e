/*
 * Stand-in for the iFlytek speech SDK (com.iflytek), which can't be had: told what a
 * RecognizerDialog heard.
 */
package com.iflytek.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public interface RecognizerDialogListener {
	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	/** The recognition ended; error is null when it ended well. */
	void onEnd(SpeechError error);
}
