package org.dranezo.lib.util;

/**
 * 库内日志: debug lines of the cache and db layers.
 */
public final class Logger {

	private static final String TAG = "dranezo";

	private Logger() {}

	public static void log(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String msg, Throwable tr) {
		android.util.Log.e(TAG, String.valueOf(msg), tr);
	}
}
