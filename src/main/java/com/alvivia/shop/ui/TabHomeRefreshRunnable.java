package com.alvivia.shop.ui;

final class TabHomeRefreshRunnable implements Runnable {
    final TabHomeActivity activity;

    TabHomeRefreshRunnable(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Defers refreshCommunityAndCart to whichever thread runs this runnable.
        activity.refreshCommunityAndCart();
    }
}
