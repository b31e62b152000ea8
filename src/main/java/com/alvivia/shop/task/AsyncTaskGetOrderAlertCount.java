/*
 * Queries the order alert counts off the UI thread and hands the whole result object to an
 * AlertCountListener.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.OrderApi;
import com.alvivia.shop.api.beans.result.QueryOrderAlertCountResult;

public final class AsyncTaskGetOrderAlertCount extends AsyncTask {

	AlertCountListener listener = null;
	QueryOrderAlertCountResult result = null;

	public AsyncTaskGetOrderAlertCount(AlertCountListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		result = OrderApi.queryOrderAlertCount();
		return result.getReturnCode();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The code returned by doInBackground is not forwarded; only the stored result object is.
		listener.onAlertCount(this.result);
	}

}
