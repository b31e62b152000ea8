/*
 * Handles the cart screen's buttons: continue to the user tab, reload an empty cart or go to
 * login, leave, open the comments input, submit the order, and the per-item minus and plus
 * buttons. Item buttons carry an OrderGoodsHolder tag that holds the goods and its count TextView.
 * A new count is written to the cart singleton and shown in the row, and then
 * initTimerToSyncCartGoods is called for the store. Submission sets loadingData and disables the
 * submit layout first, then restores both whenever the checks fail.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alvivia.client.AlviViaApplication;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.api.beans.OrderGoodsHolder;
import com.alvivia.shop.singleton.SingletonCartDataManager;

final class CartClickListener implements View.OnClickListener {
    final CartActivity activity;

    CartClickListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.cart_result_continue_btn:
                Intent intent = new Intent(AlviViaApplication.getInstance(), TabUserActivity.class);
                intent.putExtra("DefaultIndex", 1);
                intent.putExtra("strBoolean", false);
                activity.startActivity(intent);
                break;
            case R.id.cart_empty_hint_view:
                // Only a logged-in user reloads the cart, passing the current cart goods, the
                // community code and the store id as text; anyone else is sent to log in.
                if (UserManager.isLoggedIn()) {
                    SingletonCartDataManager cartManager = SingletonCartDataManager.getInstance();
                    cartManager.refreshCart(activity, true, cartManager.getCartGoods(), cartManager.getCommunityCode(),String.valueOf(activity.storeId),
                            2);
                } else {
                    activity.goToLogin();
                }
                break;

            case R.id.cart_back_btn:
                activity.finishWithResult();
                break;
            case R.id.cart_action_address:
                CartActivity.openCommentsInput(activity);
                break;
            case R.id.cart_submit_btn:
                // The result is marked as changed and submitting is locked before any check runs.
                CartActivity.markResultChanged(activity);
                activity.loadingData = true;
                activity.submitLayout.setEnabled(false);

                boolean checkStoreId = false;
                boolean bSuccess = activity.checkLoginAndAddress();
                // An order goes out only when checkLoginAndAddress succeeds and storeId is
                // non-zero; storeId is unboxed here, so it must not be null.
                if(bSuccess && activity.storeId.intValue() != 0)
                    checkStoreId = true;

                if (checkStoreId) {
                    activity.loadingView.setVisibility(View.VISIBLE);
                    CartActivity.submitOrder(activity, activity.storeId);
                } else {
                    // A zero storeId forces bSuccess to false, so the unlock below also covers
                    // that case.
                    bSuccess = false;
                }

                // After a failure the lock is released here; after a success loadingData stays
                // true and the layout stays disabled while submitOrder runs.
                if (!bSuccess) {
                    activity.loadingData = false;
                    activity.submitLayout.setEnabled(true);
                }
                break;
            case R.id.count_cart: {
                SingletonCartDataManager cartManager = SingletonCartDataManager.getInstance();
                OrderGoodsHolder holder = (OrderGoodsHolder) view.getTag();
                OrderGoods storeGoods = holder.orderGoods;
                int iGoodCountInCart = cartManager.getCountForSpecialGoods(activity.storeId, storeGoods.getId());
                // Example: a count of 3 is stored as 2, and the row shows 2.
                int addCount = iGoodCountInCart - 1;
                cartManager.setSpecialCartGoodsCount(activity.storeId, activity.storeName, storeGoods, addCount);
                Log.d("CheckOrderGoods:", "storeGoods.getId() = " + storeGoods.getId() + " goodsCount =" + iGoodCountInCart);
                // When the count was 1 or less, the goods is first stored with 0 (or below), and
                // reduceForSpecialGoods is then called instead of updating the row's text.
                if (iGoodCountInCart <= 1) {
                    cartManager.reduceForSpecialGoods(activity,activity.storeId, storeGoods.getId());
                } else {
                    TextView textView = holder.countView;
                    // A row without a countView gets only the cart data change.
                    if (textView != null)
                        textView.setText(String.valueOf(iGoodCountInCart - 1));
                }
                cartManager.initTimerToSyncCartGoods(activity.storeId, activity);
                break;
            }
            case R.id.add_cart: {
                SingletonCartDataManager cartManager = SingletonCartDataManager.getInstance();
                OrderGoodsHolder holder = (OrderGoodsHolder) view.getTag();
                OrderGoods storeGoods = holder.orderGoods;
                int iGoodCountInCart = cartManager.getCountForSpecialGoods(activity.storeId, storeGoods.getId());
                // Example: a count of 2 is stored and shown as 3; no upper limit is checked.
                int addCount = iGoodCountInCart + 1;
                cartManager.setSpecialCartGoodsCount(activity.storeId, activity.storeName, storeGoods, addCount);
                Log.d("CheckOrderGoods:", "storeGoods.getId() = " + storeGoods.getId() + " goodsCount =" + iGoodCountInCart);

                TextView textView = holder.countView;
                if (textView != null)
                    textView.setText(String.valueOf(iGoodCountInCart + 1));

                cartManager.initTimerToSyncCartGoods(activity.storeId, activity);
                break;
            }
        }
    }
}
