/*
 * Sends one order edit off the UI thread and hands the return code to an EditResultListener. The
 * type picks the edit. Cancel writes the remark taken from the second argument. Evaluate writes
 * recFlag, which setRecFlag must set before execute; the same flag is echoed back to the listener.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.OrderApi;

public class AsyncTaskEditOrder extends AsyncTask {
	public static final int TASK_TYPE_CANCEL = 1;
	public static final int TASK_TYPE_EVALUATE = 2;

	private EditResultListener listener = null;
	private int recFlag = 1;
	private int type;

	public AsyncTaskEditOrder(EditResultListener listener, int type) {
		super();
		this.listener = listener;
		this.type = type;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String[] p = (String[]) params;
		// Stays -1 when type matches neither constant, and that -1 reaches the listener.
		Integer retCode = -1;
		String orderId = p[0];
		switch (type) {
		case TASK_TYPE_CANCEL:
			String mOrderRemark = p[1];
			retCode = OrderApi.updateOrderRemark(orderId, mOrderRemark);
			break;

		case TASK_TYPE_EVALUATE:
			retCode = OrderApi.updateReceiptFlag(orderId, recFlag);
			break;
		}
		return retCode;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer re = (Integer) result;
		super.onPostExecute(re);
		listener.onEditResult(re, type, recFlag);
	}

	public void setRecFlag(int recFlag) {
		this.recFlag = recFlag;
	}

	public void setType(int type) {
		this.type = type;
	}

}
