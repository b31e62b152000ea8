/*
 * Cancel button of the address removal dialog: it dismisses the dialog and leaves the address
 * untouched.
 */
package com.alvivia.shop.ui;

import android.app.Dialog;
import android.view.View;

final class RemoveAddressCancelListener implements View.OnClickListener {
    private final Dialog dialog;
    final UserAddrListPageActivity activity;

    RemoveAddressCancelListener(UserAddrListPageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
