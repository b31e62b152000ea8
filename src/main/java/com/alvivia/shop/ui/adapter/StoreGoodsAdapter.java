/*
 * List adapter for a store's goods, filled by setSearchResult and grown page by page through
 * appendSearchResult. Each row caches its subviews as keyed tags when inflated, then getView binds
 * price, struck-through original price, title, image and tag badges. A storeId of 0 gives rows
 * showing each item's store name; any other id gives rows whose add or count controls follow the
 * cart count from SingletonCartDataManager. Image and cart control clicks all go to the one
 * listener passed in, with a StoreGoodsHolder as the view's tag.
 */
package com.alvivia.shop.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivia.shop.R;
import com.alvivia.shop.api.beans.GoodsSearchResult;
import com.alvivia.shop.api.beans.GoodsTagObject;
import com.alvivia.shop.api.beans.StoreGoods;
import com.alvivia.shop.api.beans.StoreGoodsHolder;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.util.CommonUtils;

import java.util.Iterator;
import java.util.List;

public final class StoreGoodsAdapter extends CachedImageAdapter {

	Context context;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	private List<StoreGoods> goods;
	private int layoutId;
	/**
	 * Start offset of the first loaded item, compared with each appended page's start to decide
	 * where that page goes.
	 */
	private long startIndex = 0;
	private Integer storeId = Integer.valueOf(0);
	private int selectedPosition = -1;

	/**
	 * When context is null nothing is assigned, so inflater stays null and storeId stays 0.
	 */
	public StoreGoodsAdapter(Context context,
			View.OnClickListener listener, int layout,
			Integer storeId) {
		if (context != null) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			clickListener = listener;
			this.storeId = storeId;
			layoutId = layout;
		}
	}


	public final void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public final StoreGoods getGoodsAt(int position) {
		return goods.get(position);
	}

	public final void clear() {
		if (goods != null) {
			goods.clear();
		}
	}

	/**
	 * Switches the row between the plain add button and the count stepper by the cart count for
	 * this store and goods id. The view must be a row inflated with a nonzero storeId, since only
	 * those rows cache the cart controls.
	 */
	public final void updateCounterBtn(View view,
			StoreGoods goodsObject, StoreGoodsHolder holder) {
		int count = SingletonCartDataManager.getInstance().getCountForSpecialGoods(storeId, goodsObject.getId());
		Log.d("CheckOrderGoods:", "updateCounterBtn ..... mStoreId = " + storeId + " goodsObject.getId() =" + goodsObject.getId());
		FrameLayout normalAddLayout = (FrameLayout) view.getTag(R.id.add_layout);
		LinearLayout countLayout = (LinearLayout) view.getTag(R.id.count_layout);
		// With a count of 2 the stepper shows "2", and both stepper buttons get the holder, so the
		// listener knows which goods to change.
		if (count > 0) {
			normalAddLayout.setVisibility(View.GONE);
			countLayout.setVisibility(View.VISIBLE);

			View minusButton = (View) view.getTag(R.id.minus_layout);
			View addButton = (View) view.getTag(R.id.add_layout_in_add_layout);
			minusButton.setOnClickListener(clickListener);
			addButton.setOnClickListener(clickListener);
			if (holder != null) {
				minusButton.setTag(holder);
				addButton.setTag(holder);
				 holder.countView.setText(String.valueOf(count));
			}
		} else {
			countLayout.setVisibility(View.GONE);
			normalAddLayout.setVisibility(View.VISIBLE);
			Button store_item_normal_add_cart_btn = (Button) normalAddLayout.findViewById(R.id.ll_default_add_cart);
			store_item_normal_add_cart_btn.setOnClickListener(clickListener);
			store_item_normal_add_cart_btn.setTag(holder);
		}
	}

	/**
	 * Takes the result's goods list as the data and remembers its start. This must run before
	 * getCount, getView or appendSearchResult, which use goods without a null check.
	 */
	public final void setSearchResult(GoodsSearchResult result) {
		goods = result.getGoods();
		startIndex = result.getStart();
	}

	/**
	 * Linear scan that returns null for ids of 0 or below and when no goods matches.
	 */
	public final StoreGoods findGoodsById(int id) {
		StoreGoods match = null;
		if (id > 0) {
			Iterator<StoreGoods> it = goods.iterator();
			while (it.hasNext()) {
				match = it.next();
				if (match.getId() == id) {
					return match;
				}				
			}
			match = null;
		}
		return match;
	}

	/**
	 * A page starting at or after the current start is added at the end; an earlier page goes in
	 * front. For example, with start 20, a page starting at 0 is placed before the held goods and
	 * start becomes 0.
	 */
	public final void appendSearchResult(GoodsSearchResult result) {
		if (startIndex <= result.getStart()) {
			goods.addAll(result.getGoods());
			return;
		}
		List<StoreGoods> newGoods = result.getGoods();
		startIndex = result.getStart();
		newGoods.addAll(goods);
		goods = newGoods;
	}

	public final int getCount() {
		return goods.size();
	}

	/**
	 * Returns null and 0 for every position; the item is reached through getGoodsAt instead.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		// Subviews are looked up once per inflated row and stored as tags keyed by id. Which cart
		// or store name views get cached depends on storeId, so rows only suit this adapter's
		// storeId.
		if (convertView == null) {
			convertView = inflater.inflate(this.layoutId, parent,false);
			convertView.setTag(R.id.image,convertView.findViewById(R.id.image));
			// the title view is stored under a key different from its own id
			convertView.setTag(R.id.title_tag,convertView.findViewById(R.id.title));
			convertView.setTag(R.id.discount,convertView.findViewById(R.id.discount));
			convertView.setTag(R.id.price,convertView.findViewById(R.id.price));
			convertView.setTag(R.id.tag_image, convertView.findViewById(R.id.tag_image));
			convertView.setTag(R.id.action_image, convertView.findViewById(R.id.action_image));
			convertView.setTag(R.id.special_layout, convertView.findViewById(R.id.special_layout));
			if (storeId == 0) {
				convertView.setTag(R.id.store_name_textView,
						convertView.findViewById(R.id.store_name_textView));
			} else {
				convertView.setTag(R.id.add_layout, convertView.findViewById(R.id.add_layout));
				convertView.setTag(R.id.ll_default_add_cart,
						convertView.findViewById(R.id.ll_default_add_cart));
				convertView.setTag(R.id.count_layout,
						convertView.findViewById(R.id.count_layout));
				convertView.setTag(R.id.minus_layout,
						convertView.findViewById(R.id.minus_layout));
				convertView.setTag(R.id.add_layout_in_add_layout,
						convertView.findViewById(R.id.add_layout_in_add_layout));
				convertView.setTag(R.id.count_txt,convertView.findViewById(R.id.count_txt));
			}
		}

		ImageView imageView = (ImageView) convertView.getTag(R.id.image);
		TextView titleView = (TextView) convertView.getTag(R.id.title_tag);
		TextView discountView = (TextView) convertView.getTag(R.id.discount);
		TextView priceView = (TextView) convertView.getTag(R.id.price);

		StoreGoods item = goods.get(position);

		priceView.setText("\uffe5"+CommonUtils.subZeroAndDot(String.valueOf(item.getPrice())));
		// The original price shows only when it is above 1e-05 and differs from the price; price
		// 8.5 with original 10 shows both, and an original of 0 hides it.
		if (item.getOriginal_price() > 1e-05
				&& item.getPrice() != item.getOriginal_price()) {
			discountView.setText("\uffe5"+CommonUtils.subZeroAndDot(
					String.valueOf(item.getOriginal_price())));
			// setFlags replaces every other flag on the paint too.
			discountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			discountView.setVisibility(View.VISIBLE);
		} else {
			discountView.setVisibility(View.GONE);
		}
	
		LinearLayout imageContainer = (LinearLayout)convertView.getTag(R.id.special_layout);
		imageContainer.requestLayout();

		titleView.setText(item.getName());
		imageView.setOnClickListener(clickListener);
		TextView numTextView = (TextView) convertView.getTag(R.id.count_txt);
		// A fresh holder on each bind ties the row's views to the current item and is attached to
		// the image so the click listener can find it.
		StoreGoodsHolder holder = new StoreGoodsHolder(convertView,
				imageView, numTextView, item);
		imageView.setTag(holder);

		if (storeId == 0) {
			TextView textView = (TextView) convertView.getTag(R.id.store_name_textView);
			textView.setText(item.getStore_name());
		} else {
			updateCounterBtn(convertView,item, holder);
		}
		String goodsImageUrl = item.getImage();
		// Null or empty URLs show the placeholder instead of loading.
		if ((goodsImageUrl == null) || (goodsImageUrl != null && goodsImageUrl.length() <= 0)) {
			imageView.setImageResource(R.drawable.image_holder);
		} else {
			loadImage(context, item.getImage(),imageView);
		}

		ImageView tagImageView = (ImageView) convertView.getTag(R.id.tag_image);
		ImageView actionImageView = (ImageView) convertView.getTag(R.id.action_image);		
		// Both badges are hidden first so a recycled row keeps none from its previous item. Type 1
		// tags fill the tag image and type 4 tags the action image, and a later tag of the same
		// type replaces an earlier one.
		tagImageView.setVisibility(View.GONE);
		actionImageView.setVisibility(View.GONE);
		if (item.getTagList()!=null&&item.getTagList().size()>0){
			List<GoodsTagObject> tagList = item.getTagList();
			String iconUrl;
			for (GoodsTagObject goodsTagObject:tagList){
				if (goodsTagObject.type==1){
					iconUrl = goodsTagObject.image;
					loadImage(context, iconUrl,tagImageView);
					tagImageView.setVisibility(View.VISIBLE);
				}else if (goodsTagObject.type==4){
					iconUrl = goodsTagObject.image;
					loadImage(context, iconUrl,actionImageView);
					actionImageView.setVisibility(View.VISIBLE);
				}
			}
     	}
		  
		return convertView;
	}
}
