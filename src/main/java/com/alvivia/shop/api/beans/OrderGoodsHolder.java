/*
 * Keeps a row's View, its image and count views and the OrderGoods shown there together in one
 * object.
 */
package com.alvivia.shop.api.beans;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class OrderGoodsHolder {

	public View v;
	public ImageView imageView;
	public TextView countView;
	public OrderGoods orderGoods;
	
	public OrderGoodsHolder(View v, ImageView imageView, TextView countView, OrderGoods orderGoods) {
		super();
		this.v = v;
		this.imageView = imageView;
		this.countView = countView;
		this.orderGoods = orderGoods;
	}
}
