/*
 * Stand-in for the iFlytek MSC speech SDK's SpeechUtility (com.iflytek.cloud), which cannot be had
 * here. It stands for the application's registration; recognizers start only once it exists.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private SpeechUtility() {
	}

	/** params is the registration, "appid=...". */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility();
		return utility;
	}

	public static synchronized SpeechUtility getUtility() {
		return utility;
	}

	/** Whether the separate speech service app is installed; there is none here. */
	public boolean checkServiceInstalled() {
		return false;
	}
}
