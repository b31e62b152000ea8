package com.alvivia.shop.ui;

import com.alvivia.shop.ui.view.KeyboardLayout;

/**
 * 重新布局
 *
 */
final class ShopOwnerInfoLayoutRunnable implements Runnable {
    final ShopOwnerInfoActivity activity;
    private final int code;

    ShopOwnerInfoLayoutRunnable(final ShopOwnerInfoActivity activity, final int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void run() {
        // Only a hidden keyboard relayouts webView. Other codes and a null webView do nothing.
        switch (code) {
            case KeyboardLayout.KEYBOARD_STATE_HIDE:
                if (null != activity.webView) {
                    activity.webView.requestLayout();
                }
                break;

            default:
                break;
        }
    }
}
