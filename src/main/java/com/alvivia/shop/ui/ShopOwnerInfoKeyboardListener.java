/*
 * Forwards each keyboard state reported by KeyboardLayout to the static
 * ShopOwnerInfoActivity.postKeyboardState, together with the activity this listener was built for.
 */
package com.alvivia.shop.ui;

import com.alvivia.shop.ui.view.KeyboardLayout;

/**
 * 商家信息页键盘监听器
 *
 */
final class ShopOwnerInfoKeyboardListener implements KeyboardLayout.onKybdsChangeListener {
    final ShopOwnerInfoActivity activity;

    ShopOwnerInfoKeyboardListener(final ShopOwnerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyBoardStateChange(int state) {
        ShopOwnerInfoActivity.postKeyboardState(activity, state);
    }
}
