/*
 * Click listener for the address list page that accepts every click and does nothing with it.
 */
package com.alvivia.shop.ui;

import android.view.View;

final class AddressListNoOpListener implements View.OnClickListener {
    final UserAddrListPageActivity activity;

    AddressListNoOpListener(UserAddrListPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    }
}
