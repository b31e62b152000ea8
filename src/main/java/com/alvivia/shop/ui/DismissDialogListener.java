/*
 * Click listener that only dismisses the dialog it was built with; the stored activity reference
 * is never read here.
 */
package com.alvivia.shop.ui;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {

	private final Dialog dialog;
	final SettingActivity activity;

	DismissDialogListener(SettingActivity activity, Dialog dialog) {

		this.activity = activity;
		this.dialog = dialog;

	}

	@Override
	public final void onClick(View view) {

		this.dialog.dismiss();

	}
}
