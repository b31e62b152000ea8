/*
 * Stand-in for the Alipay SDK's AliPay (com.alipay.android.app.sdk, the old client SDK), a
 * payment service, which cannot be had here. Paying answers unpaid, as when the user cancels,
 * unless a test has called answerNextPaid().
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	/** resultStatus of a payment made. */
	public static final String STATUS_PAID = "9000";
	/** resultStatus of a payment the user cancelled. */
	public static final String STATUS_USER_CANCEL = "6001";

	private static boolean nextPaid;

	public AliPay(Activity activity, Handler handler) {
	}

	/** Makes the next payment answer paid. For tests. */
	public static synchronized void answerNextPaid() {
		nextPaid = true;
	}

	private static synchronized boolean takeNextPaid() {
		boolean paid = nextPaid;
		nextPaid = false;
		return paid;
	}

	/**
	 * Pays the order the merchant's server signed. Blocks until the payment ends (call it off the
	 * main thread) and returns the outcome as resultStatus={...};memo={...};result={...}.
	 */
	public String pay(String orderInfo) {
		if (takeNextPaid()) {
			return "resultStatus={" + STATUS_PAID + "};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={" + STATUS_USER_CANCEL + "};memo={用户取消};result={}";
	}
}
