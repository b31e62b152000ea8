package com.alvivia.shop.ui;

/**
 * Lets initOrderPager be posted and run later as a Runnable.
 */
final class TabUserSyncRunnable implements Runnable {
    final TabUserActivity activity;

    TabUserSyncRunnable(TabUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        TabUserActivity.initOrderPager(activity);
    }
}
