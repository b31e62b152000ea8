/*
 * Dismisses the community picker's dialog when the user cancels it by the back key or by touching
 * outside.
 */
package com.alvivia.shop.util;

import android.content.DialogInterface;

final class CommunityDialogCancelListener implements
		DialogInterface.OnCancelListener {
	final CommunityPickerDialog owner;

	CommunityDialogCancelListener(CommunityPickerDialog communityPickerDialog) {
		owner = communityPickerDialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
