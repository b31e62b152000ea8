/*
 * Shows a payment chooser for one order, with no title, a warning text and two image buttons.
 * Clicks go to PaymentClickListener, which dismisses the dialog and reports a SUCCESS choice.
 * Cancellation goes to PaymentCancelListener, which reports FAILURE. Both read the dialog, orderId
 * and listener fields kept here.
 */
package com.alvivia.shop.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivia.shop.task.PaymentSelectListener;

public final class PaymentDialog {
	Dialog dialog;
	String orderId;
	PaymentSelectListener listener;
	private Context context;

	View.OnClickListener clickListener = new PaymentClickListener(this);

	public PaymentDialog(Context context,
			PaymentSelectListener listener, String orderId) {
		this.context = context;
		this.orderId = orderId;
		this.listener = listener;
	}

	/**
	 * The warning string is shown as given in order_payment_warning_text.
	 */
	public final void show(String warning) {
		dialog = new Dialog(context);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_payment);
		dialog.setOnCancelListener(new PaymentCancelListener(this));
		((TextView) dialog.findViewById(R.id.order_payment_warning_text))
				.setText(warning);
		((ImageView) dialog.findViewById(R.id.order_payment_button_cashondelivery))
				.setOnClickListener(clickListener);
		((ImageView) dialog.findViewById(R.id.order_payment_button_alipay))
				.setOnClickListener(clickListener);
		dialog.show();
	}
}
