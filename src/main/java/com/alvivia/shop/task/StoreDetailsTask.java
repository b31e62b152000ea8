/*
 * Loads a store's details by id in the background and reports success, the details and extra text
 * to the callback.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.ReturnCode;
import com.alvivia.shop.api.StoreManager;
import com.alvivia.shop.api.beans.StoreDetails;

/**
 * 获取超市详情
 */
public final class StoreDetailsTask extends AsyncTask<Integer, Void, Integer> {
	private StoreDetailsCallback listener;
	StoreDetails storeDetails = null;
	private String extra = null;

	public StoreDetailsTask(StoreDetailsCallback listener) {
		this.listener = listener;
	}
	@Override
	protected final Integer doInBackground(Integer... params) {
		storeDetails = StoreManager.getStoreDetails(params[0]);
		// Success means only that a details object came back; a null one maps to FAILURE.
		if (storeDetails == null) {
			return ReturnCode.FAILURE;
		} else {
			return ReturnCode.SUCCESS;
		}
	}

	@Override
	protected final void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			if (result.intValue() == ReturnCode.SUCCESS) {
				listener.onResult(true, storeDetails, extra);
			} else {
				// On failure the callback always gets null details, never the field.
				listener.onResult(false, null, extra);
			}
		}
	}
}
