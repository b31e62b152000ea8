/*
 * Exposes goods detail actions to the page script: hideSettlement, switching goods, opening a
 * store and reporting the cart count. Three of these hand the work to the activity's uiHandler as
 * runnables.
 */
package com.alvivia.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * Page script calls these methods on a WebView thread, not the UI thread, so UI work is posted to
 * uiHandler.
 */
final class GoodsDetailJsBridge {
    final GoodsDetailActivity activity;
    Context mContext;

    GoodsDetailJsBridge(GoodsDetailActivity activity, Context context) {
        this.activity = activity;
        mContext = context;
    }

    @JavascriptInterface
    public final void hideSettlement(int hasGoods) {
		// CartVisibilityTask runs with the hasGoods flag after a 400 ms delay.
		activity.uiHandler.postDelayed(new CartVisibilityTask(this, hasGoods), 400L);
    }

    @JavascriptInterface
    public final void showGoods(String strGoodsId) {
        activity.uiHandler.post(new GoodsDetailShowGoodsRunnable(this, strGoodsId));
    }

    @JavascriptInterface
    public final void showStore(String strId, String strName) {
        // showStore starts the store screen directly on the calling thread, with request code 6.
        Intent intent = new Intent(activity.getBaseContext(), ShopDetailActivity.class);
        intent.putExtra("Id", strId);
        intent.putExtra("Name", strName);
        activity.startActivityForResult(intent, 6);
    }

    @JavascriptInterface
    public final void updateCartCount(int count) {
		// The quantity is stored before the update is posted, so the runnable reads the latest
		// reported count.
		activity.quantity = count;
		activity.uiHandler.post(new GoodsDetailCartUpdateRunnable(this));
    }
}
