/*
 * Finishes WXPayEntryActivity with FAILURE; onCreate posts it 200 ms later when the launching
 * intent carries neither payment info nor an order id.
 */
package com.alvivia.client.wxapi;
import com.alvivia.shop.api.ReturnCode;

final class DelayedFinishRunnable implements Runnable {

    final WXPayEntryActivity activity;

    DelayedFinishRunnable(WXPayEntryActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
        activity.onFinish(ReturnCode.FAILURE);
    }
  }
