/*
 * Result object that holds one PaymentInfo next to the BaseResult fields; the getter returns
 * whatever the setter last stored, or null if it was never called.
 */
package com.alvivia.shop.api.beans.result;

import com.alvivia.shop.api.beans.PaymentInfo;

/**
 * 获取支付信息
 * 
 *
 */
public class GetPaymentInfoResult extends BaseResult {
    
    protected PaymentInfo paymentInfo;
    
    public PaymentInfo getPaymentInfo () {
        return paymentInfo;
    }
    
    public void setPaymentInfo (PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

}
