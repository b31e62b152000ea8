package com.hoome.util;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Stands in for the shop backend's request/response wrapping library, whose cipher is not
 * available. This replacement wraps plainly and reversibly: Base64 of the UTF-8 text. The shop
 * server stand-in (stubs/server) undoes it for the "params" part and applies it to its answers.
 */
public class ClientSecurityUtil {

	/** Wraps the params JSON sent as the "params" part. The version is always 2 in the app. */
	public static String encryptContent(Context context, int version, String content) {
		try {
			return Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Unwraps an answer body: the first length bytes are Base64 text. Gives the UTF-8 bytes of the
	 * answer, or null when the body is not wrapped (the caller then uses the body as it is).
	 */
	public static byte[] decryptContent(Context context, int version, byte[] data, int length) {
		String text = new String(data, 0, length).trim();
		if (!text.matches("[A-Za-z0-9+/]+={0,2}")) {
			return null;
		}
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
