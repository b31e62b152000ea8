/*
 * Static wrapper over the app's default SharedPreferences, with one shared editor for every write.
 * When a key is absent the getters fall back to fixed defaults: -1 for ints, null for the user and
 * the community, an empty string for other strings and false for booleans.
 */
package com.alvivia.shop.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvivia.client.AlviViaApplication;

/**
 * Reads the default preferences of AlviViaApplication at class load, so the application instance
 * must exist before first use. Every put commits synchronously.
 */
public final class PrefsUtil {
	private static SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AlviViaApplication.getInstance());
	private static SharedPreferences.Editor editor = prefs.edit();
	public static int getInt(String key) {
		return prefs.getInt(key, -1);
	}
	
	public static String getUser() {
		return prefs.getString("user", null);
	}

	public static void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public static String getCommunity() {
		return prefs.getString("community", null);
	}

	public static String getString(String key) {
		return prefs.getString(key, "");
	}
	
	/**
	 * There is no matching put for false, so through this class a flag, once set, stays true.
	 */
	public static void putTrue(String key) {
		editor.putBoolean(key, true);
		editor.commit();
	}
	
	public static boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public static void setUser(String userId) {
		editor.putString("user", userId);
		editor.commit();
	}
}
