package com.alvivia.shop.ui;

import android.os.Message;
import android.view.View;

import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.ui.adapter.CartHandler;

/**
 * 首页处理购物车事件
 *
 */
final class TabHomeCartHandler extends CartHandler {
    final TabHomeActivity activity;

    TabHomeCartHandler(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // The prompt view is hidden for every message. Only a cart update success also refreshes
        // the store list, and only when its adapter exists.
        super.handleMessage(msg);
        activity.orderPromptDot.setVisibility(View.GONE);
        if (SingletonCartDataManager.k_msg_updateCart_success == msg.what) {
            if (null != activity.shopAdapter)
                activity.shopAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final String getTag() {
        // The tag is the activity's class string.
        return TabHomeActivity.class.toString();
    }
}
