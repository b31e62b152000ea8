/*
 * Callback for AsyncTaskLogin that receives the code, the buyer-info result and the request type.
 */
package com.alvivia.shop.task;

import com.alvivia.shop.api.beans.result.GetBuyerInfoResult;

public interface BuyerInfoCallback {

	public void onResult(Integer result, GetBuyerInfoResult buyerInfoResult, int type);

}
