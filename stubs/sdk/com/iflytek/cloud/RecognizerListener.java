/*
 * Stand-in for the iFlytek MSC speech SDK's RecognizerListener (com.iflytek.cloud), which cannot
 * be had here. See SpeechRecognizer.
 */
package com.iflytek.cloud;

/** Callbacks of one listening session, all on the main thread. */
public interface RecognizerListener {

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, String msg);

	void onResult(RecognizerResult result, boolean isLast);

	void onVolumeChanged(int volume);
}
