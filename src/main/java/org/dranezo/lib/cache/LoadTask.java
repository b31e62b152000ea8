/*
 * AsyncTask that runs the owner's synchronous load on a background thread, then on the main thread
 * reports either the failure or the data to the listener. A CacheException is kept in a field
 * during the background step and read afterwards to choose the callback.
 */
package org.dranezo.lib.cache;

import android.os.AsyncTask;

import org.dranezo.lib.util.Logger;

/**
 * 加载任务
 */
final class LoadTask extends AsyncTask<Void, Void, Object> {

	final CacheRequest request;
	final CacheListener listener;
	final int requestId;
	final CacheForData owner;
	CacheException exception = null;


	LoadTask(final CacheForData owner, CacheRequest request, CacheListener listener, int requestId) {
		this.owner = owner;
		this.request = request;
		this.listener = listener;
		this.requestId = requestId;
	}

	private Object fetch() {
		Object data = null;
		try {
			data = owner.load(request);
		} catch (CacheException ex) {
			Logger.log(ex.getMessage(), ex);
			// Kept rather than thrown because doInBackground cannot throw checked exceptions;
			// onPostExecute reads it after the background step completes.
			exception = ex;
		}
		return data;
	}

	@Override
	protected final Object doInBackground(Void... params) {
		return fetch();
	}

	@Override
	protected final void onPostExecute(Object data) {
		if (exception != null) {
			listener.onCacheFailed(requestId, request, exception);
		} else {
			// Data may be null when load found nothing and no exception occurred.
			listener.onCacheSuccess(requestId, request, data);
		}
	}
}
