/*
 * Caches the child views of one order row. getChildView fills it once when it inflates the row and
 * stores it as the row's tag, so recycled rows skip the lookups. The adapter reference is kept but
 * not read here.
 */
package com.alvivia.shop.ui.adapter;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class OrderViewHolder {

    ViewGroup container;

    RelativeLayout dateRow;
    TextView dateText;
    FrameLayout commentLayout;
    TextView commentText;
    LinearLayout verifyCodeLayout;
    TextView verifyCodeText;
    TextView storeName;
    TextView address;
    TextView paymentDesc;
    TextView totalPrice;
    TextView displayId;
    TextView timeText;
    TextView flowDescText;
    LinearLayout audioLayout;
    TextView durationText;
    /**
     * Its goods rows are removed and rebuilt on each bind.
     */
    LinearLayout goodsLayout;
    TextView timeCostText;
    final OrderListAdapter adapter;

    OrderViewHolder(OrderListAdapter orderListAdapter) {
        this.adapter = orderListAdapter;
    }
}
