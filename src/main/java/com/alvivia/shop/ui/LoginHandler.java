/*
 * Handler that calls the activity's tickCountdown for every message it receives, whatever the
 * message holds.
 */
package com.alvivia.shop.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 重新计时验证码
 */
final class LoginHandler extends Handler {
	final LoginActivity activity;
	LoginHandler(LoginActivity ac) {
		activity = ac;
	}
	
	@Override
	public final void handleMessage(Message data) {
		super.handleMessage(data);
		LoginActivity.tickCountdown(activity);
	}
}
