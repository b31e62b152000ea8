/*
 * Reacts to a cart change on the shop detail screen by recording the source tab, marking which
 * tabs must refresh, and starting the cart sync timer. It writes currentTabIndex, selectedTabIndex
 * and pendingRecommendUpdate on ShopDetailActivity before calling initTimerToSyncCartGoods.
 */
package com.alvivia.shop.ui;

import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.ui.view.GoodsFragment;
import com.alvivia.shop.util.CommonUtils;

/**
 * 同步购物车
 */
final class CartSyncRunnable implements Runnable {
    final ShopDetailActivity activity;
    private final int position;
    private final OrderGoods goods;
    private final boolean recommended;

    CartSyncRunnable(final ShopDetailActivity activity, final int position,
                     final OrderGoods goods, final boolean recommended) {

        this.activity = activity;
        this.position = position;
        this.goods = goods;
        this.recommended = recommended;
    }

    @Override
    public final void run() {
        int storeId = CommonUtils.string2Int(activity.storeId);
        // A storeId of 0 or less after string2Int changes nothing.
        if (storeId > 0) {
            activity.currentTabIndex = position;
            // Stays -1 if no matching category tab is found below.
            activity.selectedTabIndex = -1;
            if (null != SingletonCartDataManager.getInstance().getCartGoodsForStore(storeId)) {
                Integer goodsId = goods.getId();
                if (recommended) {
                    // Stops at the first category tab whose code equals the goods' category. A
                    // recommended tab is flagged only if the loop reaches it before that match.
                    for (GoodsFragment gf : activity.fragments) {
                        boolean isRecommendedTab = gf.getIsRecommandTab();
                        if (isRecommendedTab) {
                            activity.pendingRecommendUpdate = true;
                        } else {
                            String code = gf.getCategory().getCode();
                            if (code.equals(goods.getCategory())) {
                                activity.selectedTabIndex = gf.getIndex();
                                break;
                            }
                        }
                    }
                } else {
                    // Otherwise only an is_recommended of exactly 1 raises the flag.
                    if (1 == goods.getIs_recommended()) {
                        activity.pendingRecommendUpdate = true;
                    }
                }
                SingletonCartDataManager.getInstance().initTimerToSyncCartGoods(storeId, activity);
            }
        }
    }
}
