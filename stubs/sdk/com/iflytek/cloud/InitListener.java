/*
 * Stand-in for the iFlytek MSC speech SDK's InitListener (com.iflytek.cloud), which cannot be
 * had here. See SpeechRecognizer.
 */
package com.iflytek.cloud;

/** Told once, on the main thread, whether a new recognizer is ready; 0 means ready. */
public interface InitListener {

	void onInit(int code);
}
