/*
 * Closes the owner's community dialog when the confirm button or the dialog_const view is clicked;
 * clicks on other views are ignored.
 */
package com.alvivia.shop.util;

import android.view.View;

final class CommunityDialogClickListener implements View.OnClickListener {
	final CommunityPickerDialog owner;

	CommunityDialogClickListener(CommunityPickerDialog communityPickerDialog) {
		owner = communityPickerDialog;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
		case R.id.dialog_const:
			owner.dialog.dismiss();
			break;
		default:
			break;
		}
	}
}
