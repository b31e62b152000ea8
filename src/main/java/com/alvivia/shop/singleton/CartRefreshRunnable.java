package com.alvivia.shop.singleton;

import com.alvivia.shop.api.beans.BaseCartGoods;
import com.alvivia.shop.task.AsyncTaskSyncCart;
import com.alvivia.shop.task.CartQueryListener;

import java.util.List;

/**
 * Posted by refreshCart with a 100 ms delay. It starts an AsyncTaskSyncCart with the captured
 * goods, community code, store id and sync type. The listener's loading flag stays set until
 * something outside this runnable resets it.
 */
final class CartRefreshRunnable implements Runnable {
    final SingletonCartDataManager manager;
    List<BaseCartGoods> cartGoods;
    String communityCode;
    CartQueryListener syncListener;
    String storeId;
    int syncType;

    CartRefreshRunnable(SingletonCartDataManager manager, CartQueryListener listener,
                        List<BaseCartGoods> cartGoods, String communityCode, String storeId,
                        int syncType) {
        this.manager = manager;
        this.cartGoods = cartGoods;
        this.communityCode = communityCode;
        this.syncListener = listener;
        this.storeId = storeId;
        this.syncType = syncType;
    }

    @Override
    public final void run() {

        AsyncTaskSyncCart asyncTaskSyncCart = new AsyncTaskSyncCart(syncListener, syncType);
        asyncTaskSyncCart.setBaseCartGoods(cartGoods);
        asyncTaskSyncCart.setTag(communityCode);

        asyncTaskSyncCart.execute(new String[]{communityCode, storeId});
    }


}
