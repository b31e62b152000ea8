package com.alvivia.shop.ui;

import com.alvivia.shop.ui.view.KeyboardLayout;

final class GoodsDetailLayoutRunnable implements Runnable {
    private final int state;
    final GoodsDetailActivity activity;

    GoodsDetailLayoutRunnable(GoodsDetailActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final void run() {
        // Only a hidden keyboard re-lays out the web view, and a null webView is skipped.
        switch (state) {
            case KeyboardLayout.KEYBOARD_STATE_HIDE:
                if (activity.webView != null) {
                    activity.webView.requestLayout();
                }
                break;
        }
    }
}
