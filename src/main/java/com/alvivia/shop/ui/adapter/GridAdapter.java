/*
 * Shows shop types in a grid, each cell with a name label and an icon. The icon is loaded through
 * loadImage when display_icon is non-empty, and otherwise falls back to a default drawable.
 * initData swaps the list without redrawing. getItem and getItemId do not identify items.
 */
package com.alvivia.shop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivia.shop.R;
import com.alvivia.shop.api.beans.ShopType;

import java.util.List;

public class GridAdapter extends CachedImageAdapter {

	Context context;
	private LayoutInflater inflater;
	public List<ShopType> shopTypes;

	public GridAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return shopTypes != null ? shopTypes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View gridView;
		ImageView imageView = null;
		TextView label = null;
		// The cell's views are cached as tags keyed by their own ids, so recycled cells find them
		// without searching the layout again.
		if (convertView == null) {
			gridView = inflater.inflate(R.layout.item_shop_type, parent, false);
			imageView = (ImageView) gridView.findViewById(R.id.icon);
			label = (TextView) gridView.findViewById(R.id.shop_type_label);

			gridView.setTag(R.id.icon, imageView);
			gridView.setTag(R.id.sub_label, gridView.findViewById(R.id.sub_label));
			gridView.setTag(R.id.shop_type_label, label);
		} else {
			gridView = convertView;
			imageView = (ImageView) gridView.getTag(R.id.icon);
			label = (TextView) gridView.getTag(R.id.shop_type_label);
			gridView.getTag(R.id.sub_label);
		}

		// shopTypes cannot be null here in practice, since getCount returns 0 for a null list.
		ShopType type = shopTypes.get(position);
		label.setText(type.getName());
		String strIconURL = type.getDisplay_icon();
		if ((strIconURL != null) && strIconURL.length() > 0) {
			this.loadImage(this.context, type.getDisplay_icon(),
					imageView);
		} else {
			imageView.setImageResource(R.drawable.default_item_bg_logo);
		}
		return gridView;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must redraw or set the adapter afterwards.
	 */
	public void initData(List<ShopType> shopTypes) {
		this.shopTypes = shopTypes;
	}

	
}
