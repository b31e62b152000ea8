/*
 * Shows a dialog with no title and a transparent background, holding two delivery panels for one
 * order. Clicks go to DeliveryOptionClickListener and cancellation to
 * DeliveryOptionCancelListener. Both read the dialog, orderId and listener fields kept here, so
 * show must run before either of them fires.
 */
package com.alvivia.shop.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.alvivia.shop.task.EditResultListener;

public final class DeliveryOptionDialog {
	Dialog dialog;
	String orderId;
	EditResultListener listener;
	private Context context;

	View.OnClickListener clickListener = new DeliveryOptionClickListener(this);

	public DeliveryOptionDialog(Context contex, EditResultListener listener,
			String orderId) {
		this.context = contex;
		this.orderId = orderId;
		this.listener = listener;
	}

	public final void show() {
		dialog = new Dialog(context);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// requestWindowFeature has to come before setContentView, as Dialog requires.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_delivery);
		dialog.setOnCancelListener(new DeliveryOptionCancelListener(this));
		((LinearLayout) dialog.findViewById(R.id.dialog_panel_get))
				.setOnClickListener(clickListener);
		((LinearLayout) dialog.findViewById(R.id.dialog_panel_send))
				.setOnClickListener(clickListener);
		dialog.show();
	}
}
