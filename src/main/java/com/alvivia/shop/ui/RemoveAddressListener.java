/*
 * Confirm button of the address removal dialog: it closes the dialog and starts a background task
 * that removes the chosen address.
 */
package com.alvivia.shop.ui;

import android.app.Dialog;
import android.view.View;

import com.alvivia.shop.task.AsyncTaskManageAddress;

final class RemoveAddressListener implements View.OnClickListener {
    private final int addressId;
    private final Dialog dialog;
    final UserAddrListPageActivity activity;

    RemoveAddressListener(UserAddrListPageActivity activity, Dialog dialog, int addressId) {
        this.activity = activity;
        this.dialog = dialog;
        this.addressId = addressId;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        AsyncTaskManageAddress asyncTaskManageAddress = new AsyncTaskManageAddress(activity);
        // The task is tagged TAG_REMOVE and given the address id before execute; KEY_REMOVE, its
        // only parameter, selects the remove action.
        asyncTaskManageAddress.setTag(UserAddrListPageActivity.TAG_REMOVE);
        asyncTaskManageAddress.setAddressId(addressId);
        asyncTaskManageAddress.execute(new Integer[]{
                Integer.valueOf(AsyncTaskManageAddress.KEY_REMOVE)
        });
    }
}
