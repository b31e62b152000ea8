/*
 * Handles the home screen's result messages. A success message builds the shop type grid and
 * reloads stores; any other code becomes a toast.
 */
package com.alvivia.shop.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alvivia.shop.util.CommonUtils;
import com.alvivia.shop.api.ReturnCode;

/**
 * 主页消息事件处理
 */
final class TabHomeMessageHandler extends Handler {
    final TabHomeActivity activity;

    TabHomeMessageHandler(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // The order prompt dot is hidden on any message, but only once the store adapter holds at
        // least one store.
        if ((activity.shopAdapter != null) && (activity.shopAdapter.getStoreCount() > 0)) {
            activity.orderPromptDot.setVisibility(View.GONE);
        }
        // 1000 loads shop types from shopTypesTask and reloads stores. Any other what is taken as a
        // return code and shown as a toast.
        switch (msg.what) {
            case ReturnCode.SUCCESS:
                // The message carries no data; the types are read from shopTypesTask, so that task
                // must fill shopTypes before the message is sent.
                activity.initShopTypesGrid(activity.shopTypesTask.shopTypes);
                activity.reloadStores();
                break;
            default:
                String info = CommonUtils.convertReturnCode2Name(msg.what);
                Toast.makeText(activity.getBaseContext(), info, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
