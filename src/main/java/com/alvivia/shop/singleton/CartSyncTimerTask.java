/*
 * Runs once when the debounce timer fires: it syncs the cart of manager.syncStoreId, then clears
 * manager.syncTimer so the next scheduling call creates a fresh timer.
 */
package com.alvivia.shop.singleton;

import java.util.TimerTask;

final class CartSyncTimerTask extends TimerTask {
    final SingletonCartDataManager manager;

    CartSyncTimerTask(SingletonCartDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.syncCartGoods(manager.syncStoreId);
        manager.syncTimer = null;
    }
}
