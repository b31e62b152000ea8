/*
 * Opens the store's cart from the goods detail footer. The store id is converted with string2Int
 * and sent as an Integer under StoreId, and the store name is sent under Name. Other view ids are
 * ignored.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.view.View;

import com.alvivia.shop.util.CommonUtils;

final class GoodsDetailCartClickListener implements View.OnClickListener {
    final GoodsDetailActivity activity;

    GoodsDetailCartClickListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.storeCartFooterContainer:
                Intent startIntent = new Intent(activity.getBaseContext(), CartActivity.class);
                startIntent.putExtra("StoreId", Integer.valueOf(CommonUtils.string2Int(activity.storeId)));
                startIntent.putExtra("Name", activity.storeName);
                // Request code 1 marks this cart visit when its result returns.
                activity.startActivityForResult(startIntent, 1);
                break;
        }
    }
}
