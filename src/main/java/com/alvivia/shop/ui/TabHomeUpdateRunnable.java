package com.alvivia.shop.ui;

final class TabHomeUpdateRunnable implements Runnable {
    final TabHomeActivity activity;

    TabHomeUpdateRunnable(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Defers onCheckResultFinished to whichever thread runs this runnable.
        activity.onCheckResultFinished();
    }
}
