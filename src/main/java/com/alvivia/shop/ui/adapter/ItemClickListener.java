/*
 * Handles taps on an order row's container, with a new instance bound to each order on every bind.
 * It writes that order to the debug log and reads the adapter's action listener when one is set.
 */
package com.alvivia.shop.ui.adapter;

import android.view.View;

import com.alvivia.shop.api.beans.OrderSummary;

import org.dranezo.lib.util.Log;

final class ItemClickListener implements View.OnClickListener {
    final OrderListAdapter adapter;
    private final OrderSummary summary;

    ItemClickListener(OrderListAdapter adapter, OrderSummary summary) {
        this.adapter = adapter;
        this.summary = summary;
    }

    @Override
    public final void onClick(View view) {
        Log.debug("OnClickListener 单击 " + this.summary);
        if (adapter.listener != null) {
            OrderActionListener actionListener = adapter.listener;
            OrderSummary order = this.summary;
        }
    }
}
