package com.alvivia.shop.ui;

import android.util.Log;

import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.util.CommonUtils;

final class GoodsDetailCartUpdateRunnable implements Runnable {
    final GoodsDetailJsBridge bridge;

    GoodsDetailCartUpdateRunnable(GoodsDetailJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        SingletonCartDataManager d = SingletonCartDataManager.getInstance();
        OrderGoods g = d.getGoodsObject(CommonUtils.string2Int(bridge.activity.storeId), bridge.activity.goodsId);
        Log.d("CheckGoodsId:", "will updateCartCount for good id =" + bridge.activity.goodsId);
        // Goods not yet in the cart start at quantity 0, so the comparison below still works.
        if (g == null) {
            g = new OrderGoods();
            g.setQuantity(0);
            g.setId(bridge.activity.goodsId);
        }

        int iCount = g.getQuantity();
        // The cart is changed and refreshed only when the page count differs, so repeating the
        // same count does nothing.
        if (iCount != bridge.activity.quantity) {
            g.setQuantity(bridge.activity.quantity);
            Log.d("CheckGoodsId:", "set count = " + bridge.activity.quantity + "with good id =" + g.getId());
            d.setSpecialCartGoodsCount(CommonUtils.string2Int(bridge.activity.storeId), bridge.activity.storeName, g, bridge.activity.quantity);
            d.refreshCart(bridge.activity, true, d.getCartGoods(), d.getCommunityCode(), bridge.activity.storeId, 1);
        }
    }
}
