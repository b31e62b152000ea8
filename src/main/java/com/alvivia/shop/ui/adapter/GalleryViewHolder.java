/*
 * Holds one gallery cell's views and its bound goods. GalleryAdapter fills the view fields on
 * inflation, sets goods on every bind, and keeps the holder as the cell's tag.
 */
package com.alvivia.shop.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivia.shop.api.beans.BaseStoreGoods;

public class GalleryViewHolder {
	public BaseStoreGoods goods;
	final GalleryAdapter adapter;
	public ImageView iconImg;
	ViewGroup container;
	TextView priceText;
	TextView nameText;
	TextView originalPriceText;
	LinearLayout tagLayout;
	ImageView typeOneIcon;
	ImageView typeFourIcon;

	public GalleryViewHolder(GalleryAdapter adapter) {
		this.adapter = adapter;
	}
}
