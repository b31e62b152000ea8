/*
 * Passes each keyboard state change reported by KeyboardLayout on to
 * TabHomeActivity.postKeyboardState unchanged.
 */
package com.alvivia.shop.ui;

import com.alvivia.shop.ui.view.KeyboardLayout;

/**
 * 首页键盘监听器
 *
 */
final class TabHomeKeyboardListener implements KeyboardLayout.onKybdsChangeListener {
    final TabHomeActivity activity;

    TabHomeKeyboardListener(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyBoardStateChange(final int state) {
        activity.postKeyboardState(state);
    }
}
