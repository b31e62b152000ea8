/*
 * Saves a cart as an order in two server calls run in the background. It first creates an order
 * for the cart's store, then submits the cart under the new order id. setAddressId and
 * setUsePoints supply the delivery address and the points choice and must be called before
 * execute. The listener gets the final code, the last SaveOrderResult and the tag.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.OrderApi;
import com.alvivia.shop.api.ReturnCode;
import com.alvivia.shop.api.beans.StoreCartGoods;
import com.alvivia.shop.api.beans.result.SaveOrderResult;

public class AsyncTaskQueryOrders extends AsyncTask {

	public static final int TASK_TYPE_SAVEORDER = 1;

	private SaveOrderListener listener = null;
	private String tag = null;
	private int type = TASK_TYPE_SAVEORDER;
	private SaveOrderResult result;
	private int storeId = 0;
	private boolean usePoints = false;
	private int addressId = 0;

	public AsyncTaskQueryOrders(SaveOrderListener listener, int type) {
		super();
		this.listener = listener;
		this.type = type;
	}

	@Override
	protected Object doInBackground(Object... params) {
		StoreCartGoods[] p = (StoreCartGoods[]) params;
		Integer retCode = -1;
		// A null argument array or a null first cart leaves the code at -1 and makes no server
		// call.
		if (p != null) {
			StoreCartGoods cartGoods = p[0];
			if (cartGoods != null) {
				storeId = cartGoods.getStore_id();
				switch (type) {
				case TASK_TYPE_SAVEORDER:
					// create order
					result = OrderApi.createOrder(storeId);
					if (result.getReturnCode() == ReturnCode.SUCCESS) {
						// Giving the cart the new order id links the submit to the order just
						// created.
						cartGoods.setId(result.getOrder_id());
						result = OrderApi.submitOrder(cartGoods, addressId,
								usePoints);
					}
					// A submit with no answer returns null and leaves -1.
					if (result != null)
						retCode = result.getReturnCode();
					break;
				}
			}
		}
		return retCode;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer re = (Integer) result;
		super.onPostExecute(re);
		listener.onSaveResult(re, this.result, tag);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setUsePoints(boolean usePoints) {
		this.usePoints = usePoints;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

}
