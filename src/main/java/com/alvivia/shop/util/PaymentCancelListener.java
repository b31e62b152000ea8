package com.alvivia.shop.util;

import android.content.DialogInterface;

import com.alvivia.shop.api.ReturnCode;

final class PaymentCancelListener implements DialogInterface.OnCancelListener {
	final PaymentDialog owner;

	PaymentCancelListener(PaymentDialog paymentDialog) {
		owner = paymentDialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		// Method 0 is also the Alipay choice, so listeners must check the code before the method.
		owner.listener.onPaymentSelect(ReturnCode.FAILURE, 0, owner.orderId);
	}
}
