/*
 * Holds a store owner info activity together with a Context; only the context can be reassigned
 * afterwards.
 */
package com.alvivia.shop.ui;

import android.content.Context;

/**
 * 上下文信息
 *
 */
final class ShopOwnerInfoContextHolder {
    final ShopOwnerInfoActivity activity;
    Context context;

    ShopOwnerInfoContextHolder(final ShopOwnerInfoActivity activity, final Context context) {
        this.activity = activity;
        this.context = context;
    }
}
