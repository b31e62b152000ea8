/*
 * Groups one cart goods row's image, title, price, original price, add and count views with the
 * CartGoodsItemAdapter that created it.
 */
package com.alvivia.shop.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CartGoodsHolder {
	
	final CartGoodsItemAdapter adapter;

	ImageView imageView;
	TextView titleView;
	TextView priceView;
	TextView originalPriceView;
	View addLayout;
	View countLayout;
	TextView countView;

	CartGoodsHolder(CartGoodsItemAdapter adapter) {
		this.adapter = adapter;
	}
}
