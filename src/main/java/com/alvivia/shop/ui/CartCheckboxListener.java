/*
 * Recomputes the cart's displayed total when a compound button changes. It uses the same amounts
 * CartPaymentModeListener uses for usePointsCheckBox: checked shows total price minus the
 * online-payment deduction, and unchecked shows the full total. Both read the store's cart goods
 * from the cart singleton by the activity's storeId.
 */
package com.alvivia.shop.ui;

import android.widget.CompoundButton;

import com.alvivia.shop.api.beans.StoreCartGoods;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.util.CommonUtils;

final class CartCheckboxListener implements CompoundButton.OnCheckedChangeListener {
    final CartActivity activity;

    CartCheckboxListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            StoreCartGoods storeCartGoods = SingletonCartDataManager.getInstance().getCartGoodsForStore(activity.storeId);

            // Example: a total of 25.5 with 3 deducted formats as "22.50" before passing through
            // subZeroAndDot.
            String strTotal = String.format("%.2f", storeCartGoods.getTotal_price() - storeCartGoods.getOnline_pay_money_deducted());
            strTotal = CommonUtils.subZeroAndDot(strTotal);
            activity.totalPriceView.setText("￥" + strTotal);
        } else {
            StoreCartGoods storeCartGoods = SingletonCartDataManager.getInstance().getCartGoodsForStore(activity.storeId);
            String strTotal =  String.format("%.2f", storeCartGoods.getTotal_price());
            strTotal = CommonUtils.subZeroAndDot(strTotal);

            activity.totalPriceView.setText("￥" + strTotal);
        }
    }
}
