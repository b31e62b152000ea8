package com.alvivia.shop.ui;

/**
 * 轮转task
 */
final class TabHomeBannerTask implements Runnable {
    final TabHomeActivity activity;

    TabHomeBannerTask(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Holds the pager's lock while reading and advancing bannerIndex.
        synchronized (activity.bannerPager) {
            final int count = activity.bannerViews.size();
            int index = activity.bannerIndex;
            // Advances one page and wraps to 0 after the last. bannerViews must not be empty, or
            // the modulo throws ArithmeticException.
            index = (index + 1) % count;
            activity.bannerIndex = index;
            // The page change goes through bannerHandler and runs on that handler's thread.
            activity.bannerHandler.obtainMessage().sendToTarget();
        }
    }
}
