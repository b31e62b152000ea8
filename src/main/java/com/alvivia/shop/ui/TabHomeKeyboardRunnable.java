package com.alvivia.shop.ui;

import com.alvivia.shop.ui.view.KeyboardLayout;

/**
 * 根据键盘状态回调首页
 */
final class TabHomeKeyboardRunnable implements Runnable {
    final TabHomeActivity activity;
    private final int code;

    TabHomeKeyboardRunnable(final TabHomeActivity activity, final int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void run() {
        // A shown keyboard hides the letter bar and a hidden one shows it. Any other code is ignored.
        switch (code) {
            case KeyboardLayout.KEYBOARD_STATE_SHOW:
                activity.hideSideBar();
                break;
            case KeyboardLayout.KEYBOARD_STATE_HIDE:
                activity.showSideBar();
                break;
            default:
                break;
        }
    }
}
