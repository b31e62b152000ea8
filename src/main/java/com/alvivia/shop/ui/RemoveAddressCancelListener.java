package com.alvivia.shop.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Only dismisses the given dialog; the activity reference is not used here.
 */
final class DismissDialogListener2 implements View.OnClickListener {
    private final Dialog dialog;
    final UserAddrListPageActivity activity;

    DismissDialogListener2(UserAddrListPageActivity ctx, Dialog dialog1) {
        activity = ctx;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
