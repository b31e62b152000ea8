/*
 * Shows a confirmation dialog with no title, built from the shared dialog layout and filled with
 * the edit_order text. Its two TextViews, dialog_edit and dialog_const, share one
 * EditOrderClickListener, which reads the dialog, context, orderId and listener fields. show
 * creates the dialog and must run before any click arrives.
 */
package com.alvivia.shop.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alvivia.shop.task.EditResultListener;

public final class EditOrderDialog {
	Dialog dialog;
	Context context;
	String orderId;
	EditResultListener listener;

	View.OnClickListener clickListener = new EditOrderClickListener(this);

	public EditOrderDialog(Context contex, EditResultListener listener,
			String orderId) {
		this.context = contex;
		this.orderId = orderId;
		this.listener = listener;
	}

	public final void show() {
		dialog = new Dialog(context);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		((TextView) dialog.findViewById(R.id.dialog_content_id))
				.setText(context.getResources().getString(R.string.edit_order));
		((TextView) dialog.findViewById(R.id.dialog_const))
				.setOnClickListener(clickListener);
		((TextView) dialog.findViewById(R.id.dialog_edit))
				.setOnClickListener(clickListener);
		dialog.show();
	}
}
