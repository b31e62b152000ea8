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
            // Until the first ads are shown there is nothing to advance; an exception here would
            // cancel the periodic task for good.
            if (activity.bannerViews == null || activity.bannerViews.isEmpty()
                    || activity.switchHandler == null) {
                return;
            }
            final int count = activity.bannerViews.size();
            int index = activity.bannerIndex;
            // Advances one page and wraps to 0 after the last.
            index = (index + 1) % count;
            activity.bannerIndex = index;
            // The page change goes through switchHandler and runs on that handler's thread.
            activity.switchHandler.obtainMessage().sendToTarget();
        }
    }
}
