/*
 * Runnable that shows or hides the footer cart container of the host's activity, depending on the
 * mode it was built with.
 */
package com.alvivia.shop.ui;

import android.view.View;

import com.alvivia.shop.api.beans.StoreCartGoods;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.util.CommonUtils;

/**
 * 更新购物车显示/隐藏
 */
final class CartVisibilityTask implements Runnable {
	final GoodsDetailJsBridge     host;
	private final int mode;
	CartVisibilityTask(GoodsDetailJsBridge host, int mode) {
		this.host = host;
		this.mode  = mode;
	}
	
	@Override
	public final void run() {
		// Mode 1 always hides the container; every other value goes through the store cart check
		// below.
		if(mode == 1) {
			host.activity.mFooterCartContainer.setVisibility(View.GONE);
		}
		else {
			boolean fVisble = true;
			if(host.activity.storeId != null && host.activity.storeId.length() > 0) {
				StoreCartGoods photoStore = SingletonCartDataManager.getInstance().getCartGoodsForStore(CommonUtils.string2Int(host.activity.storeId));
				if(photoStore != null) {
					// With a total of 12.5 and a delivery fee of 12.5 the difference is 0, below
					// 0.001, so fVisble stays false and the container is left as it was rather
					// than hidden.
					if(photoStore.getTotal_price() - photoStore.getDelivery_fee() < 0.001) {
						fVisble = false;
					}
				}
			}
			
			if(fVisble) {
				host.activity.mFooterCartContainer.setVisibility(View.VISIBLE);
			}
		}
	}
}
