/*
 * Logging for the network layer at debug, warn and error level, all under one tag; String.valueOf
 * turns a null message into the text "null".
 */
package org.dranezo.lib.util;

/**
 * 网络层日志.
 */
public final class LogUtil {

	private static final String TAG = "dranezo.net";

	private LogUtil() {}

	public static void debug(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void warn(String msg) {
		android.util.Log.w(TAG, String.valueOf(msg));
	}

	public static void error(String msg, Throwable tr) {
		android.util.Log.e(TAG, String.valueOf(msg), tr);
	}
}
