package com.alvivia.shop.ui;

final class GoodsDetailLayoutRunnable implements Runnable {
    private final int state;
    final GoodsDetailActivity activity;

    GoodsDetailLayoutRunnable(GoodsDetailActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final void run() {
        // Only state -2 re-lays out the web view, and a null webView is skipped.
        switch (state) {
            case -2:
                if (activity.webView != null) {
                    activity.webView.requestLayout();
                }
                break;
        }
    }
}
