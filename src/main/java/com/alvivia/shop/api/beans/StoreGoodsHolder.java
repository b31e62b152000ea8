package com.alvivia.shop.api.beans;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps a goods row's Android views (the root view, image and count text) together with the
 * StoreGoods shown in them, all stored in public fields given to the constructor.
 */
public class StoreGoodsHolder {
	public ImageView imageView;
	public TextView countView;
	public View v;
	public StoreGoods storeGoods;
	
	public StoreGoodsHolder(View v, ImageView imageView, TextView countView, StoreGoods storeGoods) {
		this.v = v;
		this.imageView = imageView;
		this.countView = countView;
		this.storeGoods = storeGoods;
	}
}
