/*
 * Fills a fixed number of gallery cells with store goods. Once a list is set, the count is always
 * k_item_count + 1 whatever the list size, and cells beyond the list become freshly inflated
 * placeholder boxes. Goods cells are inflated from mLayoutId and show price, a struck-through
 * original price, name, image, and icons for tags of type 1 and 4. storeId is carried only so an
 * over-scroll handler can find the owning store.
 */
package com.alvivia.shop.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivia.shop.R;
import com.alvivia.shop.api.beans.BaseStoreGoods;
import com.alvivia.shop.api.beans.GoodsTagObject;
import com.alvivia.shop.api.beans.StoreGoods;
import com.alvivia.shop.util.CommonUtils;

import java.util.List;

public class GalleryAdapter extends CachedImageAdapter {

	/**
	 * Static and mutable, so changing it alters the count of every instance.
	 */
	public static int k_item_count = 8;

	private final Context context;
	/**
	 * Must be set before the first getView, and the layout must contain the ids looked up there.
	 */
	public int mLayoutId;
	private int storeId = 0;

	private List<StoreGoods> goodsList = null;

	public GalleryAdapter(Context context) {
		this.context = context;
	}

	public void clearData() {
		if (goodsList != null) {
			goodsList.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * With 3 goods this gives 9 cells, 6 of them placeholders; with 20 goods still 9, so only the
	 * first 9 appear. A null list gives 0.
	 */
	public int getCount() {
		int count = 0;
		if (this.goodsList != null) {
			count = k_item_count + 1;
		}
		Log.d("CheckGridView:", "getCount = " + count);
		return count;
	}

	/**
	 * Indexes the list directly, so it holds only for positions below the list size, not for
	 * placeholder cells.
	 */
	public BaseStoreGoods getItem(int i) {
		return goodsList.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public List<StoreGoods> getList() {
		return goodsList;
	}

	public int getStoreId() {
		return storeId;
	}

	public View getView(int i, View convertView, ViewGroup parent) {
		Log.d("CheckGridView:", "getView ++++ position = "+i);
		View v = null;
		GalleryViewHolder viewHolder;
		if ((convertView == null)
				|| (convertView.getTag() == null)) {
			v = View.inflate(context, mLayoutId, null);
			viewHolder = new GalleryViewHolder(this);
			viewHolder.container = (ViewGroup) v
					.findViewById(R.id.container);
			viewHolder.iconImg = (ImageView) v.findViewById(R.id.gallery_goods_icon);
			viewHolder.priceText = (TextView) v.findViewById(R.id.gallery_goods_price);
			viewHolder.nameText = (TextView) v.findViewById(R.id.name);
			viewHolder.originalPriceText = (TextView) v
					.findViewById(R.id.gallery_goods_original_price);
			viewHolder.tagLayout = (LinearLayout) v.findViewById(R.id.tag_part);
			viewHolder.typeOneIcon = (ImageView) v.findViewById(R.id.tag_1_img);
			viewHolder.typeFourIcon = (ImageView) v
					.findViewById(R.id.tag_4_img);
			v.setTag(viewHolder);
		} else {
			v = convertView;
			viewHolder = ((GalleryViewHolder) convertView.getTag());
		}
		// Placeholders are inflated fresh and get no holder tag, so a recycled placeholder fails
		// the tag check above and is never rebound as a goods cell.
		if (this.goodsList == null || this.goodsList.size() <= i) {
			if (i > k_item_count) {
				v = View.inflate(context, R.layout.shop_list_item_empty_box_2,
						null);
			} else {
				v = View.inflate(context, R.layout.shop_list_item_empty_box,
						null);
			}
			v.setClickable(false);
			return v;
		}
		StoreGoods g = goodsList.get(i);
		// set viewHolder goods object
		viewHolder.goods = g;
		if (g != null) {

			String price = String.valueOf(g.getPrice());
			price = CommonUtils.subZeroAndDot(price);
			viewHolder.priceText.setText("\uffe5" + price);
			viewHolder.tagLayout.invalidate();

			loadImage(context, g.getImage(), viewHolder.iconImg);
			// Same rule as the cart rows: a positive original price differing from the price by
			// more than 0.001 is shown struck through, otherwise it is hidden.
			if (g.getOriginal_price() > 0) {
				if (Math.abs(g.getPrice() - g.getOriginal_price()) > 0.001f) {
					String originPrice = String.valueOf(g.getOriginal_price());
					originPrice = CommonUtils.subZeroAndDot(originPrice);
					viewHolder.originalPriceText.setText("\uffe5" + originPrice);
					viewHolder.originalPriceText.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					viewHolder.originalPriceText.setVisibility(View.VISIBLE);
				} else {
					viewHolder.originalPriceText.setVisibility(View.GONE);
				}
			} else {
				viewHolder.originalPriceText.setVisibility(View.GONE);
			}
			// Layouts without R.id.name leave this view null, and the name is then skipped.
			if (viewHolder.nameText != null) {
				viewHolder.nameText.setText(g.getName());
			}
			// Both tag icons are hidden first so a recycled cell drops the previous goods' tags.
			// Several tags of one type load into the same icon, and the last one wins.
			viewHolder.typeOneIcon.setVisibility(View.GONE);
			viewHolder.typeFourIcon.setVisibility(View.GONE);
			if (g.getTagList() != null && g.getTagList().size() > 0) {
				for (GoodsTagObject goodsTag : g.getTagList()) {
					if (goodsTag.type == 1) {
						String path = goodsTag.image;
						loadImage(context, path, viewHolder.typeOneIcon);
						viewHolder.typeOneIcon.setVisibility(View.VISIBLE);
					} else if (goodsTag.type == 4) {
						String path = goodsTag.image;
						loadImage(context, path, viewHolder.typeFourIcon);
						viewHolder.typeFourIcon.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		return v;
	}

	/**
	 * A null list clears the old list in place and drops it, giving a count of 0. Otherwise the
	 * list is kept by reference.
	 */
	public void setNewList(List<StoreGoods> list) {
		if (list == null) {
			if (goodsList != null) {
				goodsList.clear();
				goodsList = null;
			}
		} else {
			goodsList = list;
		}
		notifyDataSetChanged();
	}

	public void setStoreId(int id) {
		storeId = id;
	}

}
