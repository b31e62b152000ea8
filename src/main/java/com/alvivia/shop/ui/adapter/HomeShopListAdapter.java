/*
 * Lists stores on the home screen. Each row shows name, extra info, a cart count badge and a
 * styling that depends on whether the store is open. A horizontal gallery of recommended goods
 * gets a new GalleryAdapter on every bind. The badge layout last bound for each store id is
 * remembered for getCountViewForStore. The adapter is also the galleries' over-scroll handler, and
 * a leftward over-scroll opens ShopDetailActivity for that gallery's store.
 */
package com.alvivia.shop.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivia.shop.R;
import com.alvivia.shop.api.beans.Store;
import com.alvivia.shop.api.beans.StoreGoods;
import com.alvivia.shop.api.beans.result.GetStoresResult;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.ui.ShopDetailActivity;
import com.alvivia.shop.ui.view.HorizontalListView;
import com.alvivia.shop.util.OverScrollListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeShopListAdapter extends ArrayAdapter<Store> implements
		OverScrollListener {

	public static int k_item_count = 8;
	int layoutId;
	Context context;
	List<Store> stores = null;
	View.OnClickListener clickListener;
	AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Maps a store id to the badge layout of the row last bound for it. Rows are recycled, so an
	 * entry may point to a layout now showing another store.
	 */
	private Map<Integer, RelativeLayout> countViewsByStore = new HashMap<Integer, RelativeLayout>();

	public HomeShopListAdapter(Context context, int layoutId,
			List<Store> stores, View.OnClickListener clickListener,
			AdapterView.OnItemClickListener itemClickListener) {
		// The same list goes to ArrayAdapter, so the superclass count follows it and mergeStores
		// grows both.
		super(context, layoutId, stores);
		this.layoutId = layoutId;
		this.context = context;
		this.stores = stores;
		this.clickListener = clickListener;
		this.itemClickListener = itemClickListener;
	}

	public RelativeLayout getCountViewForStore(int storeId) {
		return this.countViewsByStore.get(Integer.valueOf(storeId));
	}

	public int getStoreCount() {
		return (this.stores != null) ? this.stores.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		ShopRowHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ShopRowHolder();
			v = LayoutInflater.from(context).inflate(this.layoutId, parent,
					false);
			TextView nameView = (TextView) v.findViewById(R.id.home_store_name);
			viewHolder.priceView = (TextView) v.findViewById(R.id.home_store_delivery);
			viewHolder.rootLayout = (RelativeLayout) v
					.findViewById(R.id.root_layout);
			viewHolder.stepperLayout = (LinearLayout) v
					.findViewById(R.id.store_layout);
			viewHolder.cartLayout = (FrameLayout) v
					.findViewById(R.id.store_tel_btn);

			v.setTag(viewHolder);
			viewHolder.nameView = nameView;
		} else {
			viewHolder = (ShopRowHolder) convertView.getTag();
			v = convertView;
		}

		// init the shopList's layout component
		Store store = stores.get(position);

		// Closed stores get black cart and left images, a disabled cart button, a black badge
		// background and the commodity_price name color. The else branch restores the open look.
		if (!store.isOpened()) {
			ImageView cartImg = (ImageView) viewHolder.cartLayout
					.findViewById(R.id.cart_img);
			cartImg.setImageResource(R.drawable.shopcart_black);
			viewHolder.cartLayout.setEnabled(false);
			ImageView leftImg = (ImageView) viewHolder.rootLayout
					.findViewById(R.id.left_img);
			leftImg.setImageResource(R.drawable.county_left_s);
			TextView tView = (TextView) viewHolder.rootLayout
					.findViewById(R.id.gplistitem_buycount_text);
			tView.setBackgroundResource(R.drawable.switch_bg_black);
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.commodity_price));
		} else {
			// A row last drawn for a closed store gets the open look back.
			((ImageView) viewHolder.cartLayout.findViewById(R.id.cart_img)).setImageResource(R.drawable.home_cart_img);
			viewHolder.cartLayout.setEnabled(true);
			((ImageView) viewHolder.rootLayout.findViewById(R.id.left_img)).setImageResource(R.drawable.home_left_img);
			viewHolder.rootLayout.findViewById(R.id.gplistitem_buycount_text).setBackgroundResource(R.drawable.home_badge_bg);
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
		}

		this.countViewsByStore.put(Integer.valueOf(store.getId()),
				viewHolder.rootLayout);
		// A count of -1 from the cart manager falls back to the store's own count; the badge shows
		// only for counts above 0.
		int count = SingletonCartDataManager.getInstance()
				.getGoodsCountForStore(store.getId());
		if (-1 == count) {
			count = store.getCount();
		}
		if (count > 0) {
			viewHolder.rootLayout.setVisibility(View.VISIBLE);
			TextView tView = (TextView) viewHolder.rootLayout
					.findViewById(R.id.gplistitem_buycount_text);
			tView.setText(String.valueOf(count));
		} else {
			viewHolder.rootLayout.setVisibility(View.GONE);
		}

		String deliveryFee = store.getAdditional_info();
		// A null or empty value leaves a recycled row's previous text in place.
		if (deliveryFee != null && deliveryFee.length() > 0) {
			viewHolder.priceView.setText(deliveryFee);
		}
		List<StoreGoods> list = store.getRecommended_goods_list();

		// The row root must be a LinearLayout, and the recommended list must not be null, since
		// its size is read above.
		LinearLayout linearLayout = (LinearLayout) v;
		HorizontalListView horizontalView = (HorizontalListView) linearLayout
				.findViewById(R.id.listView);
		horizontalView.setTag(store);

		if (list.size() > 0) {
			int storeId = store.getId();
			// A new adapter is built on every bind. Its storeId is what onOverScroll uses to find
			// this store.
			GalleryAdapter galleryAdapter = new GalleryAdapter(this.context);
			galleryAdapter.setStoreId(storeId);// overScroll use it
			galleryAdapter.mLayoutId = R.layout.shop_list_item_box;
			galleryAdapter.setNewList(list);
			horizontalView.setOnItemClickListener(this.itemClickListener);
			horizontalView.setAdapter(galleryAdapter);
			horizontalView.setOverScrollHandler(this);
			horizontalView.setVisibility(View.VISIBLE);
			viewHolder.tagList = horizontalView;
		} else {
			horizontalView.setVisibility(View.GONE);
		}

		// Set menuList item's title
		String titleStr = store.getName();

		Log.d("CheckUI:", "titleStr = " + titleStr);
		viewHolder.nameView.setText(titleStr);

		viewHolder.stepperLayout.setTag(store);
		viewHolder.stepperLayout.setOnClickListener(this.clickListener);

		viewHolder.cartLayout.setVisibility(View.VISIBLE);
		viewHolder.cartLayout.setTag(store);
		viewHolder.cartLayout.setOnClickListener(this.clickListener);
		// An open store that lacks audio ordering or authorization has its cart icon replaced with
		// the selector drawable.
		if (store.isOpened() && (!store.fSupportAudioOrder() || !store.isAuthorized())) {
			ImageView cartImg = (ImageView) v
					.findViewById(R.id.cart_img);
			cartImg.setImageResource(R.drawable.ic_shop_cart_selector);
		}
		return v;

	}

	/**
	 * Appends a page only while fewer stores are held than were found. For example, 20 of 45
	 * appends the next page. It neither removes duplicates nor redraws.
	 */
	public void mergeStores(GetStoresResult r) {
		if (this.stores.size() < r.getNumberOfFound()) {
			this.stores.addAll(r.getStores());
		}
	}

	/**
	 * Acts only when moveRight is false and the gallery's store id is non-zero. The first store
	 * with that id starts ShopDetailActivity for result with request code 6, passing Id as a
	 * string, Name and strBoolean. The context must be an Activity.
	 */
	@Override
	public void onOverScroll(boolean moveRight, ListAdapter adapter) {
		Log.d("CheckOverScroll:", "onOverScroll ...  ");
		if (!moveRight) {
			int storeId = ((GalleryAdapter) adapter).getStoreId();
			if (storeId != 0) {
				Iterator<Store> it = this.stores.iterator();
				while (it.hasNext()) {
					Store store = it.next();
					if (store.getId() == storeId) {
						Intent shopDetailIntent = new Intent(this.context,
								ShopDetailActivity.class);
						shopDetailIntent.putExtra("Id", String.valueOf(store
								.getId()));
						shopDetailIntent.putExtra("Name", store.getName());
						shopDetailIntent.putExtra("strBoolean",
								store.fSupportAudioOrder());
						((Activity) this.context).startActivityForResult(
								shopDetailIntent, 6);
						return;
					}
				}
			}
		}
	}

}
