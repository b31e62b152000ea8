package com.alvivia.shop.ui;

/**
 * Runs access$1300 once the delay posted by WelcomeImageLoadTask ends.
 */
final class WelcomeDelayRunnable implements Runnable {
    final WelcomeImageLoadTask task;

    WelcomeDelayRunnable(WelcomeImageLoadTask ctx) {
        task = ctx;
    }

    @Override
    public final void run() {
        WelcomeActivity.access$1300(task.activity);
    }
}
