/*
 * Reacts to the cart's payment-mode radio group by showing or hiding usePointsCheckBox and
 * resetting the displayed total. Online payment shows the checkbox labelled with payMessage; if
 * the box is already checked, the total drops by the online-payment deduction. Cash hides the
 * checkbox and shows the full total price. The checkbox's visibility records which mode was last
 * applied, so the total changes only when the mode actually switches.
 */
package com.alvivia.shop.ui;

import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.alvivia.shop.api.beans.StoreCartGoods;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.util.CommonUtils;

final class CartPaymentModeListener implements RadioGroup.OnCheckedChangeListener {
    final CartActivity activity;

    CartPaymentModeListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both online payment ids share this branch; cash is handled separately below.
        switch (checkedId) {
            case R.id.cart_radio_online_payb:
            case R.id.cart_radio_online_payc:
                // getCurrentBuyer must return a buyer, because its points are read for this log
                // line.
                Log.d("CheckPoints", "user.getPoints() = " + UserManager.getCurrentBuyer().getPoints());
                // The points checkbox is offered only when payMessage is non-empty.
                if (activity.payMessage!=null && activity.payMessage.length()>0) {
                    // The total and the adapter are touched only while the checkbox is hidden, so
                    // switching between the two online ids just relabels it.
                    if (activity.usePointsCheckBox.getVisibility() == View.GONE) {
                        activity.usePointsCheckBox.setVisibility(View.VISIBLE);
                        if (activity.usePointsCheckBox.isChecked()) {
                            StoreCartGoods storeCartGoods = SingletonCartDataManager.getInstance().getCartGoodsForStore(activity.storeId);
                            String strTotal =  String.format("%.2f", storeCartGoods.getTotal_price() - storeCartGoods.getOnline_pay_money_deducted());
                            strTotal = CommonUtils.subZeroAndDot(strTotal);
                            activity.totalPriceView.setText("￥" + strTotal);
                        }

                        // The first cart result checks a radio before any goods adapter exists.
                        if (activity.cartAdapter != null)
                            activity.cartAdapter.notifyDataSetChanged();
                    }
                    // The label is refreshed on every online selection.
                    activity.usePointsCheckBox.setText(activity.payMessage);
                }
                break;

            case R.id.cart_radio_cash:
                // The null check lets cash be chosen before the checkbox exists, and an already
                // hidden checkbox leaves the total unchanged.
                if (activity.usePointsCheckBox != null && activity.usePointsCheckBox.getVisibility() == View.VISIBLE) {
                    activity.usePointsCheckBox.setVisibility(View.GONE);

                    StoreCartGoods storeCartGoods = SingletonCartDataManager.getInstance().getCartGoodsForStore(activity.storeId);
                    // Cash never subtracts the deduction: a total of 25.5 always formats as
                    // "25.50".
                    String strFee =  String.format("%.2f", storeCartGoods.getTotal_price());
                    strFee = CommonUtils.subZeroAndDot(strFee);
                    activity.totalPriceView.setText("￥" + strFee);
                }
                break;
        }
    }
}
