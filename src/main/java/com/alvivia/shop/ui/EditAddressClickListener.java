/*
 * Handles the address editor's buttons: back finishes the screen, and save checks the typed
 * address before saving it in the background.
 */
package com.alvivia.shop.ui;

import android.view.View;
import android.widget.Toast;

import com.alvivia.shop.task.SaveAddressTask;

final class EditAddressClickListener implements View.OnClickListener {
    final EditAddressActivity activity;

    EditAddressClickListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.cart_back_btn:
                activity.finish();
                break;
            case R.id.save_address_btn:
                String strAddress = activity.addressEdit.getText().toString();
                // An empty address shows only a long toast with the label_draw_reservation text
                // and saves nothing.
                if (strAddress.length()<=0) {
                    Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.label_draw_reservation),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The loading view appears before SaveAddressTask starts; the task is built
                    // with the activity and given the editor's community and the typed address.
                    activity.loadingView.setVisibility(View.VISIBLE);
                    SaveAddressTask task = new SaveAddressTask(activity);
                    task.setCommunityInfo(activity.community, strAddress);
                    task.execute();
                }
                break;
        }
    }
}
