/*
 * Fills a per-store cart footer from a server cart result. bind() must run first: it keeps the
 * root view, sets the click listener and finds the checkout container. updateStoreCart pushes the
 * first store's goods into the cart singleton, clears the sync flag and sets the category flag for
 * storeIndex. It then shows the count, the price, an optional struck-through original price, the
 * shortfall or delivery text and the checkout button style. The footer is hidden when the goods
 * price is not above 0.001.
 */
package com.alvivia.shop.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivia.shop.R;
import com.alvivia.shop.api.beans.StoreCartGoods;
import com.alvivia.shop.api.beans.result.GetServerCartGoodsResult;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.util.CommonUtils;

public final class StoreCartFooter {
	
	private Context context = null;
	private View rootView = null;
	/**
	 * Key into the cart manager's category map; 0 until setStoreIndex is called.
	 */
	private int storeIndex;
	private FrameLayout checkoutContainer = null;
	
	public StoreCartFooter(Context context)
	{
		this.context = context;
	}

	public void setStoreIndex(int storeIndex) {
		this.storeIndex = storeIndex;
	}

	public void bind(View view, final View.OnClickListener listener) {
		
		rootView = view;
		
		view.setOnClickListener(listener);
		
		checkoutContainer = (FrameLayout) view.findViewById(R.id.checkout);

	}
	
	/**
	 * Returns whatever the cart manager reports for the update. When result or its store list is
	 * null or empty, it returns false and leaves the view untouched. Only the first store entry is
	 * read.
	 */
	public boolean updateStoreCart(GetServerCartGoodsResult result, boolean bHasGoodsError) {

		boolean updated = false;
		
		if (result != null && result.getStoreCartGoods() != null && result.getStoreCartGoods().size() > 0) {
			StoreCartGoods goods = result.getStoreCartGoods().get(0);

			updated = SingletonCartDataManager.getInstance().updateStoreCartGoods(
					goods);
			SingletonCartDataManager.getInstance().setSyncFlag(0);
			// The category flag passed is the inverse of bHasGoodsError.
			if (bHasGoodsError == true)
			{
				SingletonCartDataManager.getInstance().updateStoreCategoryMapForStore(storeIndex, false);
			}
			else
			{
				SingletonCartDataManager.getInstance().updateStoreCategoryMapForStore(storeIndex, true);
			}

			TextView count = (TextView) rootView
					.findViewById(R.id.count);
			if (count != null)
				count.setText(String.valueOf(goods.getCount()));
			
			// Prices are shown without the delivery fee. For example, total_price 25.50 with
			// delivery_fee 5.00 gives goodsPrice 20.50.
			double goodsPrice = goods.getTotal_price() - goods.getDelivery_fee();
			double stillNeed = goods.getStill_need();
			// The original price also drops the delivery fee, so it is compared with goodsPrice on
			// the same basis.
			double originalPrice = goods.getTotal_Orignal_price() - goods.getDelivery_fee();

			// The 0.001 margin absorbs floating-point residue from the subtraction, so a zero
			// goods price hides the footer.
			if (goodsPrice > 0.001) {

				rootView.setVisibility(View.VISIBLE);

				TextView price = (TextView) rootView
						.findViewById(R.id.new_price);
				
				
				LinearLayout old_price_layout = (LinearLayout) rootView.findViewById(R.id.old_price_layout);
				
				// Only a discount above 0.0001 shows the old price. For example, original 30.00
				// against goods 20.50 leaves 9.50, so both prices show and the new one shrinks to
				// 14dp. Otherwise only the single price shows, at 18dp.
				if((originalPrice - goodsPrice) > 0.0001)
				{
				
					
					old_price_layout.setVisibility(View.VISIBLE);
					TextView old_price = (TextView) old_price_layout
							.findViewById(R.id.old_price);
					// String.format fixes two decimals before subZeroAndDot runs, e.g. 30 becomes
					// 30.00.
					old_price.setText("¥" + CommonUtils.subZeroAndDot(String.format("%.2f", originalPrice)));		
					old_price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);

					price.setText("¥" + CommonUtils.subZeroAndDot(String.format("%.2f", goodsPrice)));
					price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	
				}
				else
				{
					old_price_layout.setVisibility(View.GONE);
	
					price.setText("¥" + CommonUtils.subZeroAndDot(String.format("%.2f", goodsPrice)));
					price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	
					price.requestLayout();
					rootView.requestLayout();
				}
				
				TextView address = (TextView) rootView
						.findViewById(R.id.address);
				FrameLayout buttonLayout = (FrameLayout)rootView.findViewById(R.id.checkout_image_layout);

				// A positive still_need shows the shortfall. Otherwise the nodelivery_fee1 text is
				// shown, since goodsPrice is already above 0.001 here.
				if (stillNeed > 0) {
					address.setText("还差¥" + CommonUtils.subZeroAndDot(String.format("%.2f", stillNeed)));
				}
				else if (goodsPrice > 0)
				{
					address.setText(R.string.nodelivery_fee1);
				}
				
				// Ready_to_submit 0 gets the category colour and the active button image; any
				// other value gets the delivery colour and the pressed image. The container is
				// enabled either way.
				if (goods.getReady_to_submit() == 0) {
					address.setTextColor(context.getResources().getColor(
							R.color.app_category));
					buttonLayout.setBackgroundResource(R.drawable.next_active);
					checkoutContainer.setEnabled(true);
				} else {
					address.setTextColor(context.getResources().getColor(
							R.color.app_delivery));
					buttonLayout.setBackgroundResource(R.drawable.next_pressed);
					checkoutContainer.setEnabled(true);
				}
			}
			else
				rootView.setVisibility(View.GONE);
		}
		
		return updated;

	}
}
