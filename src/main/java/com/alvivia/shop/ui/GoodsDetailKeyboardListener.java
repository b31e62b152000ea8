/*
 * Receives soft keyboard state changes on the goods detail screen and hands each one, with the
 * activity, to GoodsDetailActivity.postDelayedTask.
 */
package com.alvivia.shop.ui;

import com.alvivia.shop.ui.view.KeyboardLayout;

final class GoodsDetailKeyboardListener implements KeyboardLayout.onKybdsChangeListener {
    final GoodsDetailActivity activity;

    GoodsDetailKeyboardListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyBoardStateChange(int state) {
        // Every keyboard state is passed on to postDelayedTask.
        GoodsDetailActivity.postDelayedTask(activity, state);
    }
}
