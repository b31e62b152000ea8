/*
 * Stand-in for the WeChat SDK's API (IWXAPI), a payment service through the WeChat app, which
 * cannot be had here. It plays both sides: a pay request "launches WeChat", which answers at once
 * by sending the app's <package>.wxapi.WXPayEntryActivity an intent carrying the answer, as WeChat
 * does; handling that intent hands the answer to the activity's handler. The answer is unpaid (the
 * user cancelled) unless a test has called answerNextPaid().
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class IWXAPI {

	/** errCode of a payment the user cancelled. */
	public static final int ERR_USER_CANCEL = -2;
	/** errCode of a payment made. */
	public static final int ERR_OK = 0;

	private static boolean nextPaid;

	private final Context context;
	private String appId;

	IWXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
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

	/** Registers the app with WeChat. */
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	/**
	 * Sends a request to WeChat. Returns whether WeChat was launched: only well-formed pay
	 * requests are served.
	 */
	public boolean sendReq(BaseReq req) {
		if (appId == null || req.getType() != PayReq.TYPE || !req.checkArgs()) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = takeNextPaid() ? ERR_OK : ERR_USER_CANCEL;
		resp.transaction = req.transaction;
		Bundle extras = new Bundle();
		resp.toBundle(extras);

		Intent answer = new Intent();
		answer.setComponent(new ComponentName(context.getPackageName(),
				context.getPackageName() + ".wxapi.WXPayEntryActivity"));
		answer.putExtras(extras);
		answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(context instanceof Activity)) {
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(answer);
		return true;
	}

	/**
	 * Hands an intent WeChat sent to handler.onResp, at once. Returns false, calling nothing, for
	 * any other intent.
	 */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(BaseResp.KEY_TYPE)) {
			return false;
		}
		Bundle extras = intent.getExtras();
		if (extras.getInt(BaseResp.KEY_TYPE) != PayReq.TYPE) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.fromBundle(extras);
		handler.onResp(resp);
		return true;
	}

	/** WeChat's answer to a PayReq. */
	private static final class PayResp extends BaseResp {
		@Override
		public int getType() {
			return PayReq.TYPE;
		}

		@Override
		public boolean checkArgs() {
			return true;
		}
	}
}
