/*
 * Brings the shared cart in line with the quantity the goods detail page last reported.
 * GoodsDetailJsBridge.updateCartCount posts it to uiHandler after storing that quantity on the
 * activity.
 */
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
        SingletonCartDataManager cartManager = SingletonCartDataManager.getInstance();
        OrderGoods goods = cartManager.getGoodsObject(CommonUtils.string2Int(bridge.activity.storeId), bridge.activity.goodsId);
        Log.d("CheckGoodsId:", "will updateCartCount for good id =" + bridge.activity.goodsId);
        // A goods missing from the cart is represented by a new OrderGoods with quantity 0 and the
        // page's goods id.
        if (goods == null) {
            goods = new OrderGoods();
            goods.setQuantity(0);
            goods.setId(bridge.activity.goodsId);
        }

        int iCount = goods.getQuantity();
        // Only a changed quantity writes to the cart and refreshes it. Example: cart 2 and page 2
        // does nothing, while cart 0 and page 1 stores 1 and refreshes the cart for this store.
        if (iCount != bridge.activity.quantity) {
            goods.setQuantity(bridge.activity.quantity);
            Log.d("CheckGoodsId:", "set count = " + bridge.activity.quantity + "with good id =" + goods.getId());
            cartManager.setSpecialCartGoodsCount(CommonUtils.string2Int(bridge.activity.storeId), bridge.activity.storeName, goods, bridge.activity.quantity);
            cartManager.refreshCart(bridge.activity, true, cartManager.getCartGoods(), cartManager.getCommunityCode(), bridge.activity.storeId, 1);
        }
    }
}
