/*
 * Debug logging for the UI layer under its own tag, where a null message prints as "null".
 */
package org.dranezo.lib.util;

/**
 * 界面层日志.
 */
public final class Log {

	private static final String TAG = "dranezo.ui";

	private Log() {}

	public static void debug(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}
}
