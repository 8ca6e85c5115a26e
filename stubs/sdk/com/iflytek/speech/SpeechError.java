/*
 * Stand-in for the iFlytek speech SDK (com.iflytek), which can't be had: the error a recognizer or
 * synthesizer ends with (null when it ended well).
 */
package com.iflytek.speech;

public class SpeechError extends Exception {
	public SpeechError(String message) {
		super(message);
	}
}
