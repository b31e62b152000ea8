/*
 * Handles clicks on the store owner info screen. The back button closes the screen, the phone text
 * opens the dialer with that number, and other views are ignored.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alvivia.shop.R;

/*******************************************************************************
 * 商家详细信息页面点击事件监听器
 *
 */
final class ShopOwnerInfoClickListener implements View.OnClickListener {
    final ShopOwnerInfoActivity activity;

    ShopOwnerInfoClickListener(final ShopOwnerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.back_btn:
                activity.finish();
                break;
            case R.id.phone_txt_view:
                // The clicked view is cast to TextView and its text is used as is after "tel:".
                // ACTION_DIAL only fills in the dialer; it does not place the call.
                TextView phoneTxt = (TextView) v;
                Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phoneTxt.getText().toString()));
                activity.startActivity(dialIntent);
                break;
            default:
                break;
        }
    }
}
