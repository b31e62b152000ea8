/*
 * Forwards each soft keyboard state change on the cart screen, together with the activity, to
 * CartActivity.postDelayedTask.
 */
package com.alvivia.shop.ui;

import com.alvivia.shop.ui.view.KeyboardLayout;

final class CartKeyboardListener implements KeyboardLayout.onKybdsChangeListener {
    final CartActivity activity;

    CartKeyboardListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyBoardStateChange(int state) {
		// 触发按键软盘切换处理
		CartActivity.postDelayedTask(activity, state);
    }
}
