/*
 * Receives the message AliPayThread posts and turns the Alipay result string into a finish code
 * for WXPayEntryActivity. A result status of "9000" reports SUCCESS, and any other status shows
 * the result text in a toast and reports FAILURE. Messages with other what values are ignored.
 */
package com.alvivia.client.wxapi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alvivia.util.AliResult;
import com.alvivia.shop.api.ReturnCode;

final class AliPayResultHandler extends Handler {
	final WXPayEntryActivity activity;
	AliPayResultHandler(WXPayEntryActivity activity) {
	  this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 39: Alipay result posted by AliPayThread
		if (msg.what == 39) {
			AliResult aliResult = new AliResult((String) msg.obj);
			aliResult.parseResult();
			if (aliResult.getResultStatus().equals("9000")) {
				activity.onFinish(ReturnCode.SUCCESS);
			} else {
				Toast.makeText(activity, aliResult.getResult(),
						Toast.LENGTH_SHORT).show();
				activity.onFinish(ReturnCode.FAILURE);
			}
		}
	}
}
