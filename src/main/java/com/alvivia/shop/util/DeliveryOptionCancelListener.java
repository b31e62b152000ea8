/*
 * Cancelling the delivery dialog still reports ReturnCode.SUCCESS to the edit listener, with -1
 * and 0 as the other arguments, then dismisses it.
 */
package com.alvivia.shop.util;

import android.content.DialogInterface;

import com.alvivia.shop.api.ReturnCode;

final class DeliveryOptionCancelListener implements
		DialogInterface.OnCancelListener {
	final DeliveryOptionDialog owner;

	DeliveryOptionCancelListener(DeliveryOptionDialog deliveryOptionDailog) {
		owner = deliveryOptionDailog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.listener.onEditResult(ReturnCode.SUCCESS, -1, 0);
		dialog.dismiss();
	}
}
