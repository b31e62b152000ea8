package com.alvivia.shop.ui;

/**
 * Opens the home tab once the delay posted by WelcomeImageLoadTask ends.
 */
final class WelcomeDelayRunnable implements Runnable {
    final WelcomeImageLoadTask task;

    WelcomeDelayRunnable(WelcomeImageLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        WelcomeActivity.openHome(task.activity);
    }
}
