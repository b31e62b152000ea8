/*
 * Asks OrderApi off the UI thread whether orders have changed, then hands that boolean to the
 * listener on the UI thread once the task completes.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.OrderApi;

public final class CheckResultTask extends AsyncTask<Void, Void, Boolean> {
	private BooleanListener listener = null;

	public CheckResultTask(BooleanListener listener) {
		this.listener = listener;
	}

	@Override
	protected final Boolean doInBackground(Void... args) {
		return OrderApi.hasOrderChanges();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		listener.onBooleanResult(result);
	}

}
