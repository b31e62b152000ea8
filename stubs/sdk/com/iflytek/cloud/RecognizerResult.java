/*
 * Stand-in for the iFlytek MSC speech SDK's RecognizerResult (com.iflytek.cloud), which cannot be
 * had here. See SpeechRecognizer.
 */
package com.iflytek.cloud;

/** One chunk of recognised text, as the service's JSON. */
public class RecognizerResult {

	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
