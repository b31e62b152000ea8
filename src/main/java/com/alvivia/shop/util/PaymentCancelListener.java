package com.alvivia.shop.util;

import android.content.DialogInterface;

final class PaymentCancelListener implements DialogInterface.OnCancelListener {
	final PaymentDialog owner;

	PaymentCancelListener(PaymentDialog paymentDialog) {
		owner = paymentDialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		// Method 0 also means cash on delivery, so listeners must check for 9999 first.
		owner.listener.onPaymentSelect(9999, 0, owner.orderId);
	}
}
