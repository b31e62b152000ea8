package com.alvivia.shop.ui;

/**
 * 根据键盘状态回调首页
 */
final class TabHomeMessageRunnable implements Runnable {
    final TabHomeActivity activity;
    private final int code;

    TabHomeMessageRunnable(final TabHomeActivity activity, final int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void run() {
        // -3 calls onKeyboardShown and -2 onKeyboardHidden. Any other code is ignored.
        switch (code) {
            case -3:
                activity.onKeyboardShown();
                break;
            case -2:
                activity.onKeyboardHidden();
                break;
            default:
                break;
        }
    }
}
