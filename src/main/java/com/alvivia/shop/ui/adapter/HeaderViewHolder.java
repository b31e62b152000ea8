/*
 * Caches a month header's title view in that header view's tag.
 */
package com.alvivia.shop.ui.adapter;

import android.widget.TextView;

final class HeaderViewHolder {
	TextView titleText;
	final OrderListAdapter adapter;

	HeaderViewHolder(OrderListAdapter adapter) {
		this.adapter = adapter;
	}
}
