/*
 * Sends one WeChat payment request. It parses the JSON request string in PaymentInfo with Gson
 * into a TXPayObject, copies its fields into a PayReq and sends it through the activity's api. It
 * also counts the started payment in SingletonCartDataManager. payStarted is set only when sendReq
 * returns true, so onResume treats a return to the screen as a failure only after a request
 * actually went out.
 */
package com.alvivia.client.wxapi;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.alvivia.shop.api.beans.PaymentInfo;
import com.alvivia.shop.api.beans.TXPayObject;
import com.alvivia.shop.singleton.SingletonCartDataManager;

final class WeixinPayRunnable implements Runnable {
    final WXPayEntryActivity activity;

    private final PaymentInfo paymentInfo;

    WeixinPayRunnable(WXPayEntryActivity activity, PaymentInfo paymentInfo) {
     this.activity = activity;
     this.paymentInfo = paymentInfo;

    }

    @Override
    public void run() {
        SingletonCartDataManager.activities_num ++;
        String request = paymentInfo.getRequest_info();
        Gson gson = new Gson();
        TXPayObject txPayObject = gson.fromJson(request, TXPayObject.class);

        PayReq req = new PayReq();
        req.appId = txPayObject.getAppid();
        req.partnerId = txPayObject.getPartnerid();
        req.prepayId = txPayObject.getPrepayid();
        req.nonceStr = txPayObject.getNoncestr();
        req.timeStamp = txPayObject.getTimestamp();
        req.packageValue = txPayObject.getPackageValue();
        req.sign = txPayObject.getSign();

        if (activity.api.sendReq(req)) {
            activity.payStarted = true;
        }
    }
}
