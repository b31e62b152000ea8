/*
 * Fetches payment details in the background and reports the return code and details to a callback
 * on the UI thread, keeping the details in a field between the two steps.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.OrderApi;
import com.alvivia.shop.api.beans.result.GetPaymentInfoResult;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.shop.api.ReturnCode;

/**
 * 得到支付的详细信息
 */
public final class PaymentInfoTask extends
		AsyncTask<String, Void, Integer> {
	private PaymentInfoCallback listener;
	private GetPaymentInfoResult paymentInfo;
	
	public PaymentInfoTask(PaymentInfoCallback listener) {
		this.listener = listener;
	}
	
	@Override
	protected final Integer doInBackground(String... args) {

		// Expects two arguments: the first is passed as is and the second is converted to an int
		// before the call.
		paymentInfo = OrderApi.fetchPaymentInfo(args[0] , CommonUtils.string2Int(args[1]));

		if (paymentInfo != null) {
			int resultCode = paymentInfo.getReturnCode();
			return resultCode;
		} else {
			// A null reply becomes FAILURE, and the callback then gets null details.
			return ReturnCode.FAILURE;
		}
	}

	@Override
	protected final void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onResult(result, paymentInfo);
		}
	}
}
