/*
 * Opens the goods detail screen for a tapped cart row and waits for its result under request code
 * 4. It passes the store id and name from CartActivity, plus the goods id and quantity. Nothing
 * happens while cartAdapter is null.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alvivia.shop.api.beans.OrderGoods;

/**
 * 购物车item点击事件
 *
 */
final class CartItemClickListener implements AdapterView.OnItemClickListener {
    final CartActivity activity;

    CartItemClickListener(final CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
                                  final int position, final long id) {
        if (null != activity.cartAdapter) {
            // Row 0 holds no goods, so the list index is one less than the position. Position 3
            // opens mGoodsList item 2, and position 0 only logs.
            if (position > 0) {
                OrderGoods goods = activity.cartAdapter.mGoodsList.get(position - 1);
                Intent i = new Intent(activity,
                        GoodsDetailActivity.class);
                i.putExtra("StoreId", String.valueOf(activity.storeId));
                i.putExtra("StoreName", activity.storeName);
                i.putExtra("Id", goods.getId());
                i.putExtra("count", goods.getQuantity());

                activity.startActivityForResult(i, 4);
            } else {
                Log.d("CheckClick:", "onItemClick ... arg2 = " + position);
            }
        }
    }
}
