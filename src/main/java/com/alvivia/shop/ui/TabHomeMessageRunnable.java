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
        // -3 (keyboard shown) hides the letter bar and -2 (hidden) shows it. Any other code is ignored.
        switch (code) {
            case -3:
                activity.hideSideBar();
                break;
            case -2:
                activity.showSideBar();
                break;
            default:
                break;
        }
    }
}
