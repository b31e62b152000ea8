/*
 * Switches the goods detail screen to another goods chosen by the page script.
 */
package com.alvivia.shop.ui;

import android.util.Log;

import com.alvivia.shop.util.CommonUtils;

final class GoodsDetailShowGoodsRunnable implements Runnable {
    final GoodsDetailJsBridge bridge;
    private final String strGoodsId;

    GoodsDetailShowGoodsRunnable(GoodsDetailJsBridge bridge, String strGoodsId) {
        this.bridge = bridge;
        this.strGoodsId = strGoodsId;
    }

    @Override
    public final void run() {
        Log.d("CheckGoodsId:", "showGoods ... strGoodsId =" + strGoodsId);
        int iGoodsId = CommonUtils.string2Int(strGoodsId);
        // An id that string2Int does not turn into a positive number is ignored. Otherwise
        // quantity is reset to -1 and urlLoaded is cleared before refreshCartGoods is called.
        if (iGoodsId > 0) {
            bridge.activity.goodsId = iGoodsId;
            bridge.activity.quantity = -1;
            bridge.activity.urlLoaded = false;
            bridge.activity.refreshCartGoods();
        }
    }
}
