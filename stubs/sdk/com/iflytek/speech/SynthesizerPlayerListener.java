/*
 * Stand-in for the iFlytek speech SDK (com.iflytek), which can't be had: told when a
 * SynthesizerPlayer has finished a text.
 */
package com.iflytek.speech;

public interface SynthesizerPlayerListener {
	/** The text has been played; error is null when it played to the end. Called on a worker thread. */
	void onEnd(SpeechError error);
}
