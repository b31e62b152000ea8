/*
 * Callback that delivers a return code and a GetPaymentInfoResult.
 */
package com.alvivia.shop.task;

import com.alvivia.shop.api.beans.result.GetPaymentInfoResult;

public interface PaymentInfoCallback {

	public void onResult(Integer retCode, GetPaymentInfoResult result);

}
