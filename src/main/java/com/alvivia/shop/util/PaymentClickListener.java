package com.alvivia.shop.util;

import android.view.View;

import com.alvivia.shop.api.ReturnCode;

final class PaymentClickListener implements View.OnClickListener {
	final PaymentDialog owner;

	PaymentClickListener(PaymentDialog paymentDialog) {
		owner = paymentDialog;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// Dismisses before calling back. Both choices send code 1000, with method 1 for WeChat and
		// 0 for Alipay.
		case R.id.order_payment_button_cashondelivery:
			owner.dialog.dismiss();
			owner.listener.onPaymentSelect(ReturnCode.SUCCESS,
					1, owner.orderId);
			break;

		case R.id.order_payment_button_alipay:
			owner.dialog.dismiss();
			owner.listener.onPaymentSelect(ReturnCode.SUCCESS,
					0, owner.orderId);
			break;

		default:
			break;
		}
	}
}
