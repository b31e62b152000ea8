/*
 * Shows one store's cart goods below a header row. Position 0 is the view passed to setFirstCell,
 * and position n draws mGoodsList[n-1]. Each goods row shows name, price, a struck-through
 * original price, quantity and image, and writes the line total back into the goods object. All
 * rows share one touch listener and the caller's click listener. The add and count controls are
 * tagged with an OrderGoodsHolder and a cross-linked background view. reloadData and setNewList
 * replace the list, and both notify.
 */
package com.alvivia.shop.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivia.shop.R;
import com.alvivia.shop.api.beans.BaseStoreGoods;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.api.beans.OrderGoodsHolder;
import com.alvivia.shop.api.beans.StoreCartGoods;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.util.CommonUtils;

import java.util.List;

public class CartGoodsItemAdapter extends CachedImageAdapter {

	private final Context context;
	/**
	 * Held by reference, not copied: clearData, reloadData and setNewList clear it in place, so
	 * its owner sees those changes.
	 */
	public List<OrderGoods> mGoodsList = null;
	/**
	 * Returned as-is for position 0, so setFirstCell must run before the list first draws.
	 */
	View firstCell;
	private String storeId;
	View.OnClickListener clickListener;
	/**
	 * A single instance serves every row and is built with this adapter.
	 */
	View.OnTouchListener touchListener = new CartGoodsTouchListener(this);

	public CartGoodsItemAdapter(Context context, List<OrderGoods> goodsList,
			View.OnClickListener clickListener) {
		this.context = context;
		mGoodsList = goodsList;
		this.clickListener = clickListener;
	}

	/**
	 * Clears the shared list object itself, so its owner is emptied too. A null list just triggers
	 * a redraw.
	 */
	public void clearData() {
		if (mGoodsList != null) {
			mGoodsList.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Starts at 1 for the header even when the list is null. For example, 3 goods give 4 rows.
		int c = 1;
		if (mGoodsList != null) {
			c += mGoodsList.size();
		}
		Log.e("CheckError", "count = " + c);
		return c;
	}

	@Override
	public BaseStoreGoods getItem(int position) {
		// Position 1 maps to index 0. Position 0 is the header and has no goods, so it returns
		// null.
		return position == 0 ? null : mGoodsList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two view types, matching getViewTypeCount, keep the header from being recycled into a goods
	 * row.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0; // first cell
		}
		return 1;
	}

	public List<OrderGoods> getList() {
		return mGoodsList;
	}

	public String getStoreId() {
		return storeId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (position == 0) {
			return firstCell;
		}
		// else normal row cell
		int realPosition = position - 1;
		CartGoodsHolder viewHolder;
		if (null == convertView || null == convertView.getTag()) {
			v = View.inflate(context, R.layout.cart_goods_list_item, null);
			viewHolder = new CartGoodsHolder(this);
			viewHolder.titleView = (TextView) v.findViewById(R.id.cart_goods_title);
			viewHolder.imageView = (ImageView) v.findViewById(R.id.cart_goods_image);
			viewHolder.priceView = (TextView) v.findViewById(R.id.cart_goods_price);
			viewHolder.originalPriceView = (TextView) v
					.findViewById(R.id.cart_goods_original_price);
			viewHolder.addLayout = v.findViewById(R.id.add_cart);
			viewHolder.countLayout = v.findViewById(R.id.count_cart);
			viewHolder.countView = (TextView) v.findViewById(R.id.cart_goods_count);
			// Listeners are attached only at inflation; recycled rows keep the ones set then.
			viewHolder.addLayout.setOnTouchListener(touchListener);
			viewHolder.addLayout.setOnClickListener(clickListener);
			viewHolder.countLayout.setOnClickListener(clickListener);
			viewHolder.countLayout.setOnTouchListener(touchListener);
			v.setTag(viewHolder);
		} else {
			v = convertView;
			viewHolder = (CartGoodsHolder) convertView.getTag();
		}
		// If the index is out of range, the row is returned unbound and a recycled view keeps its
		// earlier content.
		if ((mGoodsList == null) || (mGoodsList.size() <= realPosition)) {
			return v;
		}

		OrderGoods goods = mGoodsList.get(realPosition);
		if (goods == null) {
			return v;
		}

		int count = 0;
		// Both controls get the same holder, which links them to this row's view, count text and
		// goods object.
		OrderGoodsHolder gh = new OrderGoodsHolder(v, null,
				viewHolder.countView, goods);
		viewHolder.countLayout.setTag(gh);
		viewHolder.addLayout.setTag(gh);

		// The wiring is crossed: under the animation_bg key, the add control is tagged with
		// count_bg and the count control with add_bg.
		viewHolder.addLayout.setTag(R.id.animation_bg,
				v.findViewById(R.id.count_bg));
		viewHolder.countLayout.setTag(R.id.animation_bg,
				v.findViewById(R.id.add_bg));

		viewHolder.titleView.setText(goods.getName());

		// String.valueOf on the price (for example "12.0") goes through CommonUtils.subZeroAndDot
		// before the fullwidth yen sign U+FFE5 is put in front.
		String price = String.valueOf(goods.getPrice());
		price = CommonUtils.subZeroAndDot(price);
		viewHolder.priceView.setText("\uffe5" + price);

		// The original price appears only when it is positive and differs from the price by more
		// than 0.001. With price 9.9 and original 12 it shows struck through; with original 9.9 or
		// 0 it is hidden.
		if (goods.getOriginal_price() > 0) {
			if (Math.abs(goods.getPrice() - goods.getOriginal_price()) > 0.001f) {
				String originPrice = String.valueOf(goods.getOriginal_price());
				originPrice = CommonUtils.subZeroAndDot(originPrice);
				viewHolder.originalPriceView.setText("\uffe5" + originPrice);
				viewHolder.originalPriceView.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				viewHolder.originalPriceView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.originalPriceView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.originalPriceView.setVisibility(View.GONE);
		}
		count = goods.getQuantity();
		viewHolder.countView.setText(String.valueOf(count));
		// Each bind recomputes the model's total as quantity times price, for example 3 × 4.5 =
		// 13.5. Drawing a row therefore changes the goods object.
		goods.setTotal_price(count * goods.getPrice());
		loadImage(context, goods.getImage(), viewHolder.imageView);
		return v;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * An old list other than the store's is cleared in place, so any other holder of that list
	 * object sees it emptied. If the store has no cart entry, the adapter keeps the emptied old list.
	 */
	public void reloadData(Integer id) {
		StoreCartGoods storeCartGoods = SingletonCartDataManager.getInstance()
				.getCartGoodsForStore(id);
		// The lists are compared by identity, so when the store's list is already the shown object
		// it is kept intact and only redrawn.
		if (mGoodsList != null && (storeCartGoods == null || storeCartGoods.getGoods() != mGoodsList)) {
			mGoodsList.clear();
		}
		if (storeCartGoods != null) {
			mGoodsList = storeCartGoods.getGoods();
		}
		notifyDataSetChanged();
	}

	public void setFirstCell(View view) {
		firstCell = view;
	}

	/**
	 * A null list clears the old list in place and drops it, leaving only the header (count 1). A
	 * non-null list is stored without copying and the old one is left untouched.
	 */
	public void setNewList(List<OrderGoods> list) {
		if (list == null) {
			if (mGoodsList != null) {
				mGoodsList.clear();
				mGoodsList = null;
			}
		} else {
			mGoodsList = list;
		}
		this.notifyDataSetChanged();
	}

	public void setStoreId(String id) {
		this.storeId = id;
	}

}
