package com.alvivia.shop.ui;

import com.alvivia.shop.ui.view.KeyboardLayout;

final class TabUserKeyboardListener implements KeyboardLayout.onKybdsChangeListener {
    final TabUserActivity activity;

    TabUserKeyboardListener(TabUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyBoardStateChange(int state) {
        // Only a hidden keyboard is handled; every other keyboard state is ignored.
        switch (state) {
            case KeyboardLayout.KEYBOARD_STATE_HIDE:
                TabUserActivity.submitName(activity);
                break;
        }
    }
}
