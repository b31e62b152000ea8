/*
 * Moves the home banner pager to bannerIndex whenever any message arrives. The message content is
 * ignored, and the move runs on the thread of this handler's looper.
 */
package com.alvivia.shop.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 处理图片轮转切换事件
 */
final class TabHomeSwitchHandler extends Handler {
    final TabHomeActivity activity;

    TabHomeSwitchHandler(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        activity.bannerPager.setCurrentItem(activity.bannerIndex);
    }
}
