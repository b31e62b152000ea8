/*
 * Stand-in for the iFlytek MSC speech SDK's SpeechRecognizer (com.iflytek.cloud), a cloud speech
 * recognition service, which cannot be had here. A session starts and stops as it is driven and
 * reports the volume, but nothing here turns sound into text: unless a test has handed it words
 * with speak(), it ends with the no-speech error once the begin-of-speech wait (vad_bos) is over.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * All callbacks run on the main thread. stopListening, cancel and destroy may be called any
 * number of times, also from inside a callback.
 */
public class SpeechRecognizer {

	/** No speech began within vad_bos. */
	public static final int ERROR_NO_SPEECH = 10118;
	/** Used before SpeechUtility.createUtility, or after destroy. */
	public static final int ERROR_NOT_INIT = 21001;

	private static final long VOLUME_INTERVAL = 100;

	/** Words a test has said, taken by the next listening session. */
	private static String spokenText;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();
	private final boolean initialised;
	private boolean destroyed;

	/** The running session's listener, null when none runs. */
	private RecognizerListener listener;
	private long listenStart;
	private String heard;

	private SpeechRecognizer(boolean initialised) {
		this.initialised = initialised;
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
		final SpeechRecognizer recognizer = new SpeechRecognizer(SpeechUtility.getUtility() != null);
		if (initListener != null) {
			recognizer.handler.post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(recognizer.initialised ? 0 : ERROR_NOT_INIT);
				}
			});
		}
		return recognizer;
	}

	/**
	 * Has the user say text: the running listening session, or else the next one, hears it and
	 * delivers it as its result. For tests.
	 */
	public static synchronized void speak(String text) {
		spokenText = text;
	}

	private static synchronized String takeSpokenText() {
		String text = spokenText;
		spokenText = null;
		return text;
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	/** Returns 0 when listening began. */
	public int startListening(RecognizerListener recognizerListener) {
		if (!initialised || destroyed) {
			return ERROR_NOT_INIT;
		}
		cancel();
		listener = recognizerListener;
		listenStart = SystemClock.uptimeMillis();
		heard = null;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
				listen();
			}
		}, 0);
		return 0;
	}

	/** One volume report; then speech heard, the wait for it over, or the next report. */
	private void listen() {
		listener.onVolumeChanged(0);
		heard = takeSpokenText();
		if (heard != null) {
			post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, parameter("vad_eos", 1000));
		} else if (SystemClock.uptimeMillis() - listenStart >= parameter("vad_bos", 4000)) {
			finish();
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					listen();
				}
			}, VOLUME_INTERVAL);
		}
	}

	/** Posts a step of the running session; cancel() drops them all. */
	private void post(Runnable step, long delay) {
		handler.postAtTime(step, this, SystemClock.uptimeMillis() + delay);
	}

	/** Ends the recording: the result of what was heard, or the no-speech error. */
	private void finish() {
		RecognizerListener current = listener;
		listener = null;
		handler.removeCallbacksAndMessages(this);
		if (heard != null) {
			current.onEndOfSpeech();
			current.onResult(new RecognizerResult(toResultJson(heard)), true);
		} else {
			current.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦."));
		}
	}

	private long parameter(String key, long defaultValue) {
		try {
			return Long.parseLong(parameters.get(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The recognised text as the service's result JSON: one word list holding the text. */
	private static String toResultJson(String text) {
		try {
			JSONObject candidate = new JSONObject().put("sc", 0).put("w", text);
			JSONObject word = new JSONObject().put("bg", 0)
					.put("cw", new JSONArray().put(candidate));
			return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
					.put("ws", new JSONArray().put(word)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops recording; what was heard so far still gives the result (or the error). */
	public void stopListening() {
		if (listener != null) {
			handler.removeCallbacksAndMessages(this);
			post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 0);
		}
	}

	/** Ends the session without further callbacks. */
	public void cancel() {
		listener = null;
		handler.removeCallbacksAndMessages(this);
	}

	public boolean destroy() {
		cancel();
		destroyed = true;
		return true;
	}
}
