/*
 * Runs one Alipay payment off the main thread. It counts the started payment in
 * SingletonCartDataManager and passes the request string from PaymentInfo to AliPay.pay. It then
 * sends the returned result to the activity's aliPayHandler as message 39, where
 * AliPayResultHandler parses it and finishes the activity.
 */
package com.alvivia.client.wxapi;

import android.os.Message;
import android.util.Log;

import com.alipay.android.app.sdk.AliPay;
import com.alvivia.shop.api.beans.PaymentInfo;
import com.alvivia.shop.singleton.SingletonCartDataManager;

final class AliPayThread extends Thread {

    final WXPayEntryActivity activity;

  private final PaymentInfo paymentInfo;

    AliPayThread(WXPayEntryActivity activity, PaymentInfo paymentInfo) {
      this.activity = activity;
      this.paymentInfo = paymentInfo;
    }

    @Override
    public void run() {
        SingletonCartDataManager.activities_num ++;
        AliPay alipay = new AliPay(activity, activity.aliPayHandler);
        String result = alipay.pay(paymentInfo.getRequest_info());
        Log.d("tryAliPay", "result = " + result);

        Message msg = new Message();
        msg.what = 39;
        msg.obj = result;

        activity.aliPayHandler.sendMessage(msg);
    }
  }
