/*
 * Routes clicks on the address list page to its activity. One button toggles the adapter's delete
 * mode. On each row, the left part asks to remove that address and the right part opens the
 * address editor. The back button finishes with a result. Row handlers read the Address from the
 * clicked view's tag, so every row part must carry that tag before a click arrives.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.view.View;

import com.alvivia.shop.api.beans.Address;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.singleton.SingletonCartDataManager;

final class AddressListClickListener implements View.OnClickListener {
    final UserAddrListPageActivity activity;

    AddressListClickListener(UserAddrListPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {

            case R.id.add_btn:
                // Each branch flips fDeleteMode, relabels the button and notifies the adapter, so
                // the rows redraw for the new mode.
                if (!activity.addressAdapter.fDeleteMode) {
                    activity.addButton.setText(R.string.label_ok);
                    activity.addressAdapter.fDeleteMode = true;
                    activity.addressAdapter.notifyDataSetChanged();
                } else {
                    activity.addButton.setText(R.string.label_address_manage);
                    activity.addressAdapter.fDeleteMode = false;
                    activity.addressAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.left_part:
                Address address1 = (Address) view.getTag();
                int nAddressId = address1.getId();
                UserAddrListPageActivity.showRemoveDialog(activity, nAddressId);
                break;

            case R.id.right_part:
                Address address2 = (Address) view.getTag();
                Community cartCommunity = SingletonCartDataManager.getInstance().getCommunity();
                // The address supplies the community code and name, while the region code and name
                // come from the cart's current community.
                Community community = new Community(address2.getCommunity_code(), address2.getName(), cartCommunity.getRegion_code(), cartCommunity.getRegion_name());
                Intent intent = new Intent(activity.getBaseContext(), EditAddressActivity.class);
                intent.putExtra("community", community.toSerializedString());
                // Request code 2 marks this edit when its result returns to the activity.
                activity.startActivityForResult(intent, 2);
                break;

            case R.id.back_btn:
                UserAddrListPageActivity.finishWithResult(activity);
                break;
        }
    }
}
