package com.alvivia.shop.ui;

/**
 * Lets initOrderPager be posted and run later as a Runnable.
 */
final class TabUserSyncRunnable implements Runnable {
    final TabUserActivity activity;

    TabUserSyncRunnable(TabUserActivity ctx) {
        activity = ctx;
    }

    @Override
    public final void run() {
        TabUserActivity.initOrderPager(activity);
    }
}
